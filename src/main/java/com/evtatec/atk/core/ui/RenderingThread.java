/*
 * Keeps two off-screen ARGB layers the size of the surface, a document layer and a temporary
 * layer, lets a Renderer draw into them, and composites them onto the SurfaceHolder from its own
 * thread. Once configure has installed a view transform and renderer (it ends in DRAWING) and the
 * thread runs, callers use invalidate to add pending areas, and release stops the loop. The run
 * loop waits on mStateCondition until setState or invalidate signals, then redraws both layers and
 * posts them. mDrawExtent is guarded by its own monitor, the state by mStateLock, and the bitmaps
 * by mBitmapsLock and mHolderLock.
 */
package com.evtatec.atk.core.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;

import com.evtatec.atk.core.Extent;
import com.evtatec.atk.core.InvalidateType;
import com.evtatec.atk.core.Point;
import com.evtatec.atk.core.Renderer;
import com.evtatec.atk.core.ViewTransform;
import com.evtatec.atk.core.ui.DocumentRenderingView.State;
import com.evtatec.atk.core.ui.utils.AtkConvertor;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class RenderingThread extends Thread implements IUpdatableRendering
{
  private static final String TAG = "RenderingThread";
  private static final boolean DBG = false;

  /**
   * Written through setState, which also signals the loop. STOPPED ends run(), DRAWING enables
   * redraws and the pending-area wake-up, CLEARED blanks the surface, and any other state only
   * waits.
   */
  private DocumentRenderingView.State mState = DocumentRenderingView.State.STOPPED;
  /**
   * Chooses which canvas updateBitmap saves and restores around a redraw; both invalidate
   * overloads set it from their int argument.
   */
  private InvalidateType mInvalidateType = InvalidateType.DOCUMENT;
  private final ReentrantLock mStateLock = new ReentrantLock();
  private final Condition mStateCondition = mStateLock.newCondition();
  /**
   * Pending area waiting to be drawn. run() copies and resets it as one locked step, so no area
   * added in between is lost.
   */
  private final Extent mDrawExtent = new Extent();

  private PageView mPageView;
  private Bitmap mDocumentBitmap;
  private Bitmap mTemporaryBitmap;
  private Canvas mDocumentCanvas;
  private Canvas mTemporaryCanvas;
  private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final WeakReference<SurfaceHolder> mHolder;

  private ViewTransform mViewTransform;

  /**
   * Inverse of the zoom built in configure; it is set as the matrix of both off-screen canvases
   * before each redraw.
   */
  private Matrix mZoomMatrixInverted = new Matrix();

  private Renderer mRenderer;

  /**
   * mBitmapsLock covers the bitmap checks and the resize swap. mHolderLock is held around renderer
   * changes, redraws, compositing and release, so bitmaps are not swapped or recycled in the
   * middle of a redraw or composite.
   */
  private final Object mBitmapsLock = new Object();
  private final Object mHolderLock = new Object();

  public RenderingThread(SurfaceHolder holder)
  {
    mHolder = new WeakReference<SurfaceHolder>(holder);
    // The surface canvas is locked only to learn its size; both layers start fully transparent and
    // the canvas is posted back right away.
    Canvas tmp = holder.lockCanvas();
    mDocumentBitmap = Bitmap.createBitmap(tmp.getWidth(), tmp.getHeight(), Bitmap.Config.ARGB_8888);
    mTemporaryBitmap = Bitmap.createBitmap(tmp.getWidth(), tmp.getHeight(), Bitmap.Config.ARGB_8888);
    mDocumentCanvas = new Canvas(mDocumentBitmap);
    mTemporaryCanvas = new Canvas(mTemporaryBitmap);
    mDocumentCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    mTemporaryCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    holder.unlockCanvasAndPost(tmp);
  }

  /**
   * Checks the state, canvases and renderer without a lock, then checks for recycled bitmaps under
   * mBitmapsLock so the check does not race with updateCanvasSize. Callers that go on to draw
   * check again under mHolderLock.
   */
  private boolean canDraw()
  {
    if (mState == DocumentRenderingView.State.STOPPED || mDocumentCanvas == null || mTemporaryCanvas == null || mRenderer == null)
      return false;

    synchronized (mBitmapsLock)
    {
      if (mDocumentBitmap == null || mDocumentBitmap.isRecycled() || mTemporaryBitmap == null || mTemporaryBitmap.isRecycled())
        return false;
    }

    return true;
  }

  public void setState(DocumentRenderingView.State state)
  {
    mStateLock.lock();
    try
    {
      mState = state;
      mStateCondition.signal();
    } finally
    {
      mStateLock.unlock();
    }
  }

  public Renderer configure(ViewTransform vt, Renderer renderer)
  {
    // FROZEN stops run() from drawing while the transform and renderer change; DRAWING is set
    // again only on success.
    setState(DocumentRenderingView.State.FROZEN);
    mViewTransform = vt;
    Point offset = mViewTransform.zoomOffset();
    Matrix zoomMatrix = new Matrix();
    // The zoom maps a point p to (p + offset) * scale. For example, offset (10, 20) with scale 2
    // sends (0, 0) to (20, 40), and the inverse sends (20, 40) back to (0, 0).
    zoomMatrix.postTranslate(offset.getX(), offset.getY());
    zoomMatrix.postScale(vt.scaleX(), vt.scaleY());
    mZoomMatrixInverted = new Matrix();
    zoomMatrix.invert(mZoomMatrixInverted);

    try
    {
      mPageView = new PageView(this);
      renderer.setView(mPageView);
      synchronized (mHolderLock)
      {
      // A different older renderer is detached and deleted; passing the same renderer again keeps
      // it.
      if (mRenderer != null && mRenderer != renderer)
      {
        mRenderer.setView(null);
        mRenderer.delete();
      }
      mRenderer = renderer;
      }
    } catch (NullPointerException e)
    {
      // On a NullPointerException the new renderer is deleted and null is returned. The state
      // stays FROZEN, so nothing is drawn until a later configure succeeds.
      renderer.delete();
      return null;
    }
    setState(DocumentRenderingView.State.DRAWING);
    return mRenderer;
  }

  public void updateCanvasSize(final int width, final int height)
  {
    // Both locks are held so the loop neither checks nor draws a bitmap during the swap. Old
    // content is copied at the origin: shrinking crops the right and bottom edges, and growing
    // leaves a transparent margin.
    synchronized (mHolderLock)
    {
    synchronized (mBitmapsLock)
    {
      Bitmap tmpDocumentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      mDocumentCanvas = new Canvas(tmpDocumentBitmap);
      if (mDocumentBitmap != null)
      {
        mDocumentCanvas.drawBitmap(mDocumentBitmap, 0, 0, mBitmapPaint);
        mDocumentBitmap.recycle();
        mDocumentBitmap = null;
      }
      mDocumentBitmap = tmpDocumentBitmap;

      Bitmap tmpTemporaryBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      mTemporaryCanvas = new Canvas(tmpTemporaryBitmap);
      if (mTemporaryBitmap != null)
      {
        mTemporaryCanvas.drawBitmap(mTemporaryBitmap, 0, 0, mBitmapPaint);
        mTemporaryBitmap.recycle();
        mTemporaryBitmap = null;
      }
      mTemporaryBitmap = tmpTemporaryBitmap;
    }
    }
  }

  /**
   * Once the renderer is null, canDraw returns false until configure installs a new one.
   */
  public void releaseRenderer()
  {
    synchronized (mHolderLock)
    {
      if (mRenderer != null)
      {
        mRenderer.setView(null);
        mRenderer.delete();
        mRenderer = null;
      }
    }
  }

  public void release()
  {
    // Clearing the weak reference makes run() skip surface work, and STOPPED wakes the loop so it
    // exits. The bitmaps are recycled under mHolderLock, after any redraw or composite in
    // progress.
    mHolder.clear();
    setState(DocumentRenderingView.State.STOPPED);
    synchronized (mHolderLock)
    {
    mDocumentCanvas = null;
    mTemporaryCanvas = null;
    if (mDocumentBitmap != null)
    {
      mDocumentBitmap.recycle();
      mDocumentBitmap = null;
    }
    if (mTemporaryBitmap != null)
    {
      mTemporaryBitmap.recycle();
      mTemporaryBitmap = null;
    }
    }
    mViewTransform = null;
    mDrawExtent.delete();
  }

  public PageView getPageView()
  {
    return mPageView;
  }

  public ViewTransform getViewTransform()
  {
    return mViewTransform;
  }

  @Override
  public void run()
  {
    Extent clip = new Extent();

    // Each pass draws whatever is pending for the current state, then waits under mStateLock. The
    // loop ends on STOPPED or an interrupt, checked at the top; Thread.interrupted() clears the
    // flag as it reads it.
    while (true)
    {
      // if stop has been notified
      if (mState == DocumentRenderingView.State.STOPPED || Thread.interrupted() == true)
        break;

      if (canDraw())
      {
        SurfaceHolder holder = mHolder.get();
        switch (mState)
        {
          case DRAWING:
            synchronized (mDrawExtent)
            {
              // An area added by invalidate after this copy stays pending for the next pass. The
              // reset values mark the extent as empty, and a width of zero or less means there is
              // nothing to draw.
              clip.set(mDrawExtent.getXMin(), mDrawExtent.getYMin(), mDrawExtent.getXMax(), mDrawExtent.getYMax());
              mDrawExtent.set(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
            }

            if (clip.getWidth() > 0)
            {
              updateBitmap(clip);
              clip.set(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
            }

            if (holder != null)
            {
              Canvas canvas = holder.lockCanvas();
              try
              {
                // The document layer is drawn first and the temporary layer on top. canDraw is
                // checked again under the lock because release may have recycled the bitmaps since
                // the first check.
                synchronized (mHolderLock)
                {
                  if (canvas != null && canDraw())
                  {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    canvas.drawBitmap(mDocumentBitmap, 0, 0, mBitmapPaint);
                    canvas.drawBitmap(mTemporaryBitmap, 0, 0, mBitmapPaint);
                  }
                }
              } finally
              {
                // The surface is posted only when lockCanvas returned a canvas.
                if (canvas != null && holder != null)
                  holder.unlockCanvasAndPost(canvas);
              }
            }
            break;

          // CLEARED blanks the surface and leaves the off-screen bitmaps unchanged.
          case CLEARED:
            if (holder != null)
            {
              Canvas canvas = holder.lockCanvas();
              if (canvas != null)
              {
                try
                {
                  canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                } finally
                {
                  holder.unlockCanvasAndPost(canvas);
                }
              }
            }
            break;
        }
      }

      mStateLock.lock();
      try
      {
        // The loop waits unless it is drawing with an area still pending. An invalidate that
        // arrived during the pass is therefore drawn at once rather than missed.
        boolean doAwait = true;

        if (mState == DocumentRenderingView.State.DRAWING)
        {
          synchronized (mDrawExtent)
          {
            doAwait = mDrawExtent.getWidth() <= 0;
          }
        }

        if (doAwait && mState != DocumentRenderingView.State.STOPPED && !Thread.interrupted())
        {
          // wait until setState(...) or invalidate(...) notification
          mStateCondition.await();
        }
      } catch (InterruptedException e)
      {

      } finally
      {
        mStateLock.unlock();
      }
    }

    clip.delete();
  }

  public Bitmap getBitmap()
  {
    return mDocumentBitmap;
  }

  /**
   * Both canvases get the inverse zoom and are cleared, so the document layer is redrawn over the
   * whole bitmap. The temporary layer then receives temporaries and the capture, limited to clip.
   * If needCanvasRestore is set during a pass, it is undone right after that pass, so the next
   * pass starts from the matrix set here.
   */
  private void updateBitmap(Extent clip)
  {
    if (!canDraw() || mHolder.get() == null)
      return;

    synchronized (mHolderLock)
    {
      // Checked again under the lock because release or releaseRenderer may have run since the
      // first check.
      if (!canDraw())
        return;

      // Only this canvas is saved and restored around the passes; which one depends on the last
      // invalidate call.
      Canvas canvas = mInvalidateType == InvalidateType.DOCUMENT ? mDocumentCanvas : mTemporaryCanvas;

      mDocumentCanvas.setMatrix(mZoomMatrixInverted);
      mTemporaryCanvas.setMatrix(mZoomMatrixInverted);

      canvas.save();

      mDocumentCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
      mTemporaryCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

      // Both canvases are always created the same size, so this extent is the full bitmap
      // rectangle.
      Extent documentExtent = new Extent(0.0f, 0.0f, (float) mDocumentCanvas.getWidth(), (float) canvas.getHeight());

      CustomContext customContext = new CustomContext();
      customContext.canvas = mDocumentCanvas;
      customContext.extent = documentExtent;
      customContext.needCanvasRestore = false;

      mRenderer.commitDraw(mRenderer.draw(documentExtent, customContext));
      if (customContext.needCanvasRestore)
      {
        customContext.canvas.restore();
        customContext.needCanvasRestore = false;
      }

      customContext.canvas = mTemporaryCanvas;
      customContext.extent = clip;
      mRenderer.drawTemporaries(clip, customContext);
      if (customContext.needCanvasRestore)
      {
        customContext.canvas.restore();
        customContext.needCanvasRestore = false;
      }

      mRenderer.drawCapture(clip, customContext);
      if (customContext.needCanvasRestore)
      {
        customContext.canvas.restore();
        customContext.needCanvasRestore = false;
      }

      canvas.restore();
    }
  }

  public void setInvalidateType(InvalidateType type)
  {
    mInvalidateType = type;
  }

  @Override
  public void invalidate(int invalidateType)
  {
    // The whole bitmap size, mapped through the view transform's imap, becomes the pending area.
    // The type is stored even when drawing is not possible.
    synchronized (mDrawExtent)
    {
      setInvalidateType(AtkConvertor.toInvalidateType(invalidateType));
      if (mDocumentBitmap == null || !canDraw())
        return;

      Point screenSize = mViewTransform.imap(mDocumentBitmap.getWidth(), mDocumentBitmap.getHeight());
      mDrawExtent.set(0, 0, screenSize.getX(), screenSize.getY());
    }
    // The loop is woken only in DRAWING; in other states the area stays pending until setState.
    if (mState == DocumentRenderingView.State.DRAWING)
    {
      mStateLock.lock();
      try
      {
        mStateCondition.signal();
      } finally
      {
        mStateLock.unlock();
      }
    }
  }

  @Override
  public void invalidate(Extent area, int invalidateType)
  {
    // Nothing is recorded while canDraw is false.
    if (area == null || !canDraw())
      return;

    synchronized (mDrawExtent)
    {
      // Areas added before the loop wakes accumulate here and are drawn together in one pass.
      mDrawExtent.add(area);
    }

    // The area is deleted here, so the caller must not use it after this call.
    area.delete();

    setInvalidateType(AtkConvertor.toInvalidateType(invalidateType));

    if (mState == DocumentRenderingView.State.DRAWING)
    {
      mStateLock.lock();
      try
      {
        // if already in run() in a state that leads to drawing, you don't have
        // to wake thread up, because
        // the next stage in run() is done before entering wait(...)
        mStateCondition.signal();
      } finally
      {
        mStateLock.unlock();
      }
    }
  }
}
