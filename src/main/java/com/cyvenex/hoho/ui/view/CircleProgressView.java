/*
 * Draws a progress bar in one of two forms, chosen by style: a circle with a clockwise arc, or a
 * square outline with a stroke traced along its edges. Attributes read in the constructor set the
 * colours, stroke widths, requested radius and style. onMeasure makes the view square and
 * recomputes radius from the size it gets. Both drawing methods shift the canvas by half the
 * widest stroke, so the outline stays inside the padding.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.cyvenex.hoho.R;

public class CircleProgressView extends ProgressBar {
    /**
     * Larger of the two stroke widths, set in onMeasure. Drawing uses half of it as an inset.
     */
    private int maxStrokeWidth;   //用于调整半径

    //进度的颜色
    protected int progressColor = 0xfff0f0f0;
    //背景圆圈的颜色
    protected int backgroundColor = 0xFFF46442;
    //view的背景色
    protected int viewBackgroundColor = 0;
    //进度的宽度
    protected int progressWidth = dipToPx(2);
    //圆圈的宽度
    protected int circleWidth = dipToPx(1);

    /**
     * Style 1 selects the arc; any other value selects the square outline.
     */
    private int style = 2;
    /**
     * Requested radius. It only drives the minimum size, because onMeasure overwrites it with the
     * radius that fits.
     */
    private int radius = dipToPx(40);


    protected Paint paint = new Paint();
    protected Path path = new Path();

    public CircleProgressView(Context context) {
        this(context, null);
    }


    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        readAttributes(attrs);
        paint.setColor(progressColor);
        paint.setStyle(Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Cap.ROUND);
        setBackgroundColor(viewBackgroundColor);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {

        maxStrokeWidth = Math.max(progressWidth, circleWidth);
        // Example: radius 120, strokes 6 and 3, no padding gives minSize 2*120+6 = 246 on both
        // axes.
        int minSize = radius * 2 + maxStrokeWidth + getPaddingLeft() + getPaddingRight();

        int width = resolveSize(minSize, widthMeasureSpec);
        int height = resolveSize(minSize, heightMeasureSpec);

        // The smaller resolved side is used for both, keeping the view square.
        width = Math.min(width, height);
        height = width;

        // Continuing the example, an exact width of 200 gives radius (200-0-6)/2 = 97.
        radius = (width - getPaddingLeft() - getPaddingRight() - maxStrokeWidth) / 2;

        setMeasuredDimension(width, height);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.CircleProgressView);

        // Defaults repeat the field values.
        style = typedArray.getInt(R.styleable.CircleProgressView_circleStyle,
                2);

        radius = (int) typedArray
                .getDimension(R.styleable.CircleProgressView_circleRadius, radius);

        progressColor = typedArray.getColor(
                R.styleable.CircleProgressView_circleProgressColor, 0xfff0f0f0);

        backgroundColor = typedArray
                .getColor(R.styleable.CircleProgressView_circleBackgroundColor, 0xFFF46442);

        progressWidth = (int) typedArray.getDimension(
                R.styleable.CircleProgressView_circleProgressWidth, progressWidth);

        circleWidth = (int) typedArray.getDimension(
                R.styleable.CircleProgressView_circleWidth, circleWidth);

        viewBackgroundColor = typedArray
                .getColor(R.styleable.CircleProgressView_circleViewBackgroundColor, 0);

        typedArray.recycle();

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (style == 1) {
            drawArcProgress(canvas);

        } else {
            drawRoundProgress(canvas);
        }

    }

    protected void drawArcProgress(Canvas canvas) {
        canvas.save();
        // Half the widest stroke is added so a stroke centred on the shape's edge isn't clipped.
        canvas.translate(getPaddingLeft() + maxStrokeWidth / 2,
                getPaddingTop() + maxStrokeWidth / 2);

        paint.setStyle(Style.STROKE);
        paint.setColor(backgroundColor);
        paint.setStrokeWidth(circleWidth);
        canvas.drawCircle(radius, radius, radius, paint);

        paint.setColor(progressColor);
        paint.setStrokeWidth(circleWidth);
        // Uses getMax, so progress 30 of max 120 sweeps 90 degrees.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        // -90 starts the arc at 12 o'clock.
        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), -90, sweepAngle, false, paint);

        canvas.restore();
    }

    private void drawRoundProgress(Canvas canvas) {

        canvas.save();
        canvas.translate(getPaddingLeft() + maxStrokeWidth / 2,
                getPaddingTop() + maxStrokeWidth / 2);

        paint.setStyle(Style.STROKE);
        paint.setColor(backgroundColor);
        paint.setStrokeWidth(circleWidth);
        // Square of side 2*radius with corners rounded by 1 pixel.
        canvas.drawRoundRect(new RectF(0, 0, radius * 2, radius * 2), 1, 1, paint);

        paint.setColor(progressColor);
        paint.setStrokeWidth(progressWidth);
        // The path treats progress as 0 to 100 in four quarters of 25, one per edge, regardless of
        // getMax. Its coordinates use the full view width and height.
        int progres = getProgress();
        if (progres > 0) {
            int x = getWidth();
            int y = getHeight();
            path.reset();
            path.moveTo(0, 0);
            // Example: with a 200x200 view, progress 10 draws the top edge to x = 10*200/25 = 80.
            // Progress 30 draws the whole top edge, then down the right side to y = 5*200/25 = 40.
            if (progres > 0 && progres <= 25) {
                path.lineTo(progres * x / 25, 0);
            } else {
                path.lineTo(x - progressWidth, 0);
                if (progres > 25 && progres <= 50) {
                    path.lineTo(x - progressWidth, (progres - 25) * y / 25);
                } else {
                    path.lineTo(x - progressWidth, y - progressWidth);
                    if (progres > 50 && progres <= 75) {
                        path.lineTo(x - (progres - 50) * x / 25, y - progressWidth);
                    } else if (progres > 70) {
                        path.lineTo(0, y - progressWidth);
                        path.lineTo(0, y - (progres - 75) * y / 25);
                    }
                }
            }
            canvas.drawPath(path, paint);
        }
        canvas.restore();


    }

    /**
     * Converts density-independent pixels to pixels, truncating the fraction.
     */
    protected int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }

}
