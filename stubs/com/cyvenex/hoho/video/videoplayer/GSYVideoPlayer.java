// Stand-in for the video player library's GSYVideoPlayer: only its static release of the playing video.
package com.cyvenex.hoho.video.videoplayer;

public class GSYVideoPlayer {

    /**
     * Stops and frees the video that is playing, whichever view shows it.
     */
    public static void releaseAllVideos() {
        GSYVideoManager.instance().releaseMediaPlayer();
    }
}
