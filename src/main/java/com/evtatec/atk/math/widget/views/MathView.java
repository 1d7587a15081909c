/*
 * Stacks three full-size children: the InkView that renders ink, an InkCaptureView for pen input
 * above it, and an AnimationView on top. enable connects a pen to a renderer configured from a
 * layout and starts drawing, while disable detaches the pen, clears the ink and releases the
 * renderer. The class is the animation listener for both the InkView's runnable and the
 * AnimationView. On start the ink goes to CLEARED, on end to DRAWING_NOTIFY, and when the
 * animation can hide back to DRAWING, with start and end forwarded to the client listener. release
 * nulls the children, and the animation callbacks return early once that has happened.
 */
package com.evtatec.atk.math.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.evtatec.atk.core.Layout;
import com.evtatec.atk.core.Point;
import com.evtatec.atk.core.ViewTransform;
import com.evtatec.atk.math.MathPen;
import com.evtatec.atk.math.Node;
import com.evtatec.atk.math.widget.controller.MathWidgetController;
import com.evtatec.atk.math.widget.debug.Debug;
import com.evtatec.atk.math.widget.listener.IMathAnimationListener;
import com.evtatec.atk.math.widget.listener.OnConfigurationChangedListener;
import com.evtatec.atk.math.widget.views.InkView.State;

import java.util.List;

public class MathView extends FrameLayout implements IMathAnimationListener {
	private static final boolean DBG = Debug.DBG_ENABLED;
	private static final String TAG = MathView.class.getSimpleName();

	private InkView mInkView;
	private InkCaptureView mInkCaptureView;
	private AnimationView mAnimationView;

	private IMathAnimationListener mAnimationListener;

	public MathView(Context context) {
		this(context, null);
	}

	public MathView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MathView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mInkView = new InkView(context, attrs, this);
		// Children added later are drawn over earlier ones, so insertion order sets the stacking.
		addView(mInkView, LayoutParams.MATCH_PARENT);

		mInkCaptureView = new InkCaptureView(context, attrs);
		addView(mInkCaptureView, LayoutParams.MATCH_PARENT);

