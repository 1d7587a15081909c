// Stand-in for the video player library's SampleListener: the player's state callbacks, each doing nothing until overridden.
package com.cyvenex.hoho.video.videoplayer.listener;

public class SampleListener {

    public void onPrepared(String url, Object... objects) {
    }

    public void onAutoComplete(String url, Object... objects) {
    }

    public void onClickStartError(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
