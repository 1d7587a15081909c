/*
 * Forms the base for the observers of the board's WebRTC data channels. It routes channel state
 * changes to open and close hooks that subclasses fill in, and gives them big-endian short helpers
 * and byte concatenation for building binary frames. The operation-type constants name the frame
 * kinds for upload and download. The nested Builder picks a concrete observer from the channel's
 * label and passes in only the collaborators that subclass takes.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.datachannel;

import android.text.TextUtils;

import com.cyvenex.hoho.ui.activity.k12.webrtc.client.MD5Listener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.RtcListener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardFileInfo;

import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.concurrent.ExecutorService;

import org.webrtc.DataChannel;

public abstract class BaseDataChannelObserver implements DataChannel.Observer {

    public static final short VERSION_CODE = 1;
    //操作类型：发送文件上传的命令
    public static final short OPERATION_TYPE_UPLOAD = 0;
    //操作类型：发送文件上传的offset
    public static final short OPERATION_TYPE_UPLOAD_OFFSET = 1;
    //操作类型：发送文件上传的内容
    public static final short OPERATION_TYPE_UPLOAD_CONTENT = 2;
    //操作类型：文件上传成功
    public static final short OPERATION_TYPE_UPLOAD_SUCCESS = 3;
    //操作类型：下载offset
    public static final short OPERATION_TYPE_DOWNLOAD_OFFSET = 4;
    //操作类型：下载返回的数据
    public static final short OPERATION_TYPE_DOWNLOADING = 5;

    public int type;

    public String id;

    DataChannel dc;

    RtcListener mListener;

    /**
     * One UTF-8 decoder per observer instance, reused by subclasses to turn incoming buffers into
     * text.
     */
    CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();

    /**
     * Holds the most recently decoded message text; subclasses overwrite it on each message.
     */
    CharBuffer charBuffer;

    BaseDataChannelObserver(DataChannel dc, String id, RtcListener listener) {
        this.dc = dc;
        this.id = id;
        this.mListener = listener;
    }

    @Override
    public void onStateChange() {
        // Only OPEN and CLOSED are forwarded; other states such as CONNECTING or CLOSING reach
        // neither hook.
        if (dc.state() == DataChannel.State.OPEN) {
            onStateOpen();
        } else if (dc.state() == DataChannel.State.CLOSED) {
            onStateClose();
        }
    }

    @Override
    public abstract void onBufferedAmountChange(long previousAmount);

    @Override
    public abstract void onMessage(DataChannel.Buffer buffer);

    public abstract void onStateOpen();

    public abstract void onStateClose();

    // 按大端序读取两个字节
    static short getShort(byte[] bytes, int offset) {
        // Masking each byte with 0xFF stops sign extension, and the cast back to short keeps the
        // sign bit: {0x01, 0x02} gives 258, while {0xFF, 0xFE} gives -2.
        return (short) ((bytes[offset] & 0xFF) << 8 | (bytes[offset + 1] & 0xFF));
    }

    static void setShort(byte[] bytes, int offset, short value) {
        // Writes the high byte first, the inverse of getShort, e.g. 258 becomes {0x01, 0x02}; the
        // caller must leave room for two bytes at offset.
        bytes[offset] = (byte) (value >>> 8);
        bytes[offset + 1] = (byte) value;
    }

    static byte[] addBytes(byte[] data1, byte[] data2) {
        // Returns a new array with data1 followed by data2; neither input is changed, and a null
        // input throws.
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    public static class Builder {

        private BoardFileInfo boardFileInfo;

        private DataChannel dc;

        private RtcListener mListener;

        private String id;

        private MD5Listener md5Listener;

        private ExecutorService dcExecutor;

        public BaseDataChannelObserver build() {
            // Returns null when no channel was set or its label is empty, so callers must check
            // the result.
            if (dc == null || TextUtils.isEmpty(dc.label())) {
                return null;
            }

            // Labels are tested in order: exact "BlackBoardCommand", exact "BlackBoardFile",
            // prefix "download", prefix "upload", exact "BlackBoardCamera". "BlackBoardFile" and
            // any unmatched label both get DefaultChannelObserver.
            if ("BlackBoardCommand".equals(dc.label())) {
                // Only this branch receives the MD5 listener; likewise only downloads get
                // boardFileInfo and only uploads get the executor, each null if its setter was not
                // called.
                return new MessageDataChannelObserver(dc, id, mListener, md5Listener);
            } else if ("BlackBoardFile".equals(dc.label())) {
                return new DefaultChannelObserver(dc, id, mListener);
            } else if (!TextUtils.isEmpty(dc.label()) && dc.label().startsWith("download")) {
                return new DownloadDataChannelObserver(dc, id, mListener, boardFileInfo);
            } else if (!TextUtils.isEmpty(dc.label()) && dc.label().startsWith("upload")) {
                return new UploadDataChannelObserver(dc, id, mListener, dcExecutor);
            } else if ("BlackBoardCamera".equals(dc.label())) {
                return new CameraDataChannelObserver(dc, id, mListener);
            } else {
                return new DefaultChannelObserver(dc, id, mListener);
            }
        }

        public Builder setDataChannel(DataChannel dataChannel) {
            this.dc = dataChannel;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setListener(RtcListener listener) {
            this.mListener = listener;
            return this;
        }

        public Builder setMD5Listener(MD5Listener md5Listener) {
            this.md5Listener = md5Listener;
            return this;
        }

        public Builder setExecutorService(ExecutorService executor) {
            this.dcExecutor = executor;
            return this;
        }

        public Builder setBoardFileInfo(BoardFileInfo boardFileInfo) {
            this.boardFileInfo = boardFileInfo;
            return this;
        }

    }
}
