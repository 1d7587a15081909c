package com.cyvenex.hoho.video.videoplayer.enview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Emoji row of the fullscreen video's top bar: a grid that takes the height of all its rows
 * instead of scrolling.
 */
public class VideoExpandGridView extends GridView {

    public VideoExpandGridView(Context context) {
        super(context);
    }

    public VideoExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the grid measure every row; the shift keeps the size
        // within the bits a MeasureSpec has for it, since the top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
