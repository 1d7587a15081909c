// Stand-in for WebRTC's Camera1Enumerator: lists the device's cameras through android.hardware.Camera; the
// capturers it makes switch between those cameras but produce no frames (there is no capture engine).
package org.webrtc;

import android.hardware.Camera;

public class Camera1Enumerator {
    /**
     * The captureToTexture flag is ignored here. In WebRTC it chooses between texture frames and
     * byte-buffer frames.
     */
    public Camera1Enumerator(boolean captureToTexture) {
    }

    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            names[i] = "Camera " + i;
        }
        return names;
    }

    public boolean isFrontFacing(String deviceName) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index(deviceName), info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    private static int index(String deviceName) {
        return Integer.parseInt(deviceName.substring(deviceName.lastIndexOf(' ') + 1));
    }

    public CameraVideoCapturer createCapturer(String deviceName, Object eventsHandler) {
        final String[] names = getDeviceNames();
        final int[] current = {index(deviceName)};
        return new CameraVideoCapturer() {
            @Override
            public void switchCamera(CameraSwitchHandler handler) {
                if (names.length < 2) {
                    if (handler != null) {
                        handler.onCameraSwitchError("No camera to switch to.");
                    }
                    return;
                }
                current[0] = (current[0] + 1) % names.length;
                if (handler != null) {
                    // The handler runs on the caller's thread before switchCamera returns.
                    // WebRTC's capturer reports the switch later, from its camera thread.
                    handler.onCameraSwitchDone(isFrontFacing(names[current[0]]));
                }
            }

            @Override
            public void startCapture(int width, int height, int framerate) {
            }

            @Override
            public void stopCapture() {
            }

            @Override
            public void changeCaptureFormat(int width, int height, int framerate) {
            }

            @Override
            public void dispose() {
            }
        };
    }
}
