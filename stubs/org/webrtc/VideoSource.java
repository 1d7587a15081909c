// Stand-in for WebRTC's VideoSource: there is no video engine, so a source only stands for its capturer.
package org.webrtc;

public class VideoSource {
    VideoSource() {
    }

    public void dispose() {
    }
}
