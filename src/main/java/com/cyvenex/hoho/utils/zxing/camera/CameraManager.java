/*
 * Wraps the back camera for the QR scanner as a single shared object that init() creates and
 * getInstance() returns. The camera goes through openDriver, then startPreview;
 * requestPreviewFrame and requestAutoFocus do nothing until the preview runs, and closeDriver
 * stops it and releases the camera. Each frame request delivers only the next preview frame, as a
 * Handler message. getFramingRect and buildLuminanceSource both take the centred square five
 * eighths of the shorter side, one in screen pixels and one in frame pixels.
 */
package com.cyvenex.hoho.utils.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The back camera for the QR scanner: opens it on the preview surface, hands preview frames to
 * the decoder and knows the framing square the scanner reads.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    /**
     * Null until init() runs, so getInstance() callers must call init() first.
     */
    private static CameraManager instance;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Rect framingRect;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // Holds the application context so the shared object keeps no screen alive.
            instance = new CameraManager(context.getApplicationContext());
        }
    }

    public static synchronized CameraManager getInstance() {
        return instance;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none, which becomes the IOException.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // The preview is stopped before release so that previewing is false again for a later
            // openDriver.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clears any pending one-shot request so no frame is delivered after the preview
            // stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as message `what` (obj = data, arg1/arg2 = size). */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        // A one-shot callback hands over a single frame, so the decoder must call this again for
        // each frame it wants.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                Camera.Size size = cam.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            }
        });
    }

    public synchronized void requestAutoFocus() {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException ignore) {
            }
        }
    }

    /** The centred square of the screen the scanner reads. */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Point screen = new Point(metrics.widthPixels, metrics.heightPixels);
            // For a 1080x1920 screen: side = 1080*5/8 = 675, left = (1080-675)/2 = 202, top =
            // (1920-675)/2 = 622, giving (202, 622, 877, 1297); it is computed on the first call
            // and then kept.
            int side = Math.min(screen.x, screen.y) * 5 / 8;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The luminance of the frame's centred square (the framing area scaled to the frame). */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Uses the frame's own size, not the screen rect; for a 1280x720 frame, side = 450, left =
        // 415, top = 135.
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new PlanarYUVLuminanceSource(data, width, height, left, top, side, side, false);
    }
}
