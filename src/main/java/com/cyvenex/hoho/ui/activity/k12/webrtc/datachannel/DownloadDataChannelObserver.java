/*
 * Receives a file over a WebRTC data channel and writes it to local storage. Each incoming message
 * starts with a 10-byte header, and the operation field of that header is read. The payload of a
 * download-content message is appended to a file named after the last segment of the channel
 * label. After each append, the file's length is compared with the size expected by the
 * BoardFileInfo. The DownloadRtcListener then gets a progress or a finished callback through
 * AppContextUtils.post2. The constructor casts the listener, so it must be a DownloadRtcListener.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.datachannel;

import android.util.Log;

import com.cyvenex.hoho.ui.activity.k12.webrtc.client.DownloadRtcListener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.RtcListener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardFileInfo;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.FileUtils2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;

public class DownloadDataChannelObserver extends BaseDataChannelObserver {

    private final DownloadRtcListener downloadRtcListener;
    private BoardFileInfo downloadFileInfo;
    private ExecutorService executor;
    private File downloadFile;
    private FileOutputStream fileOutputStream;
    /**
     * These scratch arrays are reused for every message; onMessage overwrites both header fields
     * before it decodes them.
     */
    private byte[] versionBytes = new byte[2];
    private byte[] operationBytes = new byte[2];
    private final Timer timeoutTimer;
    private boolean isTimeout = false;
    private int waitTime = 0;
    private final TimerTask timerTask;
    private long downloadPosition;
    /**
     * This path is fixed at construction, so every chunk on this channel is appended to the same
     * file.
     */
    private final String downloadFilePath;

    DownloadDataChannelObserver(DataChannel dc, String id, RtcListener listener, BoardFileInfo info) {
        super(dc, id, listener);
        downloadRtcListener = (DownloadRtcListener) listener;
        executor = Executors.newSingleThreadExecutor();
        downloadFileInfo = info;

        timerTask = new TimerTask() {
            @Override
            public void run() {
                waitTime++;
                if (waitTime == 10) {
                    isTimeout = true;
                    Log.d("yzw", "Download Timeout");
                    executor.submit(new TimeOutCloseTask());
                    executor.shutdown();
                    timeoutTimer.cancel();
                }
            }
        };

        timeoutTimer = new Timer();

        // the file name is the last path segment of the channel label
        String label = dc.label();
        // A label "x/y/board.png" yields webRtcDir + "board.png". A label with no '/' gives
        // lastIndexOf -1, so substring(0) keeps the whole label.
        downloadFilePath = FileUtils2.webRtcDir + label.substring(label.lastIndexOf("/") + 1);
    }

    @Override
    public void onBufferedAmountChange(long previousAmount) {

    }

    @Override
    public void onStateOpen() {
        Log.e("yzw---", "下载文件建立");
    }

    @Override
    public void onStateClose() {
    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        // 10-byte header: version (2 bytes), operation (2 bytes), rest unused here
        buffer.data.get(versionBytes, 0, 2);
        buffer.data.get(operationBytes, 0, 2);
        // Moving to position 10 skips header bytes 4 to 9, so remaining() below counts only the
        // payload.
        buffer.data.position(10);
        short version = getShort(versionBytes, 0);
        short operation = getShort(operationBytes, 0);

        try {
            // Messages with any other operation write nothing and produce no callback.
            if (operation == OPERATION_TYPE_DOWNLOADING) {
                byte[] fileData = new byte[buffer.data.remaining()];
                buffer.data.get(fileData, 0, fileData.length);
                InputStream is = new ByteArrayInputStream(fileData);

                File f = new File(downloadFilePath);
                // Both branches append; createNewFile only makes sure the file exists first.
                if (f.exists()) {
                    writeFile(f, is);
                } else {
                    f.createNewFile();
                    writeFile(f, is);
                }

                // Progress comes from the file's length on disk, not from a counter. With an
                // expected size of 100,000, chunks of 65,536 and 34,464 bytes bring the length to
                // 100,000, and onDownloadFinish fires instead of onDownloading.
                long downLoadSize = f.length();
                if (downLoadSize < downloadFileInfo.size) {
                    onDownloading(downLoadSize);
                } else {
                    onDownloadFinish();
                }
            }
        } catch (Exception e) {
            // Any failure, including an I/O error while appending, is only printed, and the
            // listener gets no callback for that chunk.
            e.printStackTrace();
        }

    }

    /**
     * Wraps the finished callback with the saved path in a Runnable and hands it to
     * AppContextUtils.post2.
     */
    private void onDownloadFinish() {
        AppContextUtils.post2(new Runnable() {
            @Override
            public void run() {
                downloadRtcListener.onDownloadFinish(downloadFilePath);
            }
        });
    }

    /**
     * downLoadSize is final so the Runnable can capture it. The listener receives it together with
     * the expected total from downloadFileInfo.
     */
    private void onDownloading(final long downLoadSize) {
        AppContextUtils.post2(new Runnable() {
            @Override
            public void run() {
                downloadRtcListener.onDownloading(downLoadSize, downloadFileInfo.size);
            }

        });
    }

    /**
     * Opens f in append mode and copies the stream through a 1 KiB buffer. It then flushes and
     * closes both streams.
     */
    private void writeFile(File f, InputStream is) throws IOException {
        FileOutputStream fos = new FileOutputStream(f, true);
        byte[] buffer = new byte[1024];
        int count = 0;
        while ((count = is.read(buffer)) != -1) {
            fos.write(buffer, 0, count);
        }
        fos.flush();
        fos.close();
        is.close();
    }

    private class WriteTask implements Runnable {
        final byte[] data;

        WriteTask(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            try {
                fileOutputStream.write(data, 0, data.length);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private class SuccessCloseTask implements Runnable {
        @Override
        public void run() {
            try {
                fileOutputStream.flush();
                fileOutputStream.close();
                timeoutTimer.cancel();
                mListener.onDownloadFinish(downloadFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private class TimeOutCloseTask implements Runnable {
        @Override
        public void run() {
            try {
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private class InitTask implements Runnable {
        @Override
        public void run() {
            try {
                timeoutTimer.scheduleAtFixedRate(timerTask, 0, 1000);
                fileOutputStream = new FileOutputStream(downloadFile, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendFinishMessage() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("s", true);

        byte[] dataByte = data.toString().getBytes();
        byte[] header = new byte[10];
        setShort(header, 0, VERSION_CODE);

        byte[] sendBs = addBytes(header, dataByte);

        final DataChannel.Buffer buffer = new DataChannel.Buffer(
                ByteBuffer.wrap(sendBs), true);
        dc.send(buffer);
    }
}
