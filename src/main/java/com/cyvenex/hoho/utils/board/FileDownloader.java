package com.cyvenex.hoho.utils.board;

import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.ui.activity.k12.webrtc.centralized.CentralizedFileController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.DownloadRtcListener;
import com.cyvenex.hoho.ui.activity.k12.webrtc.controller.WebRtcFileController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.datachannel.BaseDataChannelObserver;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardFileInfo;
import com.cyvenex.hoho.utils.FileUtils2;

import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Fetches a file from a connected blackboard: opens a "download" data channel (label
 * "download::_" + the encoded board path) on the board's file connection, direct or through the
 * centralized relay; DownloadDataChannelObserver writes it under FileUtils2.webRtcDir.
 * Progress is posted as EVENT_BOARD_DOWNLOAD (path, EVENT_ code, payload) and the end as
 * BOARD_FILE_DOWNLOADED (path, STATUS_ code, local path).
 */
public class FileDownloader {

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = 1;

    public static final int EVENT_DOWNLOAD_START = 1;
    public static final int EVENT_DOWNLOAD_PROGRESS = 2;
    public static final int EVENT_DOWNLOAD_COMPLETE = 3;
    public static final int EVENT_DOWNLOAD_FAILED = 4;

    private final String deviceId;

    protected FileDownloader(String deviceId) {
        this.deviceId = deviceId;
    }

    public static FileDownloader create(String deviceId) {
        return new FileDownloader(deviceId);
    }

    public static FileDownloader getInstance(String deviceId) {
        return create(deviceId);
    }

    /** The local copy a finished download of path leaves. */
    public static String localPath(String path) {
        return FileUtils2.webRtcDir + FileUtils2.getFileName(path);
    }

    public void download(final String path, boolean centralized) {
        PeerConnection peer = centralized ? CentralizedFileController.getInstance(deviceId).getPeer()
                : WebRtcFileController.getInstance(deviceId).getPeer();
        DataChannel channel = null;
        if (peer != null) {
            try {
                channel = peer.createDataChannel("download::_" + URLEncoder.encode(path, "UTF-8"),
                        new DataChannel.Init());
            } catch (UnsupportedEncodingException ignore) {
            }
        }
        if (channel == null) {
            EventCenter.getInstance().post(EventCenter.EVENT_BOARD_DOWNLOAD, path, EVENT_DOWNLOAD_FAILED, null);
            EventCenter.getInstance().post(EventCenter.BOARD_FILE_DOWNLOADED, path, STATUS_FAIL, null);
            return;
        }
        final BoardFileInfo info = new BoardFileInfo();
        info.path = path;
        info.name = FileUtils2.getFileName(path);
        // The board sends the size with the file; until then the download is open-ended.
        info.size = Long.MAX_VALUE;
        FileUtils2.getInstance().ensureDir(FileUtils2.webRtcDir);
        DownloadRtcListener listener = new DownloadRtcListener() {
            @Override
            public void onDownloading(long current, long total) {
                EventCenter.getInstance().post(EventCenter.EVENT_BOARD_DOWNLOAD, path, EVENT_DOWNLOAD_PROGRESS, current);
            }

            @Override
            public void onDownloadFinish(String localPath) {
                EventCenter.getInstance().post(EventCenter.EVENT_BOARD_DOWNLOAD, path, EVENT_DOWNLOAD_COMPLETE, localPath);
                EventCenter.getInstance().post(EventCenter.BOARD_FILE_DOWNLOADED, path, STATUS_SUCCESS, localPath);
            }
        };
        BaseDataChannelObserver observer = new BaseDataChannelObserver.Builder().setDataChannel(channel)
                .setId(deviceId).setListener(listener).setBoardFileInfo(info).build();
        channel.registerObserver(observer);
        EventCenter.getInstance().post(EventCenter.EVENT_BOARD_DOWNLOAD, path, EVENT_DOWNLOAD_START, info);
    }
}
