/*
 * Draws one filled bar a tab wide at a fractional tab position. setCurrentNum jumps to a tab, and
 * setScrollOffset places the bar between tabs while the user swipes.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indicator bar under a row of equal tabs; it follows the pager's scroll position.
 */
public class HHTabLayout extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tabNum = 1;
    /**
     * Position in tab units, such as 1.5 for halfway between tabs 1 and 2.
     */
    private float position;

    public HHTabLayout(Context context) {
        this(context, null);
    }

    public HHTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x33, 0x99, 0xff));
    }

    public void setTabNum(int num) {
        // Kept at least 1 so the tab width is never divided by zero.
        tabNum = Math.max(1, num);
        invalidate();
    }

    public void setCurrentNum(int current) {
        position = current;
        invalidate();
    }

    public void setScrollOffset(int current, float offset) {
        position = current + offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With 4 tabs in 400px and position 1.5, the bar runs from 150 to 250.
        float tabWidth = getWidth() / (float) tabNum;
        float left = position * tabWidth;
        canvas.drawRect(left, 0, left + tabWidth, getHeight(), paint);
    }
}
