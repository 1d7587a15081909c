/*
 * Runs a rendering loop on its own thread that draws a Renderer's layout into an offscreen bitmap
 * and copies that bitmap to a SurfaceHolder's surface. The renderer calls back through the
 * IPageView draw methods, and each callback deletes the native objects it is handed. invalidate
 * calls merge dirty areas into mDrawExtent and signal mStateCondition; the loop takes the pending
 * extent, redraws only that area of the bitmap in updateBitmap, then posts the whole bitmap.
 * setState drives the loop, configure freezes it while swapping renderers, and nothing is drawn
 * until a bitmap and canvas have been supplied and the state is not STOPPED.
 */
package com.evtatec.atk.math.widget.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.Log;
import android.view.SurfaceHolder;

import com.evtatec.atk.core.Extent;
import com.evtatec.atk.core.Glyph;
import com.evtatec.atk.core.GlyphSlices;
import com.evtatec.atk.core.GuideData;
import com.evtatec.atk.core.IPageView;
import com.evtatec.atk.core.InkStroke;
import com.evtatec.atk.core.InkStyle;
import com.evtatec.atk.core.Layout;
import com.evtatec.atk.core.LayoutGroup;
import com.evtatec.atk.core.LayoutItemArc;
import com.evtatec.atk.core.LayoutItemDecoration;
import com.evtatec.atk.core.LayoutItemLine;
import com.evtatec.atk.core.LayoutItemObject;
import com.evtatec.atk.core.LayoutItemPoint;
import com.evtatec.atk.core.LayoutItemString;
import com.evtatec.atk.core.LayoutItemStroke;
import com.evtatec.atk.core.Parallelogram;
import com.evtatec.atk.core.Point;
import com.evtatec.atk.core.Rectangle;
import com.evtatec.atk.core.Renderer;
import com.evtatec.atk.core.Transform;
import com.evtatec.atk.core.ViewTransform;
import com.evtatec.atk.core.ui.AndroidStroker;
import com.evtatec.atk.core.ui.IStroker;
import com.evtatec.atk.math.widget.debug.Debug;
import com.evtatec.atk.math.widget.listener.IMathAnimationListener;
import com.evtatec.atk.math.widget.views.InkView;
import com.evtatec.atk.math.widget.views.SquareRootPathBuilder;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Rendering thread.
 */
public class RenderingRunnable implements IPageView<Canvas>, Runnable
{
  private static final String TAG = "RenderingRunnable";
  /**
   * Every log call in this class is gated on this flag.
   */
  private static final boolean DBG = Debug.DBG_ENABLED;
  /** Default (reference) stroking algorithm. */
  private static final IStroker.Stroking DEFAULT_STROKER = IStroker.Stroking.FELT_PEN;

  /**
   * Current rendering mode; setState writes it under mStateLock, while run() and invalidate read
   * it; STOPPED ends the loop.
   */
  private InkView.State mState = InkView.State.STOPPED;
  /**
   * The loop awaits mStateCondition under this lock; setState and both invalidate methods signal
   * it.
   */
  private final ReentrantLock mStateLock = new ReentrantLock();
  private final Condition mStateCondition = mStateLock.newCondition();

  /**
   * Pending dirty area awaiting redraw, guarded by synchronizing on the object itself; run()
   * resets it to inverted bounds (min above max), which the loop treats as nothing pending.
   */
  private final Extent mDrawExtent = new Extent();
  /**
   * Turns core paths into Android paths; _preparePaint resets its width and stroking algorithm
   * before each primitive.
   */
  private final AndroidStroker mAndroidStroker = new AndroidStroker(0, DEFAULT_STROKER);
  /**
   * Reused output of the stroker, reset after every stroke so paths never accumulate.
   */
  private final android.graphics.Path mAndroidPath = new android.graphics.Path();
  /**
   * Shared paint reconfigured by _preparePaint before every primitive, so no setting carries over
   * between items.
   */
  private final Paint mBrushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Scratch path and matrix reused by _drawStandardGlyph to build and fit each text glyph.
   */
  private final android.graphics.Path mPath = new android.graphics.Path();
  private final Matrix mPathMatrix = new Matrix();
  /**
   * Built in configure from the view transform and installed on the bitmap canvas before every
   * partial redraw.
   */
  private final Matrix mZoomMatrixInverted = new Matrix();
  /**
   * Guards swaps of the bitmap, bitmap canvas and renderer against the loop's drawing, so a
   * recycled bitmap or deleted renderer is not used mid-frame.
   */
  private final Object mHolderLock = new Object();
  private final Paint mDebugPaint = new Paint();
  /**
   * When true, each glyph's bounding box is filled with mDebugPaint before the glyph is drawn.
   */
  private boolean mDisplayOuterRectangle = false;
  private IMathAnimationListener mListener;
  /**
   * Weak so this runnable does not keep the surface holder alive; once cleared or collected, the
   * loop stops posting to the surface.
   */
  private final WeakReference<SurfaceHolder> mHolder;

