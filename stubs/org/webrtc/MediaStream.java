// Stand-in for WebRTC's MediaStream: a labelled stream with no media engine behind it.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    private final String label;
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();

    MediaStream(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public boolean addTrack(AudioTrack track) {
        return audioTracks.add(track);
    }

    public boolean addTrack(VideoTrack track) {
        return videoTracks.add(track);
    }

    public boolean removeTrack(AudioTrack track) {
        return audioTracks.remove(track);
    }

    /**
     * This does nothing here, while WebRTC's dispose also disposes every track the stream holds.
     */
    public void dispose() {
    }
}
