// Stand-in for WebRTC's (libjingle) PeerConnectionFactory: no native engine; the peer connections it makes join
// other peers of this process through their session descriptions.
package org.webrtc;

import java.util.List;

public class PeerConnectionFactory {
    public static class Options {
        public int networkIgnoreMask;
    }

    public static void initializeInternalTracer() {
    }

    public static void initializeFieldTrials(String fieldTrialsInitString) {
    }

    public static boolean initializeAndroidGlobals(Object context, boolean videoHwAcceleration) {
        return true;
    }

    public PeerConnectionFactory(Options options) {
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, MediaConstraints constraints,
                                               PeerConnection.Observer observer) {
        // The ICE servers and constraints are ignored, and the connection can reach only peers of
        // this process.
        return new PeerConnection(observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(VideoCapturer capturer) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }

    public void dispose() {
    }
}