  /**
   * Offscreen target that keeps the rendered layout between frames; only dirty areas of it are
   * redrawn.
   */
  private Bitmap mBitmap;
  private Canvas mBitmapCanvas;
  private Renderer mRenderer;
  /**
   * Supplies the transform for configure and the mapping used by the whole-view invalidate.
   */
  private ViewTransform mViewTransform;


  /**
   * Create the rendering thread.
   * @param holder SurfaceHolder (for display)
   * @param listener math animation listener
   */
  public RenderingRunnable(final SurfaceHolder holder, final IMathAnimationListener listener)
  {
    this.mHolder = new WeakReference<>(holder);
    this.mListener = listener;

    // The debug paint is set up only when the outer-rectangle display is enabled.
    if (this.mDisplayOuterRectangle)
    {
      this.mDebugPaint.setColor(0x99AAFFAA);
      this.mDebugPaint.setStyle(Paint.Style.FILL);
    }
  }

  /**
   * Check whether it is possible to render.
   * @return true if it is possible to render
   */
  private boolean canDraw()
  {
    // Every condition is needed: STOPPED means the loop is ending, and a recycled bitmap must not
    // be drawn into or posted even while the reference is still held.
    return  (this.mState != InkView.State.STOPPED) &&
            (this.mBitmap != null) &&
            (this.mBitmapCanvas != null) &&
            (this.mRenderer != null) &&
            !this.mBitmap.isRecycled();
  }

  /**
   * Set the rendering state.
   * @param state new state
   */
  public void setState(final InkView.State state)
  {
    // State change and signal happen under the same lock the loop waits on, so a waiting loop
    // wakes and sees the new value.
    this.mStateLock.lock();
    try
    {
      if (DBG)
      {
        switch (state)
        {
          case STOPPED:
            Log.d(TAG, "state changed to Stopped");
            break;
          case DRAWING:
            Log.d(TAG, "state changed to Drawing");
            break;
          case DRAWING_NOTIFY:
            Log.d(TAG, "state changed to Drawing (with notification)");
            break;
          case CLEARED:
            Log.d(TAG, "state changed to Cleared");
            break;
          case FROZEN:
            Log.d(TAG, "state changed to Frozen");
            break;
        }
      }

      this.mState = state;

      // Wake up the rendering thread so it can process the new state
      this.mStateCondition.signal();
    }
    finally
    {
      this.mStateLock.unlock();
    }
  }

