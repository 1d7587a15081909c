// Stand-in for WebRTC's ScreenCapturerAndroid: holds the screen-capture grant and the capture format; there is
// no capture engine, so it produces no frames.
package org.webrtc;

import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid implements VideoCapturer {
    private final Intent mediaProjectionPermissionResultData;
    private int width;
    private int height;
    private int framerate;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback callback) {
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        changeCaptureFormat(width, height, framerate);
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
    }

    @Override
    public void dispose() {
    }
}
