// Stand-in for the video player library's StandardGSYVideoPlayer: the base player plus the back-key exit from window fullscreen.
package com.cyvenex.hoho.video.videoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Leaves window fullscreen when a player of this activity is in it; true when it did.
     */
    public static boolean backFromWindowFull(Context context) {
        GSYBaseVideoPlayer player = fullscreenPlayer;
        if (player != null && player.getContext() == context) {
            player.clearFullscreenLayout();
            return true;
        }
        return false;
    }
}