  /**
   * Configure the renderer with a layout. Rendering is frozen first.
   * @param layout current layout
   * @param viewTransform current view transform
   * @return configured renderer, or null if it could not be attached
   */
  public Renderer configure(final Layout layout, final ViewTransform viewTransform)
  {
    if (DBG)
    {
      Log.d(TAG, "configure");
    }

    setState(InkView.State.FROZEN);    // freeze rendering

    // Copies the affine transform into an Android Matrix in row-major order [xScale xShear
    // xTranslate; yShear yScale yTranslate; 0 0 1]; e.g. xScale 2 with xTranslate 10 maps x = 5 to
    // 20.
    this.mViewTransform = viewTransform;
    final Transform transform = this.mViewTransform.transform();
    this.mZoomMatrixInverted.setValues(new float[]{transform.xScale(), transform.xShear(), transform.xTranslate(),
                                                   transform.yShear(), transform.yScale(), transform.yTranslate(),
                                                   0,                  0,                  1});

    // setView registers this object as the renderer's page view, so the renderer's draw callbacks
    // land in the methods below.
    final Renderer renderer = new Renderer(layout);
    // If attaching throws a NullPointerException, the new renderer is deleted, null is returned
    // and any previous renderer stays in place.
    try
    {
      renderer.setView(this);

      // The swap happens under mHolderLock so updateBitmap never draws with a renderer that is
      // being deleted; the old one is detached before deletion.
      synchronized (this.mHolderLock)
      {
        if (this.mRenderer != null)
        {
          this.mRenderer.setView(null);
          this.mRenderer.delete();
        }

        this.mRenderer = renderer;
      }
    }
    catch (final NullPointerException e)
    {
      renderer.delete();
      return null;
    }

    // The state stays FROZEN here; a caller must set a drawing state afterwards for anything to
    // appear.
    return this.mRenderer;
  }

  /**
   * Release renderer.
   */
  public void releaseRenderer()
  {
    // Detaches before deleting and nulls the field, so canDraw is false and later calls are
    // no-ops.
    synchronized (this.mHolderLock)
    {
      if (this.mRenderer != null)
      {
        this.mRenderer.setView(null);
        this.mRenderer.delete();
        this.mRenderer = null;
      }
    }
  }

  /**
   * Release resources.
   */
  public void release()
  {
    if (DBG)
    {
      Log.d(TAG, "release");
    }

    // Listener and holder are dropped first, so no further notifications or surface posts start.
    this.mListener = null;
    this.mHolder.clear();
    // Setting STOPPED signals the rendering thread so its loop ends; the bitmap is recycled right
    // after under mHolderLock.
    setState(InkView.State.STOPPED);
    // Recycling under mHolderLock keeps it from overlapping a bitmap copy in the loop, which
    // rechecks canDraw under the same lock.
    synchronized (this.mHolderLock)
    {
      this.mBitmapCanvas = null;
      if (this.mBitmap != null)
      {
        this.mBitmap.recycle();
        this.mBitmap = null;
      }
    }
    if (this.mViewTransform != null)
    {
      this.mViewTransform.delete();
    }
    this.mViewTransform = null;
    releaseRenderer();

    this.mDrawExtent.delete();
  }

  /**
   * Returns if bitmap canvas is initialized or not.
   */
  public boolean isBitmapCanvasInitialized()
  {
    // Checks only the bitmap; the canvas is set alongside it by both initializing methods.
    return this.mBitmap != null;
  }

  /**
   * Apply a new bitmap and bitmap canvas.
   * @param bitmap bitmap
   * @param canvas bitmap canvas
   */
  public void initializeWithDrawingObjects(final Bitmap bitmap, final Canvas canvas)
  {
    if (DBG)
    {
      Log.d(TAG, "initializeWithDrawingObjects");
    }
    // Sets the fields without taking mHolderLock and without recycling any earlier bitmap;
    // updateDrawingObjects handles replacement.
    this.mBitmap = bitmap;
    this.mBitmapCanvas = canvas;
  }

  /**
   * Apply a new bitmap and bitmap canvas, recycling the previous bitmap.
   * @param bitmap bitmap
   * @param canvas bitmap canvas
   */
  public void updateDrawingObjects(final Bitmap bitmap, final Canvas canvas)
  {
    if (DBG)
    {
      Log.d(TAG, "updateDrawingObjects");
    }
    // Expects a previous bitmap from initializeWithDrawingObjects, since the old one is recycled
    // after the swap, outside the lock.
    final Bitmap oldBitmap = this.mBitmap;
    synchronized (this.mHolderLock)
    {
      this.mBitmap = bitmap;
      this.mBitmapCanvas = canvas;
    }
    oldBitmap.recycle();
  }

