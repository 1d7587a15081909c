/*
 * Shows a Fresco image that the user can pinch to zoom between 1x and 4x, double-tap back to 1x,
 * and single-tap to notify a ZoomableTapListener. Every touch event goes to both a scale detector
 * and a gesture detector. The scale detector updates the shared scale field and the gesture
 * detector handles taps, and both changes end in applyScale, which scales the whole view.
 */
package com.cyvenex.hoho.ui.view.zoomable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * An image view that zooms with a pinch, resets on a double tap and reports single taps.
 */
public class ZoomableDraweeView extends SimpleDraweeView {

    private static final float MAX_SCALE = 4f;

    private float scale = 1f;
    private ZoomableTapListener tapListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor multiplies the running scale, which is then clamped to 1..MAX_SCALE;
                // for example 3.5 times a factor of 1.5 gives 5.25, which is held at 4.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                applyScale();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }
        });
    }

    public void setTapListener(ZoomableTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public void resetZoom() {
        scale = 1f;
        applyScale();
    }

    /**
     * Scales the view itself, not its drawable, around the view's pivot.
     */
    private void applyScale() {
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
