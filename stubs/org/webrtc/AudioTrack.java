// Stand-in for WebRTC's AudioTrack: an id and the enabled switch, with no audio engine behind it.
package org.webrtc;

public class AudioTrack {
    private final String id;
    private volatile boolean enabled = true;

    AudioTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    public void dispose() {
    }
}
