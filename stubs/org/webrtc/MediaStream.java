// Stand-in for WebRTC's MediaStream: a labelled stream with no media engine behind it.
package org.webrtc;

public class MediaStream {
    private final String label;

    MediaStream(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public void dispose() {
    }
}
