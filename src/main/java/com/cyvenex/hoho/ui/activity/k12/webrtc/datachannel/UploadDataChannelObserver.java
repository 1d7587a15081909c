/*
 * Sends a local file over a WebRTC data channel in chunks of up to 64 KiB, each with a 10-byte
 * header. Sending starts from offset 0 when the channel opens with an empty operation slice in its
 * label. It restarts from a peer-given offset whenever an upload-offset message arrives before
 * success. The sending loop runs on the shared dcExecutor and waits on notFull while the channel's
 * buffer is too full; onBufferedAmountChange signals it. A success message stops further restarts
 * and reports completion.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.datachannel;

import android.text.TextUtils;
import android.util.Log;

import com.cyvenex.hoho.ui.activity.k12.webrtc.client.RtcListener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;

public class UploadDataChannelObserver extends BaseDataChannelObserver {

    private UploadRtcListener uploadRtcListener;
    private byte[] versionBytes = new byte[2];
    private byte[] operationBytes = new byte[2];
    private final ExecutorService dcExecutor;
    /**
     * Set while buffering is above the upper threshold; upLoadTask waits on notFull as long as it
     * is true.
     */
    private Boolean isBufferedAmountFull = false;
    private final Lock lock = new ReentrantLock();
    private final Condition notFull = lock.newCondition();
    /**
     * After the peer reports success, later offset messages start no further send.
     */
    private boolean uploadSuccess = false;

    UploadDataChannelObserver(DataChannel dc, String id, RtcListener listener, ExecutorService dcExecutor) {
        super(dc, id, listener);
        this.dcExecutor = dcExecutor;
        uploadRtcListener = (UploadRtcListener) listener;
    }

    @Override
    public void onBufferedAmountChange(long previousAmount) {
        // pause sending above 12 MB buffered, resume below 4 MB
        if (previousAmount > 12 * 1024 * 1024L) {
            // Between 4 MB and 12 MB the flag keeps its value. Sending stays paused from above
            // 12,582,912 bytes until the amount drops below 4,194,304.
            isBufferedAmountFull = true;
        } else if (previousAmount < 4 * 1024 * 1024L && isBufferedAmountFull) {
            lock.lock();
            isBufferedAmountFull = false;
            notFull.signal();
            lock.unlock();
        }

    }

    @Override
    public void onStateOpen() {
        Log.e("yzw---onStateOpen", "上传建立");
        // Takes the label text from index 8 up to the first '_'. An upload starts here only when
        // that slice is empty, meaning the '_' sits at index 8.
        String operation = dc.label().substring(8, dc.label().indexOf('_'));
        if (TextUtils.isEmpty(operation)) {
            dcExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    upLoadTask(dc, dc.label(), 0);
                }
            });
        }
    }

    @Override
    public void onStateClose() {
    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        buffer.data.get(versionBytes, 0, 2);
        buffer.data.get(operationBytes, 0, 2);
        buffer.data.position(10);
        short version = getShort(versionBytes, 0);
        short operation = getShort(operationBytes, 0);
        Log.d("yzw", "Upload init version " + version + " operation " + operation);

        // Messages with a version above VERSION_CODE are ignored.
        if (version <= VERSION_CODE) {
            if (operation == OPERATION_TYPE_UPLOAD_OFFSET) {
                Log.e("yzw---", "上传文件中。。");
                if (!uploadSuccess) {
                    try {
                        charBuffer = decoder.decode(buffer.data.asReadOnlyBuffer());
                        JSONObject jsonObject = new JSONObject(charBuffer.toString());
                        // The payload after the header is JSON whose offset field says where to
                        // resume, and the send restarts from that byte.
                        final long offset = jsonObject.getLong("offset");
                        dcExecutor.submit(new Runnable() {
                            @Override
                            public void run() {
                                upLoadTask(dc, dc.label(), offset);
                            }
                        });
                    } catch (CharacterCodingException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (operation == OPERATION_TYPE_UPLOAD_SUCCESS) {
                Log.e("yzw---", "上传完成。。");
                uploadSuccess = true;
                if (uploadRtcListener != null) {
                    uploadRtcListener.onUploadFinish();
                }
            }
        }
    }

    private void upLoadTask(DataChannel dc, String filePath, long offset) {
        // The label is URL-decoded, and the text after its first '_' is the local file path. A
        // label without '_' sends nothing.
        String path = URLDecoder.decode(filePath);
        int index = path.indexOf("_");
        if (index != -1) {
            path = path.substring(index + 1);
            Log.d("yzw", "start up load " + path);

            try {
                int byte_s = 64 * 1024;
                long size = (int) new File(path).length();
                FileInputStream fis = new FileInputStream(new File(path));

                fis.skip(offset);

                long haveSize = offset;

                lock.lock();

                // The lock is held for the whole loop because await() requires it. await releases
                // the lock while waiting, so onBufferedAmountChange can take it and signal.
                while (haveSize < size) {
                    while (isBufferedAmountFull) {
                        notFull.await();
                    }

                    // Every chunk is 64 KiB except the last. A 150,000-byte file sent from offset
                    // 0 goes out as 65,536, 65,536 and 18,928 bytes.
                    long curSize = size - haveSize;
                    if (byte_s > curSize) {
                        byte_s = (int) curSize;
                    }
                    int header = 10;
                    byte send_data[] = new byte[header + byte_s];
                    // Bytes 0-1 carry VERSION_CODE and bytes 2-3 the content operation; bytes 4 to
                    // 9 stay zero.
                    setShort(send_data, 0, VERSION_CODE);
                    setShort(send_data, 2, OPERATION_TYPE_UPLOAD_CONTENT);

                    fis.read(send_data, header, byte_s);
                    final DataChannel.Buffer buffer = new DataChannel.Buffer(
                            ByteBuffer.wrap(send_data), true);
                    dc.send(buffer);

                    haveSize += byte_s;
                    Log.d("yzw", "up load size " + haveSize);
                }

                lock.unlock();

            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Gives every RtcListener method an empty body and adds startUpload and onUploadFinish. A
     * subclass can then override only the callbacks it needs.
     */
    public static class UploadRtcListener implements RtcListener {
        @Override
        public void onConnection(String id) {

        }

        @Override
        public void onStatusChanged(String newStatus) {

        }

        public void startUpload() {

        }

        @Override
        public void onScreenCome(String id) {

        }

        @Override
        public void onCommandMessage(String id, WebRtcMessage message) {

        }

        @Override
        public void onCameraMessage(String id, String dataString) {

        }

        @Override
        public void onDownloadFinish(String filePath) {

        }

        public void onUploadFinish() {

        }
    }
}
