/*
 * Shows an image scaled to the view's height and lets the user pan it sideways by dragging.
 * onMeasure fixes the scale and the maximum pan once for each height. setImageDrawable records the
 * drawable's intrinsic size for that step. onTouchEvent moves the image matrix within those
 * limits. A release close to the press point is reported as a click.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class HHImageView extends ImageView {
    /**
     * Both dimensions stay 0 until a drawable is set, which stops onMeasure from scaling.
     */
    private int drawableWidth = 0;// drawable的真实大小，需经过单独计算    
    private int drawableHeight = 0;
    private PointF lastTouchPoint = new PointF();
    private Matrix tempMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * Current pan in pixels: 0 shows the left edge and maxTranslateX shows the right edge.
     */
    private float translateX = 0;
    private ClickListener clickListener;
    private int downX = 0;
    private int downY = 0;
    /**
     * How far the scaled image extends past the view's width.
     */
    private float maxTranslateX = 0;
    int viewHeight;
    int viewWidth;
    float scale;
    Drawable drawable;
    /**
     * Height that the scale was last computed for. A differing height triggers a recompute.
     */
    private float currentHeight = 0;
    private int clickSlop = 8;// 8个点作为下滑距离和点击事件的界限
    public HHImageView(Context context) {
        super(context);
    }

    public HHImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HHImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
    
    /**
     * Resetting currentHeight forces the scale and pan limits to be recomputed on the next
     * measure.
     */
    public void setViewSize(int viewWidth, int viewHeight){
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        currentHeight = 0;
    }
    
    @Override    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {    
        // Measure specs are only read while no size has been set, so an explicit setViewSize takes
        // priority.
        if (viewHeight == 0){
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(viewWidth, viewHeight);
        if (drawableHeight != 0 && drawableWidth != 0 && currentHeight != viewHeight){
            // 计算缩放比例
            translateX = 0;
            // Example: a 400x200 drawable in a 300x600 view gives scale 3, a scaled width of 1200
            // and maxTranslateX 900.
            scale = viewHeight * 1.0f / drawableHeight;
            maxTranslateX = drawableWidth * scale - viewWidth;
            currentHeight = viewHeight;
            
            Matrix imageMatrix = getImageMatrix();
            imageMatrix.setScale(scale, scale);
            this.setImageMatrix(imageMatrix);
        }
    }    
    
    @Override    
    public void setImageDrawable(Drawable drawable) {    
        super.setImageDrawable(drawable);    
        getRealWidthAndHeight();    
    }
    
    /** 重新计算drawable的真实宽度和高度*/    
    private void getRealWidthAndHeight() {    
        drawable = getDrawable();    
        if (null != drawable) {    
            // 取出原始宽度和高度（即图片显示的真是宽高）    
            drawableWidth = drawable.getIntrinsicWidth();    
            drawableHeight = drawable.getIntrinsicHeight();    
        }    
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(getImageMatrix());
			lastTouchPoint.set(event.getX(), event.getY());
			downX = (int) event.getX();
			downY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastTouchPoint.x;
			float dy = event.getY() - lastTouchPoint.y;
			// A vertical move of more than 30 pixels from the last point is declined, leaving it
			// to the parent.
			if (Math.abs(dy) > 30){
				return false;
			}
			if (Math.abs(dx) > 0){
			    // The image moves twice as far as the finger. Dragging left (dx < 0) raises
			    // translateX.
			    float newTranslateX = translateX - dx * 2;
	            if (newTranslateX >= 0 && newTranslateX <= maxTranslateX) {
	                translateX = newTranslateX;
	                tempMatrix.set(savedMatrix);    
	                tempMatrix.postTranslate(dx*2, 0);
	                setImageMatrix(tempMatrix);
	            } else if (newTranslateX < 0){
	                tempMatrix.set(savedMatrix);
	                tempMatrix.postTranslate(translateX, 0);
	                setImageMatrix(tempMatrix);
	                translateX = 0;
	            }else if (newTranslateX > maxTranslateX){
	                tempMatrix.set(savedMatrix);
	                tempMatrix.postTranslate(-(maxTranslateX - translateX), 0);
	                setImageMatrix(tempMatrix);
	                translateX = maxTranslateX;
	            }
                // The base matrix and touch point advance only when x changed, so each step is
                // measured from the previous one.
                savedMatrix.set(getImageMatrix());
                lastTouchPoint.set(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
			// It counts as a click when the release is within clickSlop pixels of the press on
			// both axes.
			if (downX <= (int) event.getX() + clickSlop && downX >= (int) event.getX() - clickSlop 
					&& downY <= (int) event.getY() + clickSlop&& downY >= (int) event.getY() - clickSlop){
				if (clickListener != null){
					clickListener.onClick(this);
				}
			}
			break;
		}
		
		// All other events are consumed, so the view keeps receiving the gesture.
		return true;
	}

	public void setHHOnClickListener(ClickListener clickListener){
		this.clickListener = clickListener;
	}
	
	public interface ClickListener{
		void onClick(View view);
	}
}
