package com.cyvenex.hoho.utils.board;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.Adjustable;
import com.cyvenex.hoho.ui.view.ScaleView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows images that live on a board: a local file is shown at once, any other path is fetched
 * through the board's FileDownloader (over the centralized connection when set) and shown once
 * complete, unless the view has been given another path meanwhile. One loader per board.
 */
public class BoardImageLoader implements EventCenter.EventListener {

    /**
     * Loaders by board id; entries are never removed here, so each loader keeps its event
     * registration.
     */
    private static final Map<String, BoardImageLoader> INSTANCES = new HashMap<>();

    private final String deviceId;
    private boolean centralized;
    /** Views waiting for a download, with the board path each is to show. */
    private final Map<ImageView, String> waiting = new WeakHashMap<>();
    /**
     * Both maps have weak keys, so a view the UI drops is not held here.
     */
    private final Map<ScaleView, Adjustable> adjustables = new WeakHashMap<>();

    protected BoardImageLoader(String deviceId) {
        this.deviceId = deviceId;
        EventCenter.getInstance().register(this, EventCenter.EVENT_BOARD_DOWNLOAD);
    }

    public static synchronized BoardImageLoader getInstance(String deviceId) {
        BoardImageLoader loader = INSTANCES.get(deviceId);
        if (loader == null) {
            loader = new BoardImageLoader(deviceId);
            INSTANCES.put(deviceId, loader);
        }
        return loader;
    }

    /**
     * Applies only to downloads started afterwards.
     */
    public void setCentralized(boolean centralized) {
        this.centralized = centralized;
    }

    public void loadImage(ImageView view, String path) {
        if (view == null || TextUtils.isEmpty(path)) {
            return;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        // A newer request replaces any download this view still waits for, so a late result for
        // the old path is not shown.
        waiting.remove(view);
        if (new File(path).isFile()) {
            show(view, path);
            return;
        }
        // Several views may wait for the same path; each is shown when it completes.
        waiting.put(view, path);
        FileDownloader.getInstance(deviceId).download(path, centralized);
    }

    /** Shows an element of the board screen in the scale view, with its crop rectangle. */
    public void loadAdjustable(ScaleView view, Adjustable adjustable) {
        adjustables.put(view, adjustable);
        loadImage(view, adjustable.filePath);
    }

    private void show(ImageView view, String localPath) {
        Adjustable adjustable = view instanceof ScaleView ? adjustables.get(view) : null;
        if (adjustable != null) {
            // the scale view draws the element itself, inside its crop rectangle
            ((ScaleView) view).loadImage(localPath, adjustable);
            return;
        }
        // A file that will not decode leaves the view unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(localPath);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onEvent(int eventId, Object... args) {
        // Only complete events are used; their args are (board path, code, local path).
        if (args == null || args.length < 3 || !Integer.valueOf(FileDownloader.EVENT_DOWNLOAD_COMPLETE).equals(args[1])) {
            return;
        }
        // Iterates a copy because the loop removes entries from waiting. A view matches only if
        // its path is the string loadImage stored.
        for (Map.Entry<ImageView, String> entry : new HashMap<>(waiting).entrySet()) {
            if (entry.getValue().equals(args[0])) {
                waiting.remove(entry.getKey());
                show(entry.getKey(), (String) args[2]);
            }
        }
    }
}
