// Stand-in for the video player library's ListGSYVideoPlayer: the standard player set up from a VideoModel.
package com.cyvenex.hoho.video.videoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvenex.hoho.video.videoplayer.model.VideoModel;

public class ListGSYVideoPlayer extends StandardGSYVideoPlayer {

    public ListGSYVideoPlayer(Context context) {
        super(context);
    }

    public ListGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the video's stream URL and shows title, or the model's title when title is empty.
     * The stand-in plays straight from the URL, so cacheWithPlay changes nothing.
     */
    public boolean setUp(VideoModel videoModel, boolean cacheWithPlay, String title) {
        this.url = videoModel.getVideoUrl();
        this.title = title == null || title.isEmpty() ? videoModel.getTitle() : title;
        getTitleTextView().setText(this.title);
        return true;
    }
}
