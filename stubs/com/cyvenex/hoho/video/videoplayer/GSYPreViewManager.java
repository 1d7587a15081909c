// Stand-in for the video player library's GSYPreViewManager (seek-bar preview frames); this stand-in makes no preview player.
package com.cyvenex.hoho.video.videoplayer;

public class GSYPreViewManager {

    private static GSYPreViewManager instance;

    public static synchronized GSYPreViewManager instance() {
        if (instance == null) {
            instance = new GSYPreViewManager();
        }
        return instance;
    }

    /**
     * No preview player is ever opened here, so there is nothing to free.
     */
    public void releaseMediaPlayer() {
    }
}
