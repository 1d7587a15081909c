/*
 * Drives the scan loop between the main thread and a "qr-decode" worker thread. Each frame request
 * makes the camera post a DECODE message to the worker, which decodes it and answers this
 * main-thread handler with DECODED or DECODE_FAILED. A failure requests the next frame, and a
 * success stops the loop and hands the result to the activity. The volatile running flag is shared
 * by both threads, and CameraManager must already be initialised and opened before construction.
 */
package com.cyvenex.hoho.utils.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cyvenex.hoho.ui.activity.CaptureActivity;
import com.cyvenex.hoho.utils.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan: starts the camera preview, decodes preview frames (zxing) on a worker thread
 * until one holds a code, then gives the result to the capture screen.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int DECODE = 1;
    private static final int DECODED = 2;
    private static final int DECODE_FAILED = 3;

    private final CaptureActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Read on both the worker and the main thread, so writes must be visible across threads.
     */
    private volatile boolean running = true;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // With a null or empty vector no format hint is set, so the reader uses its own default
        // formats.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Frames that arrive after a success or after quit are dropped here.
                if (msg.what == DECODE && running) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        // The preview has to be running first, because requestPreviewFrame returns without doing
        // anything otherwise.
        CameraManager.getInstance().startPreview();
        requestFrame();
    }

    private void requestFrame() {
        if (running) {
            CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
            // Autofocus is retriggered with each frame request, so focus keeps adjusting while no
            // code is found.
            CameraManager.getInstance().requestAutoFocus();
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    CameraManager.getInstance().buildLuminanceSource(data, width, height)));
            // decodeWithState reuses the hints set once in the constructor, and reset() in the
            // finally block clears the reader's state after each frame.
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException | RuntimeException ignore) {
        } finally {
            reader.reset();
        }
        if (result != null) {
            obtainMessage(DECODED, result).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        if (msg.what == DECODED) {
            // Cleared before the result is handed over, so a DECODE_FAILED message still queued
            // cannot start another frame request.
            running = false;
            activity.handleDecode((Result) msg.obj, null);
        } else if (msg.what == DECODE_FAILED) {
            requestFrame();
        }
    }

    /** Stops decoding and the preview, and waits for the worker to end. */
    public void quitSynchronously() {
        running = false;
        // stopPreview also clears the pending one-shot callback, so the camera posts no further
        // frames.
        CameraManager.getInstance().stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms; if interrupted, it restores the interrupt flag and carries on.
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results still queued, so none reach the activity after quitting.
        removeMessages(DECODED);
        removeMessages(DECODE_FAILED);
    }
}
