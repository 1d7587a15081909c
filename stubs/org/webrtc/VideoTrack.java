// Stand-in for WebRTC's VideoTrack: an id, with no video engine behind it.
package org.webrtc;

public class VideoTrack {
    private final String id;

    VideoTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public void dispose() {
    }
}
