// Stand-in for Fresco's DraweeView: an ImageView that shows what its controller loads, clipped as its hierarchy says.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;

public class DraweeView<DH extends GenericDraweeHierarchy> extends ImageView {

    private DraweeController mController;
    private DH mHierarchy;
    private final Path mClip = new Path();
    private final RectF mBounds = new RectF();

    public DraweeView(Context context) {
        super(context);
    }

    public DraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHierarchy(DH hierarchy) {
        mHierarchy = hierarchy;
        invalidate();
    }

    public DH getHierarchy() {
        return mHierarchy;
    }

    public boolean hasHierarchy() {
        return mHierarchy != null;
    }

    public void setController(DraweeController controller) {
        if (mController != null && mController != controller) {
            mController.onDetach();
        }
        mController = controller;
        // The controller is attached at once here, even while the view is off-window; Fresco
        // attaches it only once the view is attached to its window.
        if (controller != null) {
            controller.onAttach(this);
        } else {
            setImageDrawable(null);
        }
    }

    public DraweeController getController() {
        return mController;
    }

    /**
     * The view clips rounding itself here, whereas Fresco does the rounding inside the hierarchy's
     * drawables.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        RoundingParams rounding = mHierarchy == null ? null : mHierarchy.getRoundingParams();
        if (rounding == null || (!rounding.getRoundAsCircle() && rounding.getCornersRadii() == null)) {
            super.onDraw(canvas);
            return;
        }
        mClip.reset();
        mBounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (rounding.getRoundAsCircle()) {
            mClip.addCircle(mBounds.centerX(), mBounds.centerY(), Math.min(mBounds.width(), mBounds.height()) / 2f, Path.Direction.CW);
        } else {
            mClip.addRoundRect(mBounds, rounding.getCornersRadii(), Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
