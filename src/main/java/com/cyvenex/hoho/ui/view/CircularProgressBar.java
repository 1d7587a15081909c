/*
 * Draws a single stroked arc that grows clockwise from the top in proportion to progress over max.
 * Each setter stores its value and redraws.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with progress / max (upload and download progress over media).
 */
public class CircularProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress = 0;
    private int primaryColor = Color.WHITE;
    private float circleWidth = 10f;

    public CircularProgressBar(Context context) {
        super(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setPrimaryColor(int color) {
        this.primaryColor = color;
        invalidate();
    }

    public void setCircleWidth(float width) {
        this.circleWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = circleWidth / 2;
        // The oval is inset by half the stroke width so the whole ring stays inside the view.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleWidth);
        paint.setColor(primaryColor);
        // Progress is capped at max, and a max of 0 or less draws nothing; with progress 25 and
        // max 100 the sweep is 90 degrees.
        float sweep = max <= 0 ? 0 : 360f * Math.min(progress, max) / max;
        // Starting at -90 degrees puts the start of the arc at the top of the circle.
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
