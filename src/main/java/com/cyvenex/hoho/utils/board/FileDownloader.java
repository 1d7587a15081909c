package com.cyvenex.hoho.utils.board;

import android.text.TextUtils;

import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.ui.activity.k12.webrtc.centralized.CentralizedFileController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.centralized.WebRtcMsgController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.DownloadRtcListener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.MD5Listener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.controller.WebRtcFileController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.controller.WebRtcRemoteController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.datachannel.BaseDataChannelObserver;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardFileInfo;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardFileTransmitResponse;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessage;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.mobile.common.log.Logger2;

import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches a file from a board into FileUtils2.webRtcDir: asks the board for the file's size and
 * MD5 over the command channel, then opens a "download" channel on the board's file connection
 * (the centralized one when asked, connecting it first when it has no peer yet, in which case the
 * file waits until a file channel opens) and requests the bytes from offset 0. Progress is posted as
 * EventCenter.EVENT_BOARD_DOWNLOAD with (board path, event code, payload): a BoardFileInfo at
 * start, the byte count while downloading and the local path when complete.
 */
public class FileDownloader implements EventCenter.EventListener {

    public static final int EVENT_DOWNLOAD_START = 1;
    public static final int EVENT_DOWNLOAD_PROGRESS = 2;
    public static final int EVENT_DOWNLOAD_COMPLETE = 3;
    /** The code a finished download is posted with. */
    public static final int STATUS_SUCCESS = EVENT_DOWNLOAD_COMPLETE;

    private static final String TAG = "FileDownloader";
    private static final Map<String, FileDownloader> INSTANCES = new HashMap<>();

    private final String deviceId;
    /** Downloads waiting for the board's MD5 answer: board path to centralized flag. */
    private final Map<String, Boolean> pending = new ConcurrentHashMap<>();
    /** Answered downloads waiting for the file connection: file info to centralized flag. */
    private final Map<BoardFileInfo, Boolean> waiting = new ConcurrentHashMap<>();

    private final MD5Listener md5Listener = new MD5Listener() {
        @Override
        public void onMD5Response(WebRtcMessage webRtcMessage) {
            if (!(webRtcMessage.param.data instanceof BoardFileTransmitResponse)) {
                return;
            }
            BoardFileInfo info = ((BoardFileTransmitResponse) webRtcMessage.param.data).fileInfo;
            Boolean centralized = info == null || info.path == null ? null : pending.remove(info.path);
            if (centralized != null) {
                if (Boolean.TRUE.equals(webRtcMessage.param.isSuccess)) {
                    fetch(info, centralized);
                } else {
                    Logger2.error(TAG, "board has no file " + info.path);
                }
            }
        }
    };

    protected FileDownloader(String deviceId) {
        this.deviceId = deviceId;
        EventCenter.getInstance().register(this, EventCenter.FILE_CHANNEL_OPEN);
    }

    public static synchronized FileDownloader getInstance(String deviceId) {
        FileDownloader downloader = INSTANCES.get(deviceId);
        if (downloader == null) {
            downloader = new FileDownloader(deviceId);
            INSTANCES.put(deviceId, downloader);
        }
        return downloader;
    }

    /** The local copy a board path is downloaded to. */
    public static String localPath(String boardPath) {
        return FileUtils2.webRtcDir + boardPath.substring(boardPath.lastIndexOf("/") + 1);
    }

    public void download(String path, boolean centralized) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        pending.put(path, centralized);
        if (centralized) {
            WebRtcMsgController.getInstance(deviceId).sendBoardFileMD5Request(path, md5Listener);
        } else {
            WebRtcRemoteController.getInstance(deviceId).sendBoardFileMD5Request(path, md5Listener);
        }
    }

    private void fetch(final BoardFileInfo info, boolean centralized) {
        final String path = info.path;
        File local = new File(localPath(path));
        if (local.exists() && local.length() == info.size) {
            waiting.remove(info);
            post(path, EVENT_DOWNLOAD_COMPLETE, local.getAbsolutePath());
            return;
        }
        PeerConnection peer = centralized ? CentralizedFileController.getInstance(deviceId).getPeer()
                : WebRtcFileController.getInstance(deviceId).getPeer();
        if (peer == null) {
            Logger2.error(TAG, "no file connection to board " + deviceId);
            // fetched again when a file channel opens (onEvent); connected once while it waits
            if (waiting.put(info, centralized) == null) {
                if (centralized) {
                    CentralizedFileController.getInstance(deviceId).connect();
                } else {
                    WebRtcFileController.getInstance(deviceId).connect();
                }
            }
            return;
        }
        waiting.remove(info);
        // the channel observer appends to the local file, so a stale partial copy goes first
        local.getParentFile().mkdirs();
        local.delete();
        DataChannel channel = peer.createDataChannel("download::_" + path, new DataChannel.Init());
        BaseDataChannelObserver observer = new BaseDataChannelObserver.Builder()
                .setDataChannel(channel)
                .setId(deviceId)
                .setBoardFileInfo(info)
                .setListener(new DownloadRtcListener() {
                    @Override
                    public void onDownloading(long current, long total) {
                        post(path, EVENT_DOWNLOAD_PROGRESS, current);
                    }

                    @Override
                    public void onDownloadFinish(String localPath) {
                        super.onDownloadFinish(localPath);
                        post(path, EVENT_DOWNLOAD_COMPLETE, localPath);
                    }
                })
                .build();
        channel.registerObserver(observer);
        post(path, EVENT_DOWNLOAD_START, info);
        // header: version 1, operation 4 (download offset), then the offset as JSON
        byte[] body = "{\"offset\":0}".getBytes(Charset.forName("UTF-8"));
        ByteBuffer request = ByteBuffer.allocate(10 + body.length);
        request.putShort(BaseDataChannelObserver.VERSION_CODE);
        request.putShort(BaseDataChannelObserver.OPERATION_TYPE_DOWNLOAD_OFFSET);
        request.position(10);
        request.put(body);
        request.flip();
        channel.send(new DataChannel.Buffer(request, true));
    }

    @Override
    public void onEvent(int eventId, Object... args) {
        for (Map.Entry<BoardFileInfo, Boolean> entry : waiting.entrySet()) {
            fetch(entry.getKey(), entry.getValue());
        }
    }

    private static void post(String path, int code, Object payload) {
        EventCenter.getInstance().post(EventCenter.EVENT_BOARD_DOWNLOAD, path, code, payload);
    }
}
