package com.cyvenex.hoho.utils.board;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.Adjustable;
import com.cyvenex.hoho.ui.view.ScaleView;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;

import java.io.File;

/**
 * Shows pictures that live on a blackboard: a local file directly, the local copy of a board
 * file when one was downloaded, else the file is fetched with FileDownloader and shown when it
 * arrives. Public files are file-server ids and load like chat images.
 */
public class BoardImageLoader {

    private final String deviceId;
    private boolean publicFile;
    private boolean centralized;
    private boolean previewEnabled = true;
    private boolean cacheEnabled = true;

    protected BoardImageLoader(String deviceId) {
        this.deviceId = deviceId;
    }

    public static BoardImageLoader create(String deviceId) {
        return new BoardImageLoader(deviceId);
    }

    public void setPublicFile(boolean publicFile) {
        this.publicFile = publicFile;
    }

    public void setCentralized(boolean centralized) {
        this.centralized = centralized;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void loadImage(ImageView view, String path) {
        display(view, path);
    }

    public void loadAdjustable(ScaleView view, Adjustable adjustable) {
        if (adjustable != null) {
            display(view, adjustable.filePath);
        }
    }

    public void display(final View view, final String path) {
        if (TextUtils.isEmpty(path) || !(view instanceof ImageView)) {
            return;
        }
        final ImageView imageView = (ImageView) view;
        if (publicFile) {
            ImageUtils.loadImage(imageView, path, 0);
            return;
        }
        String local = path.startsWith("file://") ? path.substring("file://".length()) : path;
        if (new File(local).isFile()) {
            ImageUtils.loadImage(imageView, local, 0);
            return;
        }
        String copy = FileDownloader.localPath(path);
        if (cacheEnabled && new File(copy).isFile()) {
            ImageUtils.loadImage(imageView, copy, 0);
            return;
        }
        if (!previewEnabled) {
            return;
        }
        EventCenter.getInstance().register(new EventCenter.EventListener() {
            @Override
            public void onEvent(int eventId, Object... args) {
                if (args != null && args.length > 2 && path.equals(args[0])) {
                    EventCenter.getInstance().unregister(this, EventCenter.BOARD_FILE_DOWNLOADED);
                    if (Integer.valueOf(FileDownloader.STATUS_SUCCESS).equals(args[1]) && args[2] != null) {
                        ImageUtils.loadImage(imageView, (String) args[2], 0);
                    }
                }
            }
        }, EventCenter.BOARD_FILE_DOWNLOADED);
        FileDownloader.create(deviceId).download(path, centralized);
    }

    public String getDeviceId() {
        return deviceId;
    }
}
