/*
 * A transparent surface drawn above other views shows what a rendering loop draws for one page.
 * The surface callbacks own the loop: each new surface creates a fresh loop, and destroying the
 * surface stops, joins and releases it. The loop is configured and started only once setPage has
 * supplied both a view transform and a renderer, whichever of setPage or surfaceCreated happens
 * last. mIsRenderingConfigured keeps start from being called twice on one loop.
 */
package com.evtatec.atk.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evtatec.atk.core.IPageView;
import com.evtatec.atk.core.Layout;
import com.evtatec.atk.core.Page;
import com.evtatec.atk.core.Rectangle;
import com.evtatec.atk.core.Renderer;
import com.evtatec.atk.core.ViewTransform;

public class DocumentRenderingView extends SurfaceView implements SurfaceHolder.Callback
{

  /**
   * Rendering loop states; this view sets only DRAWING and STOPPED.
   */
  public enum State
  {
    DRAWING,
    STOPPED,
    FROZEN,
    CLEARED
  }

  private Layout mLayout;
  private ViewTransform mViewTransform;
  private Renderer mRenderer;
  private RenderingThread mRenderingLoop;
  /**
   * True once the current loop has been configured and started; reset whenever the loop is
   * discarded.
   */
  private boolean mIsRenderingConfigured;

  public DocumentRenderingView(Context context, android.util.AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public DocumentRenderingView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    // Together with the RGBA_8888 format and the transparent clear in surfaceCreated, this lets
    // views beneath show through undrawn areas.
    setZOrderOnTop(true);
    final SurfaceHolder surface = getHolder();
    surface.addCallback(this);
    surface.setFormat(PixelFormat.RGBA_8888);
    setWillNotDraw(false);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    mRenderingLoop = new RenderingThread(getHolder());
    mRenderingLoop.setState(State.DRAWING);

    if (!mIsRenderingConfigured && mViewTransform != null && mRenderer != null)
    {
      mRenderingLoop.configure(mViewTransform, mRenderer);
      mIsRenderingConfigured = true;
      mRenderingLoop.start();
    }
    // Clear the canvas when the surface is created
    final Canvas canvas = getHolder().lockCanvas();
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    getHolder().unlockCanvasAndPost(canvas);
    mRenderingLoop.invalidate(1);
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    mRenderingLoop.updateCanvasSize(width, height);
    if (mLayout != null)
    {
      // setPage takes the view's size at call time, and this corrects the viewport once the
      // surface has its real size.
      mLayout.setViewPort(new Rectangle(0, 0, width, height));
    }

  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    if (mRenderingLoop != null)
    {
      mRenderingLoop.setState(State.STOPPED);

      try
      {
        mRenderingLoop.join();
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      finally
      {
        // Cleared even if the join is interrupted, so the next surfaceCreated starts its new loop.
        mIsRenderingConfigured = false;
        mRenderingLoop.release();
        mRenderingLoop = null;
      }
    }
  }

  public void setPage(final Page page, final ViewTransform viewTransform, final Renderer renderer)
  {
    mLayout = page.getLayout();
    mViewTransform = viewTransform;
    mRenderer = renderer;

    final Rectangle region = new Rectangle(0, 0, getWidth(), getHeight()); 
    mLayout.setViewPort(region);

    // Configures the loop whenever the surface already exists, and starts it the first time.
    if (mRenderingLoop != null && mViewTransform != null && mRenderer != null)
    {
      mRenderingLoop.configure(mViewTransform, mRenderer);
      if (!mIsRenderingConfigured)
        mRenderingLoop.start();
      mIsRenderingConfigured = true;
    }
  }

  public IPageView<CustomContext> getRenderingView()
  {
    return mRenderingLoop.getPageView();
  }

  public Bitmap getBitmap()
  {
    return mRenderingLoop.getBitmap();
  }

  public void release()
  {
    if (mRenderingLoop != null)
    {
      try
      {
        // Unlike surfaceDestroyed, this also interrupts the loop and frees its renderer. Clearing
        // the renderer and transform below stops a later surfaceCreated from configuring the loop
        // until setPage is called again.
        mRenderingLoop.setState(State.STOPPED);
        mRenderingLoop.interrupt();
        mRenderingLoop.join();
        mRenderingLoop.release();
        mRenderingLoop.releaseRenderer();
        mRenderingLoop = null;
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    mRenderer = null;
    mViewTransform = null;
    mIsRenderingConfigured = false;
  }
}