  /**
   * Rendering thread loop.
   */
  @Override
  public void run()
  {
    if (DBG)
    {
      Log.d(TAG, "rendering thread loop started");
    }

    // Local snapshot of the dirty area, reused on every iteration and deleted when the loop ends.
    final Extent drawExtent = new Extent();

    while (this.mState != InkView.State.STOPPED && !Thread.interrupted())
    {
      // When drawing is not possible, the iteration goes straight to the wait below.
      if (canDraw())
      {
        // May be null after release or once the holder is collected; then the bitmap is still
        // updated but nothing is posted.
        final SurfaceHolder holder = this.mHolder.get();

        switch (this.mState)
        {
          case FROZEN:
            if (DBG)
            {
              Log.d(TAG, "frozen step");
            }
            // Do nothing
            break;

          case CLEARED:
            if (DBG)
            {
              Log.d(TAG, "cleared step");
            }

            // Clear the screen.
            if (holder != null)
            {
              // The canvas is always unlocked and posted in finally, even if clearing throws.
              final Canvas canvas = holder.lockCanvas();
              try
              {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
              }
              finally
              {
                holder.unlockCanvasAndPost(canvas);
              }
            }
            break;

          case DRAWING:
          case DRAWING_NOTIFY:
            if (DBG)
            {
              Log.d(TAG, "drawing step");
            }

            // Retrieve current draw extent
            synchronized (this.mDrawExtent)
            {
              // Takes the pending extent and resets the shared one under its lock, so
              // invalidations arriving during the redraw collect into a fresh extent for the next
              // pass.
              drawExtent.set(this.mDrawExtent.getXMin(), this.mDrawExtent.getYMin(),
                             this.mDrawExtent.getXMax(), this.mDrawExtent.getYMax());
              this.mDrawExtent.set(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
            }

            // Update the bitmap
            if (drawExtent.getWidth() > 0)
            {
              updateBitmap(drawExtent);
              drawExtent.set(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
            }
            if (holder != null)
            {
              final Canvas canvas = holder.lockCanvas();
              try
              {
                // canDraw is checked again under mHolderLock because release or
                // updateDrawingObjects may have replaced or recycled the bitmap since the first
                // check.
                synchronized (this.mHolderLock)
                {
                  if (canDraw())
                  {
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    canvas.drawBitmap(this.mBitmap, 0, 0, this.mBitmapPaint);
                  }
                }
              }
              finally
              {
                holder.unlockCanvasAndPost(canvas);
              }
            }
            // In DRAWING_NOTIFY the listener is told after each posted frame; the state is left
            // unchanged.
            if (this.mState == InkView.State.DRAWING_NOTIFY)
            {
              if (this.mListener != null)
              {
                this.mListener.onMathAnimationCanHide();
              }
            }
            break;

          default:
            // Do nothing
            break;
        }
      }

      this.mStateLock.lock();
      try
      {
        // toTerminate set to true makes the thread await a signal before the next iteration.
        boolean toTerminate = false;

        // Wait for a signal in frozen mode
        if (this.mState == InkView.State.FROZEN)
        {
          toTerminate = true;
        }
        // Wait for a signal
        else if (this.mState != InkView.State.DRAWING)
        {
          toTerminate = true;
        }
        // Wait only if current draw extent is empty
        else
        {
          // In DRAWING the thread keeps looping without waiting while work is pending, so
          // invalidations posted during the last redraw are handled even if their signal came
          // before this wait.
          synchronized (this.mDrawExtent)
          {
            if (this.mDrawExtent.getWidth() <= 0)
            {
              toTerminate = true;
            }
          }
        }

        // Wait for a state change or an invalidation
        if (toTerminate)
        {
          this.mStateCondition.await();
        }
      }
      catch (final InterruptedException ignored)
      {
      }
      finally
      {
        this.mStateLock.unlock();
      }
    }

    // The loop has ended, so the local snapshot is released here.
    drawExtent.delete();

    if (DBG)
    {
      Log.d(TAG, "rendering thread loop finished");
    }
  }

  // Draw a specific path
  private void draw(final com.evtatec.atk.core.Path path, final InkStyle style, final int[] pageRect,
                    final Canvas viewCanvas, final Transform transform)
  {
    if (DBG)
    {
      Log.d(TAG, "draw path");
    }
    // Paint and stroker are configured from the style before stroking, since the stroker reads
    // width and algorithm when building the outline.
    _preparePaint(style, this.mBrushPaint, false);
    this.mAndroidStroker.stroke(path, this.mAndroidPath);
    viewCanvas.drawPath(this.mAndroidPath, this.mBrushPaint);
    this.mAndroidPath.reset();

    // Memory management
    if (path != null)
    {
      // This helper owns the path, style and transform it receives and deletes them.
      path.delete();
    }
    if (style != null)
    {
      style.delete();
    }
    if (transform != null)
    {
      transform.delete();
    }
  }

  @Override
  public void draw(final int color, final Canvas viewCanvas)
  {
    if (DBG)
    {
      Log.d(TAG, "draw color #" + Integer.toHexString(color).toUpperCase());
    }
    // Fills the canvas with the color; inside updateBitmap this stays within the current clip.
    viewCanvas.drawColor(color);
  }

  @Override
  public void draw(final InkStroke inkStroke, final InkStyle style, final int[] pageRect, final Canvas viewCanvas,
                   final Transform transform)
  {
    if (DBG)
    {
      Log.d(TAG, "draw ink stroke");
    }
    try
    {
      // The stroke's path is passed on and deleted by the private draw helper.
      draw(inkStroke.getPath(), style, pageRect, viewCanvas, transform);
    }
    finally
    {
      // Memory management
      if (inkStroke != null)
      {
        inkStroke.delete();
      }
      if (style != null)
      {
        style.delete();
      }
      if (transform != null)
      {
        transform.delete();
      }
    }
  }

  @Override
  public void draw(final LayoutItemStroke item, final InkStyle style, final int[] pageRect, final Canvas viewCanvas,
                   final Transform transform)
  {
    if (DBG)
    {
      Log.d(TAG, "draw layout item stroke");
    }
    try
    {
      // The item's path is handed to the private draw helper, which deletes it.
      draw(item.getPath(), style, pageRect, viewCanvas, transform);
    }
    finally
    {
      // Memory management
      if (item != null)
      {
        item.delete();
      }
      if (style != null)
      {
        style.delete();
      }
      if (transform != null)
      {
        transform.delete();
      }
    }
  }

  @Override
  public void draw(final LayoutItemLine item, final InkStyle style, final int[] pageRect, final Canvas viewCanvas,
                   final Transform transform)
  {
    // Not drawn; memory management only
    if (item != null)
    {
      item.delete();
    }
    if (style != null)
    {
      style.delete();
    }
    if (transform != null)
    {
      transform.delete();
    }
  }

  @Override
  public void draw(final LayoutItemArc item, final InkStyle style, final int[] pageRect, final Canvas viewCanvas,
                   final Transform transform)
  {
    // Not drawn; memory management only
    if (item != null)
    {
      item.delete();
    }
    if (style != null)
    {
      style.delete();
    }
    if (transform != null)
    {
      transform.delete();
    }
  }

  @Override
  public void draw(final LayoutItemPoint item, final InkStyle style, final int[] pageRect, final Canvas viewCanvas,
                   final Transform transform)
  {
    // Not drawn; memory management only
    if (item != null)
    {
      item.delete();
    }
    if (style != null)
    {
      style.delete();
    }
    if (transform != null)
    {
      transform.delete();
    }
  }

  @Override
  public void draw(final LayoutItemString item, final List<Glyph> glyphs, final List<InkStyle> styles, final int[] pageRect,
                   final Canvas viewCanvas, final Transform transform)
  {
    if (DBG)
    {
      Log.d(TAG, "draw layout item string");
    }
    try
    {
      // With no glyph or no style the string is logged and skipped; the finally block still
      // deletes the arguments.
      if ((item.getGlyphCount() == 0) || (item.getStyleCount() == 0))
      {
        Log.e(TAG, "Failed to draw LayoutItemString because of inconsistency of parameters");
        return;
      }
      // Only the first glyph with the first style is drawn; _draw deletes both of them.
      final InkStyle style = item.getStyleAt(0);
      _draw(item.getGlyphAt(0), style, viewCanvas);
    }
    finally
    {
      // Memory management
      if (item != null)
      {
        item.delete();
      }
      if (glyphs != null)
      {
        for (final Glyph glyph : glyphs)
        {
          glyph.delete();
        }
      }
      if (transform != null)
      {
        transform.delete();
      }
    }
  }

  /**
   * Nothing is drawn for objects; type and color are ignored.
   */
  @Override
  public void draw(final LayoutItemObject item, final String type, final String color, final Rectangle rect,
                   final Transform transform, final Canvas viewCanvas)
  {
    // Memory management
    if (item != null)
    {
      item.delete();
    }
    if (rect != null)
    {
      rect.delete();
    }
    if (transform != null)
    {
      transform.delete();
    }
  }

  @Override
  public void draw(final Rectangle rectangle, final InkStyle style, final int[] pageRect, final Canvas viewCanvas)
  {
    if (DBG)
    {
      Log.d(TAG, "draw rectangle");
    }
    _preparePaint(style, this.mBrushPaint, false);
    // Whether the rectangle is filled or outlined depends on the style's brush, through
    // _preparePaint.
    viewCanvas.drawRect(AtkConvertor.toRectF(rectangle), this.mBrushPaint);

    // Memory management
    if (style != null)
    {
      style.delete();
    }
    if (rectangle != null)
    {
      rectangle.delete();
    }
  }


  @Override
  public void draw(final GuideData item, final InkStyle style, final Canvas viewCanvas)
  {
    // Not drawn; memory management only
    if (item != null)
    {
      item.delete();
    }
    if (style != null)
    {
      style.delete();
    }
  }

  @Override
  public void draw(final LayoutItemDecoration item, final InkStyle style, final int[] pageRect, final Canvas viewCanvas,
                   final Transform transform)
  {
    // Not drawn; memory management only
    if (item != null)
    {
      item.delete();
    }
    if (style != null)
    {
      style.delete();
    }
    if (transform != null)
    {
      transform.delete();
    }
  }

  @Override
  public void drawSelection(final com.evtatec.atk.core.Path path, final Canvas viewCanvas)
  {
    // Not drawn; memory management only
    if (path != null)
    {
      path.delete();
    }
  }

  // Draw a string representing a glyph
  private void _draw(final Glyph glyph, final InkStyle style, final Canvas canvas)
  {
    if (DBG)
    {
      Log.d(TAG, "draw glyph");
    }
    // The box uses the parallelogram origin plus its Ux and Vy lengths only, giving an
    // axis-aligned rectangle; e.g. x 10, y 20, Ux 30, Vy 40 gives RectF(10, 20, 40, 60).
    final Parallelogram parallelogram = glyph.getParallelogram();
    // Retrieve parallelogram representing bounding box
    final float xMin = parallelogram.getX();
    final float yMin = parallelogram.getY();
    final float xMax = xMin + parallelogram.getUx();
    final float yMax = yMin + parallelogram.getVy();
    parallelogram.delete();
    final RectF rectangle = new RectF(xMin, yMin, xMax, yMax);

    // Debug function
    if (this.mDisplayOuterRectangle)
    {
      canvas.drawRect(rectangle, this.mDebugPaint);
    }

    // The square root sign is built as a path sized to the box, so it is drawn without text
    // settings; every other label is drawn as text.
    if ("\u221A".equals(glyph.getLabel()))
    {
      _preparePaint(style, this.mBrushPaint, false);
      this._drawSquareRoot(glyph, rectangle, canvas);
    }
    else
    {
      _preparePaint(style, this.mBrushPaint, true);
      this._drawStandardGlyph(glyph, rectangle, canvas);
    }

    // _draw owns the glyph and style it receives and deletes them after drawing.
    glyph.delete();
    if (style != null)
    {
      style.delete();
    }
  }

  private void _drawSquareRoot(final Glyph glyph, final RectF rectangle, final Canvas canvas)
  {
    // Only the left slice value is passed to the path builder; the slices object is deleted before
    // drawing.
    GlyphSlices slices = glyph.getSlices();
    Path symbol = SquareRootPathBuilder.getSquareRootPath(rectangle, slices.getLeft());
    slices.delete();
    canvas.drawPath(symbol, this.mBrushPaint);
  }

  private void _drawStandardGlyph(final Glyph glyph, final RectF rectangle, final Canvas canvas)
  {
    // Draw standard glyph as text
    String label = glyph.getLabel();
    this.mPath.reset();
    // The text outline is built at the origin and then fitted to the glyph box below.
    this.mBrushPaint.getTextPath(label, 0, label.length(), 0, 0, this.mPath);

    // Transform path according to bounding box
    RectF pathRect = new RectF();
    this.mPath.computeBounds(pathRect, true);
    this.mPathMatrix.reset();
    // FILL scales each axis on its own, so the text is stretched to the box; e.g. text bounds 10
    // wide by 12 tall fitted to a 30 by 40 box give scales 3 and 40/12.
    this.mPathMatrix.setRectToRect(pathRect, rectangle, Matrix.ScaleToFit.FILL);
    this.mPath.transform(this.mPathMatrix);
    canvas.drawPath(this.mPath, this.mBrushPaint);
  }

  /**
   * Perform an invalidation on the whole view.
   */
  @Override
  public void invalidate(int tag)
  {
    if (DBG)
    {
      Log.d(TAG, "invalidate global");
    }
    synchronized (this.mDrawExtent)
    {
      // Checked under the extent lock so the bitmap size read below matches a drawable state.
      if ((this.mBitmap == null) || !canDraw())
      {
        if (DBG)
        {
          Log.d(TAG, "invalidate global cancelled");
        }
        return;
      }

      // Update draw extent according to the render target width and height
      final Point bitmapPixelSize = this.mViewTransform.imap(this.mBitmap.getWidth(), this.mBitmap.getHeight());
      this.mDrawExtent.set(0, 0, bitmapPixelSize.getX(), bitmapPixelSize.getY());
    }

    // Signal thread state to be able to process
    if (this.mState == InkView.State.DRAWING)
    {
      this.mStateLock.lock();
      try
      {
        this.mStateCondition.signal();
      }
      finally
      {
        this.mStateLock.unlock();
      }
    }
  }

  /**
   * Perform an invalidation on the given extent.
   */
  @Override
  public void invalidate(final Extent extent, int tag)
  {
    if (DBG)
    {
      Log.d(TAG, "invalidate specific");
    }
    // A null extent or an undrawable state cancels the invalidation.
    if ((extent == null) || !canDraw())
    {
      if (DBG)
      {
        Log.d(TAG, "invalidate specific cancelled");
      }
      return;
    }
    synchronized (this.mDrawExtent)
    {
      // Compute the final extent according to the previous one
      this.mDrawExtent.add(extent);
    }
    // The caller hands over the extent, and it is deleted after being merged.
    extent.delete();

    // Signal thread state to be able to process
    if (this.mState == InkView.State.DRAWING)
    {
      this.mStateLock.lock();
      try
      {
        this.mStateCondition.signal();
      }
      finally
      {
        this.mStateLock.unlock();
      }
    }
  }

  /**
   * Group changes redraw nothing; the group is only released.
   */
  @Override
  public void groupChanged(final LayoutGroup group, final Canvas viewCanvas)
  {
    // Memory management
    group.delete();
  }

  /**
   * Returned without locking; the bitmap may be recycled later by release or updateDrawingObjects.
   */
  public Bitmap getBitmap()
  {
    return this.mBitmap;
  }

  /**
   * Matches the brush name to a stroking algorithm ignoring case, e.g. "quad_bezier" gives
   * QUAD_BEZIER; a null or unknown name gives DEFAULT_STROKER.
   */
  private IStroker.Stroking _getStroking(final String brush)
  {
    return  IStroker.Stroking.DYNAMIC_ENVELOPE.name().equalsIgnoreCase(brush) ? IStroker.Stroking.DYNAMIC_ENVELOPE :
              IStroker.Stroking.QUAD_BEZIER.name().equalsIgnoreCase(brush) ? IStroker.Stroking.QUAD_BEZIER :
                IStroker.Stroking.POLYLINE.name().equalsIgnoreCase(brush) ? IStroker.Stroking.POLYLINE :
                  IStroker.Stroking.FELT_PEN.name().equalsIgnoreCase(brush) ? IStroker.Stroking.FELT_PEN :
                    IStroker.Stroking.FOUNTAIN_PEN.name().equalsIgnoreCase(brush) ? IStroker.Stroking.FOUNTAIN_PEN :
                      IStroker.Stroking.CALLIGRAPHIC_QUILL.name().equalsIgnoreCase(brush) ? IStroker.Stroking.CALLIGRAPHIC_QUILL :
                        IStroker.Stroking.CALLIGRAPHIC_BRUSH.name().equalsIgnoreCase(brush) ? IStroker.Stroking.CALLIGRAPHIC_BRUSH :
                          IStroker.Stroking.QALAM.name().equalsIgnoreCase(brush) ? IStroker.Stroking.QALAM : DEFAULT_STROKER;
  }

  /**
   * The style must be non-null; this sets both the stroker and the paint, so each later draw
   * matches the current item.
   */
  private void _preparePaint(final InkStyle style, final Paint paint, final boolean isText)
  {
    // Change stroker pen width to match glyph style
    this.mAndroidStroker.setWidth(style.getWidth());

    final IStroker.Stroking type = this._getStroking(style.getBrush());
    this.mAndroidStroker.setStroking(type);

    // Configure paint according to stroker algorithm
    switch (type)
    {
      case DYNAMIC_ENVELOPE:
      case FELT_PEN:
      case FOUNTAIN_PEN:
      case CALLIGRAPHIC_QUILL:
      case CALLIGRAPHIC_BRUSH:
      case QALAM:
        paint.setStyle(Paint.Style.FILL);
        break;

      default:
        paint.setStyle(Paint.Style.STROKE);
        break;
    }

    // Font settings are applied only for glyphs drawn as text.
    if (isText)
    {
      paint.setTypeface(FontManager.getTypeface(style.getFontFamily(), style.getFontStyle()));
      paint.setTextSize(style.getFontSize());
    }
    paint.setStrokeWidth(style.getWidth());
    paint.setColor(style.getColor());
  }

  private void updateBitmap(final Extent drawExtent)
  {
    // canDraw is checked here and again under mHolderLock, since the bitmap or renderer may be
    // swapped in between.
    if (!canDraw())
    {
      if (DBG)
      {
        Log.d(TAG, "draw extent cancelled");
      }
      return;
    }

    if (DBG)
    {
      final String drawExtentText =
        "[" + drawExtent.getXMin() + "," + drawExtent.getYMin() + "," + drawExtent.getXMax() + "," +
        drawExtent.getYMax() + "]";
      Log.d(TAG, "draw extent " + drawExtentText);
    }

    if (this.mHolder.get() != null)
    {
      synchronized (this.mHolderLock)
      {
        if (!canDraw())
        {
          if (DBG)
          {
            Log.d(TAG, "draw extent cancelled");
          }
        }
        else
        {
          // The matrix is set before save, so restore removes only the clip and the transform
          // stays for the next pass.
          this.mBitmapCanvas.setMatrix(this.mZoomMatrixInverted);
          this.mBitmapCanvas.save();
          this.mBitmapCanvas.clipRect(drawExtent.getXMin(), drawExtent.getYMin(), drawExtent.getXMax(),
                                      drawExtent.getYMax());
          // Clearing the clipped area to transparent first stops old content from showing under
          // the redrawn items.
          this.mBitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
          this.mRenderer.commitDraw(this.mRenderer.draw(drawExtent, this.mBitmapCanvas));

          // Temporaries and capture are drawn after the committed layout, so they appear on top of
          // it.
          this.mRenderer.drawTemporaries(drawExtent, this.mBitmapCanvas);
          this.mRenderer.drawCapture(drawExtent, this.mBitmapCanvas);
          this.mBitmapCanvas.restore();
        }
      }
    }
  }
}
