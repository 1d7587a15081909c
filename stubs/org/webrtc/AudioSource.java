// Stand-in for WebRTC's AudioSource: there is no audio engine, so a source only stands for the microphone input.
package org.webrtc;

public class AudioSource {
    AudioSource() {
    }

    public void dispose() {
    }
}
