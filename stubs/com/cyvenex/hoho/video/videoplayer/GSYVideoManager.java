// Stand-in for the video player library's GSYVideoManager: the one shared android.media.MediaPlayer that plays the current video.
package com.cyvenex.hoho.video.videoplayer;

import android.media.MediaPlayer;
import android.view.Surface;

public class GSYVideoManager {

    /**
     * What the playing view hears back from the player.
     */
    public interface PlayerListener {
        void onPrepared();

        void onCompletion();

        void onError();
    }

    private static GSYVideoManager instance;

    private MediaPlayer mediaPlayer;
    private PlayerListener listener;
    private Surface surface;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    /**
     * Drops any earlier video, then opens url and starts it once prepared. A source that cannot be
     * opened is reported through onError.
     */
    public void prepare(String url, PlayerListener playerListener) {
        releaseMediaPlayer();
        listener = playerListener;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (listener != null) {
                    listener.onPrepared();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onError();
                }
                return true;
            }
        });
        try {
            player.setDataSource(url);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            releaseMediaPlayer();
            playerListener.onError();
        }
    }

    /**
     * The surface the frames are drawn on; null while the view has none.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public int getCurrentVideoWidth() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
    }

    public int getCurrentVideoHeight() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
    }

    public void releaseMediaPlayer() {
        listener = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
