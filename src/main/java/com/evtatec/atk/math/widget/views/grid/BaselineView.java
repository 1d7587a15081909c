/*
 * Draws one dashed horizontal line along the top edge of a view that measures to 90% of its
 * offered width and to the stroke thickness in height. Colour, thickness and dash lengths are
 * given in density-independent units.
 */
package com.evtatec.atk.math.widget.views.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

public class BaselineView extends View {

        private static final float WIDTH = 0.9f;
        private final Paint mBaselinePaint;

        public BaselineView(Context context) {
                super(context);

                final float scale = getResources().getDisplayMetrics().density;

                mBaselinePaint = new Paint();
                mBaselinePaint.setAntiAlias(true);
                mBaselinePaint.setDither(true);
                mBaselinePaint.setStyle(Paint.Style.FILL);

                setBaselineColor(0xffaaaaaa);
                setBaselineThickness(2f);
                // Dashes and gaps are each 2dp long; at density 3 that is 6px on and 6px off.
                setBaselineEffect(new DashPathEffect(new float[] { 2f * scale, 2f * scale }, 0.0f));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The desired height is the stroke width in pixels; thickness 2 at density 3 gives
                // 6.
                final int baselineThickness = Math.round(mBaselinePaint.getStrokeWidth());
                final int modeW = MeasureSpec.getMode(widthMeasureSpec);
                int estimatedW = MeasureSpec.getSize(widthMeasureSpec);
                final int modeH = MeasureSpec.getMode(heightMeasureSpec);
                int estimatedH = MeasureSpec.getSize(heightMeasureSpec);
                // An unspecified width falls back to 100px, and an AT_MOST width is capped at 100.
                if (modeW != MeasureSpec.EXACTLY) {
                        if (modeW == MeasureSpec.AT_MOST) {
                                estimatedW = Math.min(100, estimatedW);
                        } else {
                                estimatedW = 100;
                        }
                }
                if (modeH != MeasureSpec.EXACTLY) {
                        if (modeH == MeasureSpec.AT_MOST) {
                                estimatedH = Math.min(baselineThickness, estimatedH);
                        } else {
                                estimatedH = baselineThickness;
                        }
                }
                // WIDTH is applied after the mode handling, including EXACTLY, so an exact 400px
                // width measures 360.
                setMeasuredDimension(Math.round(WIDTH * estimatedW), estimatedH);
        }

        @Override
        protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                canvas.drawLine(0f, 0f, getWidth(), 0f, mBaselinePaint);
        }

        public void setBaselineColor(int color) {
                mBaselinePaint.setColor(color);
                invalidate();
        }

        public void setBaselineThickness(float thickness) {
                final float scale = getResources().getDisplayMetrics().density;
                mBaselinePaint.setStrokeWidth(scale * thickness);
                invalidate();
                // The measured height depends on the stroke width, so a new layout pass is needed
                // as well as a redraw.
                requestLayout();
        }

        public void setBaselineEffect(DashPathEffect effect) {
                mBaselinePaint.setPathEffect(effect);
                invalidate();
        }
}