		mAnimationView = new AnimationView(context);
		mAnimationView.setAnimationListener(this);
		addView(mAnimationView, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Set the view transform used for rendering
	 * @param viewTransform a view transform that will be used for rendering
	 */
	public void setViewTransform(ViewTransform viewTransform) {
	        // Both views receive the same transform object, which InkView.release later deletes.
	        mAnimationView.setViewTransform(viewTransform);
		mInkView.setViewTransform(viewTransform);
	}

	public InkCaptureView getInkCaptureView() {
		return mInkCaptureView;
	}

	public InkView getInkView(){ return mInkView;}

	/**
	 * Set pen configuration and resume
	 * @param layout a layout used for rendering
	 * @param pen a pen used for capture
	 */
	public void enable(Layout layout, MathPen pen) {
		// Relies on setViewTransform having been called, because InkView.configure passes along
		// its current transform.
		pen.setRenderer(mInkView.configure(layout));
		mInkCaptureView.setTool(pen);
		mInkView.setState(State.DRAWING);
		// This is InkView's override, so it queues a redraw on the rendering thread.
		mInkView.invalidate();
	}

	/**
	 * Disable rendering.
	 */
	public void disable() {
		if (mInkCaptureView != null) {
			mInkCaptureView.setTool(null);
		}

		if (mInkView != null) {
			// The ink is cleared before the renderer it draws with is released.
			mInkView.setState(State.CLEARED);
			mInkView.releaseRenderer();
		}
	}

	/**
	 * Release all the resources managed by this handwriting view.
	 */
	public void release() {
		
		// Must run before mAnimationView is nulled, because stopAnimation dereferences it without
		// a check.
		stopAnimation();
                
                if(mAnimationView != null) {
                        mAnimationView.setAnimationListener(null);
                        mAnimationView.release();
                        mAnimationView = null;
                }
		
		// Runs while mInkCaptureView and mInkView are still set; disable null-checks both, so
		// calling release twice does not fail there.
		disable();

		mInkCaptureView = null;

                if(mInkView != null) {
                        mInkView.release();
                        mInkView = null;
                }

		removeAllViews();
	}

	/**
	 * @param enabled "true" if the palm rejection must be enabled.
	 */
	public void setPalmRejectionEnabled(boolean enabled) {
		// This and the other palm rejection methods delegate without null checks, so they cannot
		// be called after release.
		mInkCaptureView.setPalmRejectionEnabled(enabled);
	}

	/**
	 * Set the "left handed" palm rejection mode.
	 * @param leftHanded "true" if the "left handed" palm rejection mode
	 * must be set, or "false" otherwise.
	 */
	public void setPalmRejectionLeftHanded(boolean leftHanded) {
		mInkCaptureView.setPalmRejectionLeftHanded(leftHanded);
	}

	/**
	 * @return "true" if the palm rejection is enabled, or "false" otherwise.
	 */
	public boolean isPalmRejectionEnabled() {
		return mInkCaptureView.isPalmRejectionEnabled();
	}

	/**
	 * @return "true" if the "left handed" palm rejection mode is set,
	 * and "false" if the "right handed" palm rejection mode is set.
	 */
	public boolean isPalmRejectionLeftHanded() {
		return mInkCaptureView.isPalmRejectionLeftHanded();
	}

	public void startAnimation(Layout layout, List<Node> nodes) {
	        if (DBG) {
			Log.d(TAG, "animation start request");
		}
	        
                // Any running animation is cancelled before the view is reinitialised with the new
                // nodes, so two animations never overlap.
                mAnimationView.cancel();
                mAnimationView.setVisibility(VISIBLE);
                mAnimationView.initialize(layout, nodes);
	}
	
	public void stopAnimation() {
	        if (DBG) {
                        Log.d(TAG, "animations stop request");
                }
	        
		mAnimationView.cancel();
	}

	public Point getCaptureSize() {
		return mInkView.getCaptureSize();
	}
	
	public void clear() {
		mAnimationView.cancel();
                // Calls FrameLayout's own invalidate, not InkView's, so only the layout's children
                // are redrawn this way.
                invalidate();
        }

	public void setOnConfigurationChangedListener(OnConfigurationChangedListener configurationListener) {
		mInkView.setOnConfigurationChangedListener(configurationListener);
	}

	public void setAnimationListener(IMathAnimationListener clientListener) {
	        if(mAnimationListener!=null){
	                // The previous client listener is reset before it is replaced; passing null
	                // clears it without resetting anything new.
	                mAnimationListener.reset();
        	}
		mAnimationListener = clientListener;
	}
        
	public void setOnPrivatePenListener(MathWidgetController.OnPrivatePenListener clientListener) {
                mInkCaptureView.setOnPrivatePenListener(clientListener);
        }
        
        @Override
        public void reset() { }
	
	@Override
        public void onMathAnimationStart() {
                // the views may already be released
                if(mInkView==null || mAnimationView==null)
                        return;
                        
                if(DBG)
                        Log.d(TAG, "animation on start");
                if(mInkView != null) {
                        mInkView.setState(State.CLEARED);
                
                        if (mAnimationListener != null) {
                                mAnimationListener.onMathAnimationStart();
                        }
                }
        }

        @Override
        public void onMathAnimationEnd() {
                
                if(mInkView==null || mAnimationView==null)
                        return;
                if(DBG)
                        Log.d(TAG, "animation on end");
                if(mInkView != null) {
                        // The client's end callback is not called here; it is deferred until
                        // onMathAnimationCanHide, after the animation view is hidden.
                        mInkView.setState(State.DRAWING_NOTIFY);
                }
        }

        @Override
        public void onMathAnimationCanHide(){
                // post moves the work onto the view's UI message queue, where setVisibility must
                // run. release may run before the Runnable does, so the null check is repeated
                // inside it.
                post(new Runnable() {
			
			@Override
			public void run() {

				if(mInkView==null || mAnimationView==null)
                                        return;
                                if(DBG)
                                        Log.d(TAG, "animation on can hide");
                                if(mInkView != null) {
                                        mInkView.setState(State.DRAWING);
                                        mAnimationView.setVisibility(View.INVISIBLE);
                                        
                                        
                                        if (mAnimationListener != null) {
                                                mAnimationListener.onMathAnimationEnd();
                                        }
                                }
			}
		});
        }
        
}
