/*
 * Renders ink on a translucent surface drawn above the window, handing all drawing to a
 * RenderingRunnable that runs on its own thread. The surface callbacks control that thread:
 * surfaceCreated sets DRAWING and starts a new thread, and surfaceDestroyed sets STOPPED and joins
 * it. onSizeChanged builds a bitmap and canvas matching the view size and hands them to the
 * runnable, first by initialising it and later by updating it. It then notifies the configuration
 * listener and asks for a redraw. A view transform must be set before getCaptureSize is called,
 * and release tears everything down, leaving no runnable behind.
 */
package com.evtatec.atk.math.widget.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evtatec.atk.core.Layout;
import com.evtatec.atk.core.Point;
import com.evtatec.atk.core.Renderer;
import com.evtatec.atk.core.ViewTransform;
import com.evtatec.atk.math.widget.debug.Debug;
import com.evtatec.atk.math.widget.listener.IMathAnimationListener;
import com.evtatec.atk.math.widget.listener.OnConfigurationChangedListener;
import com.evtatec.atk.math.widget.utils.RenderingRunnable;

public class InkView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = InkView.class.getSimpleName();
	private static final boolean DBG = Debug.DBG_ENABLED;

	private ViewTransform mViewTransform;

	private OnConfigurationChangedListener mConfigurationChangedListener;
        /**
         * Thread running mRenderingRunnable; null when no surface exists or once
         * destroyRenderingThread has joined it.
         */
        private Thread mRenderingThread;
	private RenderingRunnable mRenderingRunnable;

	public InkView(Context context, AttributeSet attrs, IMathAnimationListener mathAnimationListener) {
		this(context, attrs, mathAnimationListener, 0);
	}

	public InkView(Context context, AttributeSet attrs, IMathAnimationListener mathAnimationListener, int defStyle) {
		super(context, attrs, defStyle);
		if (DBG) {
			Log.d(TAG, "InkView");
		}

		// Together with the TRANSLUCENT format below, placing the surface on top lets transparent
		// pixels show what lies beneath.
		setZOrderOnTop(true);

		SurfaceHolder holder = getHolder();

		holder.setFormat(PixelFormat.TRANSLUCENT);
		holder.addCallback(this);

		mRenderingRunnable = new RenderingRunnable(holder, mathAnimationListener);
	}

	/**
	 * Set the view transform used for rendering.
	 * @param viewTransform a view transform that will be used for rendering.
	 */
	public void setViewTransform(ViewTransform viewTransform) {
		if (DBG) {
			Log.d(TAG, "setViewTransform");
		}
		mViewTransform = viewTransform;
	}

        /**
         * Ask the renderer to configure itself with the given layout
         * and view transform.
         * @param layout a layout that will be used for rendering.
         * @return renderer initialized with the given layout and view transform.
         */
        public Renderer configure(Layout layout) {
                if (DBG) {
                        Log.d(TAG, "configure");
                }
                // The transform currently held is passed along, so setViewTransform must come
                // first or the renderer is configured with null.
                return mRenderingRunnable.configure(layout, mViewTransform);
        }

	/**
	 * Set rendering state.
	 * @param st the rendering state
	 */
	public void setState(State st) {
		if (DBG) {
			Log.d(TAG, "setState(" + st + ")");
		}
		mRenderingRunnable.setState(st);
	}

        @Override
	public void invalidate() {
		// Redraw requests go to the rendering thread instead of the normal View invalidation;
		// super is not called.
		mRenderingRunnable.invalidate(0 /*dirtyTop*/);
	}

	/**
	 * Release the renderer configured for this drawing view.
	 */
	public void releaseRenderer() {
		if (DBG) {
			Log.d(TAG, "releaseRenderer");
		}
		if (mRenderingRunnable != null) {
                        mRenderingRunnable.releaseRenderer();
                }
	}

	/**
	 * Release all the resources managed by this rendering view.
	 */
	public void release() {
		if (DBG) {
			Log.d(TAG, "release");
		}
		if( mViewTransform != null ) {
                        // Deletes the transform object given to setViewTransform, so nothing else
                        // may use that same object afterwards.
                        mViewTransform.delete();
		}
		mConfigurationChangedListener = null;

		// Removing the callback first stops a later surfaceCreated from starting a thread on a
		// runnable that is about to be released.
		getHolder().removeCallback(this);

                destroyRenderingThread();
		mRenderingRunnable.release();
		// From here on configure, setState, invalidate, getBitmap and onSizeChanged would
		// dereference null; only the surface callbacks and releaseRenderer check for it.
		mRenderingRunnable = null;

		if (DBG) {
			Log.d(TAG, "release end");
		}
	}

        public void setOnConfigurationChangedListener(OnConfigurationChangedListener onConfigurationChangedListener) {
		mConfigurationChangedListener = onConfigurationChangedListener;
	}

	public Point getCaptureSize() {
		return mViewTransform.imap(getWidth(), getHeight());
	}

	public Bitmap getBitmap() {
		return mRenderingRunnable.getBitmap();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (DBG) {
			Log.d(TAG, "onSizeChanged");
		}

		super.onSizeChanged(w, h, oldw, oldh);

		// no drawing objects are set up in the Layout Editor
		if (!isInEditMode() && w > 0 && h > 0) {
			// ARGB_8888 uses 4 bytes per pixel, so a 1080 by 600 view allocates 1080 × 600 × 4 =
			// 2,592,000 bytes on every size change.
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);

                        // The first size change initialises the drawing objects and later ones
                        // replace them.
                        if (mRenderingRunnable.isBitmapCanvasInitialized()) {
				mRenderingRunnable.updateDrawingObjects(bitmap, canvas);
			} else {
				mRenderingRunnable.initializeWithDrawingObjects(bitmap, canvas);
			}

			if (mConfigurationChangedListener != null) {
				mConfigurationChangedListener.configurationChanged();
			}

			mRenderingRunnable.invalidate(0 /*dirtyTop*/);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (DBG) {
			Log.d(TAG, "surfaceCreated");
		}
		if (mRenderingRunnable != null) {
                        mRenderingRunnable.setState(State.DRAWING);
                        // A new Thread is created each time because a Java thread cannot be
                        // started again once it has run.
                        mRenderingThread = new Thread(mRenderingRunnable);
			mRenderingThread.start();
			mRenderingRunnable.invalidate(0 /*dirtyTop*/);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (DBG) {
			Log.d(TAG, "surfaceDestroyed");
		}

		if (mRenderingRunnable != null) {
                        mRenderingRunnable.setState(State.STOPPED);

                        destroyRenderingThread();
		}
	}
	
	private void destroyRenderingThread() {
                mRenderingRunnable.setState(State.STOPPED);
                // Loops until join completes: interrupt wakes the renderer from blocking waits,
                // and if the caller is interrupted while joining, the exception is swallowed and
                // both steps are retried. If no thread exists, the method returns right after
                // setting STOPPED.
                while (mRenderingThread != null) {
                        try {
                                mRenderingThread.interrupt();
                                mRenderingThread.join();
                                mRenderingThread = null;
                        } catch (InterruptedException e) {
                                // we will try again and again until it is truly dead
                        }
                }
        }

	/**
	 * Rendering states read by RenderingRunnable; MathView moves between DRAWING, CLEARED and
	 * DRAWING_NOTIFY, and surface teardown uses STOPPED.
	 */
	public enum State {
		DRAWING, DRAWING_NOTIFY, CLEARED, FROZEN, STOPPED
	};
}
