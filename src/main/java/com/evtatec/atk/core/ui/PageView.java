/*
 * Draws items from a native layout engine onto the Android Canvas held in a CustomContext: ink
 * strokes, lines with optional arrow heads, elliptic arcs, string glyphs, rectangles, guide line
 * sets, decorations and selection outlines. Most draw overloads receive a bridge object they own,
 * so they wrap their work in try/finally and call delete() even when drawing throws. One Paint,
 * one Matrix, scratch paths and rectangles, and one AndroidStroker are shared by every call, so
 * settings one draw leaves behind stay until another draw overwrites them. groupChanged clips the
 * canvas for active blocks and uses context.needCanvasRestore so the next group change restores it
 * first. The invalidate calls forward to the IUpdatableRendering given at construction.
 */
package com.evtatec.atk.core.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

import com.evtatec.atk.core.CaptureInfo;
import com.evtatec.atk.core.CenterEllipticArc;
import com.evtatec.atk.core.Extent;
import com.evtatec.atk.core.Glyph;
import com.evtatec.atk.core.GuideData;
import com.evtatec.atk.core.GuideType;
import com.evtatec.atk.core.HorizontalLineSet;
import com.evtatec.atk.core.IPageView;
import com.evtatec.atk.core.InkDecorationType;
import com.evtatec.atk.core.InkStroke;
import com.evtatec.atk.core.InkStyle;
import com.evtatec.atk.core.LayoutGroup;
import com.evtatec.atk.core.LayoutItemArc;
import com.evtatec.atk.core.LayoutItemDecoration;
import com.evtatec.atk.core.LayoutItemLine;
import com.evtatec.atk.core.LayoutItemObject;
import com.evtatec.atk.core.LayoutItemPoint;
import com.evtatec.atk.core.LayoutItemString;
import com.evtatec.atk.core.LayoutItemStroke;
import com.evtatec.atk.core.LineSegment;
import com.evtatec.atk.core.Parallelogram;
import com.evtatec.atk.core.Point;
import com.evtatec.atk.core.Rectangle;
import com.evtatec.atk.core.SWIGVectorGlyph;
import com.evtatec.atk.core.Transform;
import com.evtatec.atk.core.TransformUtils;
import com.evtatec.atk.core.VerticalLineSet;
import com.evtatec.atk.core.ui.utils.FontManager;

import java.util.List;

/**
 * Reads three members of CustomContext: canvas as the drawing target, extent to bound guide lines,
 * and needCanvasRestore to track a pending clip.
 */
public class PageView implements IPageView<CustomContext>
{

  // region Private static attributes

  private static final String TAG = "PageView";

  /**
   * Matched as a substring of the brush name, so any brush whose name contains it is drawn with
   * DASH_PATH_EFFECT.
   */
  private static final String DASH_STROKE_STYLE = "dash";

  /**
   * Compared with equals, so only this exact fill style value triggers a fill pass.
   */
  private static final String SOLID_FILL_STYLE  = "solid";

  // region Selection attributes
  private static final float SELECTION_STROKE_WIDTH = 0.5f;
  /**
   * Same RGB as SELECTION_STROKE_COLOR but with alpha 0x80, so the highlighted area stays
   * see-through.
   */
  private static final int SELECTION_FILL_COLOR = 0x8044AADF;
  private static final int SELECTION_STROKE_COLOR = 0xFF44AADF;
  /**
   * Dashes of 2 units on and 2 units off, starting at phase 0.
   */
  private static final PathEffect DASH_PATH_EFFECT = new DashPathEffect(new float[]{2, 2}, 0);


  /**
   * Length is measured back along the line from the tip; width is the full span across the base of
   * the head.
   */
  private static final float ARROW_HEAD_LENGTH = 3.f;
  private static final float ARROW_HEAD_WIDTH = 4.f;

  // endregion

  // endregion

  // region Private members

  private Paint mBrushPaint;

  /**
   * Maps the text outline of a glyph onto its target rectangle in drawStandardGlyph.
   */
  private Matrix mPathMatrix;

  /**
   * Clip rectangle applied by groupChanged for an active block.
   */
  private RectF mClipBounds = new RectF();

  /**
   * Scratch rectangle reused for arc bounds, glyph outline bounds and plain rectangle bounds; it
   * holds no value between calls.
   */
  private RectF mBoundsF = new RectF();

  /**
   * May be null; both invalidate methods check it before forwarding.
   */
  private IUpdatableRendering mUpdatableRendering;

  /**
   * Starts with width 0; configurePaint sets width, stroking and smoothing again on every call.
   */
  private AndroidStroker mAndroidStroker = new AndroidStroker(0f, IStroker.Stroking.FELT_PEN);

  /**
   * Scratch path that each draw resets or refills before use.
   */
  private Path mAndroidPath = new Path();

  /**
   * Collects both arrow heads of a line in one path; it is reset for every line.
   */
  private Path mArrowPath = new Path();

  // endregion

  // region Construction / Destruction

  public PageView(IUpdatableRendering updatableRendering)
  {
    mUpdatableRendering = updatableRendering;

    mPathMatrix = new Matrix();

    // Anti-aliasing is set once here; every other paint attribute is set per draw.
    mBrushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  }

  // endregion

  // region Paint configuration

  private void configurePaint(InkStyle inkStyle)
  {
    configurePaint(inkStyle, false);
  }

  /**
   * Paint and stroker both get half the style width, so a width of 3 gives 1.5. Smoothing is off
   * only for "None" in any case; any other value, null included, turns it on. Paint style follows
   * whether the stroker's outline is filled. Typeface and text size change only when requested, so
   * other callers keep the previous font. Path effect and stroke cap are not set here; callers
   * that need them set them afterwards.
   */
  private void configurePaint(InkStyle inkStyle, boolean requireTypeface)
  {
    float strokeWidth = inkStyle.getWidth() / 2.f;
    mBrushPaint.setStrokeWidth(strokeWidth);
    mAndroidStroker.setWidth(strokeWidth);

    IStroker.Stroking stroking = mAndroidStroker.getStroking(inkStyle.getBrush());
    mAndroidStroker.setStroking(stroking);

    String smoothingStyle = inkStyle.getSmoothing();
    mAndroidStroker.setSmooth(!"None".equalsIgnoreCase(smoothingStyle));

    mBrushPaint.setStyle(mAndroidStroker.isFill() ? Paint.Style.FILL : Paint.Style.STROKE);

    if (requireTypeface)
    {
      mBrushPaint.setTypeface(FontManager.getTypeface(inkStyle.getFontFamily(),
                                                      inkStyle.getFontStyle()));
      mBrushPaint.setTextSize(inkStyle.getFontSize());
    }

    mBrushPaint.setColor(inkStyle.getColor());
  }

  // endregion

  // region IPageView<CustomContext> implementation

  @Override
  public void draw(int idx, CustomContext context)
  {
  }

  /**
   * Maps, strokes and draws a path, then for a "solid" fill style paints a second pass in the fill
   * color. Paint style is left as FILL after that pass.
   */
  private void draw(com.evtatec.atk.core.Path path, InkStyle inkStyle, int[] selIdx, CustomContext context, Transform dirtyTransform)
  {
    final Canvas canvas = context.canvas;
    configurePaint(inkStyle);

    if (dirtyTransform != null)
    {
      // The path is mapped before stroking, so the stroker's width is applied after the transform
      // and is not scaled by it.
      path = TransformUtils.mapped(path, dirtyTransform);
    }

    mAndroidStroker.stroke(path, mAndroidPath);

    String brush = inkStyle.getBrush();
    mBrushPaint.setPathEffect(brush.contains(DASH_STROKE_STYLE) ? DASH_PATH_EFFECT : null);

    canvas.drawPath(mAndroidPath, mBrushPaint);

    String fillStyle = inkStyle.getFillStyle();
    if (SOLID_FILL_STYLE.equals(fillStyle))
    {
      mBrushPaint.setStyle(Paint.Style.FILL);
      mBrushPaint.setColor(inkStyle.getFillColor());
      // The fill reuses the stroked outline in mAndroidPath, not the raw path, and is painted over
      // the stroke.
      canvas.drawPath(mAndroidPath, mBrushPaint);
    }
  }

  /**
   * Draws the stroke's path through the shared path routine; the finally block frees the bridge
   * object whether or not drawing throws.
   */
  @Override
  public void draw(InkStroke 		 draw_params_object, // frees object (SWIG)
                   InkStyle 		 inkStyle,
                   int[] 				 selIdx,
                   CustomContext context,
                   Transform		 dirtyTransform)
  {
    try
    {
      com.evtatec.atk.core.Path path = draw_params_object.getPath();
      draw(path, inkStyle, selIdx, context, dirtyTransform);
    }
    finally
    {
      draw_params_object.delete();
    }
  }

  /**
   * Same path as the InkStroke overload, for a stroke held in a layout item.
   */
  @Override
  public void draw(LayoutItemStroke draw_params_object, // frees object (SWIG)
                   InkStyle 				inkStyle,
                   int[] 						selIdx,
                   CustomContext 		context,
                   Transform 				dirtyTransform)
  {
    try
    {
      com.evtatec.atk.core.Path path = draw_params_object.getPath();
      draw(path, inkStyle, selIdx, context, dirtyTransform);
    }
    finally
    {
      draw_params_object.delete();
    }
  }

  /**
   * Sets the paint directly rather than through configurePaint, so stroker settings are untouched;
   * the ROUND cap set here stays on the paint afterwards. Arrow heads use the angle of the mapped
   * segment. For begin (0,0) and end (10,0) the angle is 0, the end head points along it and the
   * begin head uses angle plus pi, so it points back the other way.
   */
  @Override
  public void draw(LayoutItemLine draw_params_object, // frees object (SWIG)
                   InkStyle 				 inkStyle,
                   int[] 						 selIdx,
                   CustomContext 			 context,
                   Transform 					 dirtyTransform)
  {
    try
    {
      float angle;

      final int color = inkStyle.getColor();
      // A fully transparent line color draws nothing; the return still runs the finally block, so
      // the object is freed.
      if(Color.alpha(color) == 0)
        return;
      final String brush = inkStyle.getBrush();

      mBrushPaint.setColor(color);
      mBrushPaint.setPathEffect(brush.contains(DASH_STROKE_STYLE) ? DASH_PATH_EFFECT : null);
      mBrushPaint.setStrokeWidth(inkStyle.getWidth() / 2.f);
      mBrushPaint.setStyle(Paint.Style.STROKE);
      mBrushPaint.setStrokeCap(Paint.Cap.ROUND);

      LineSegment lineSegment = draw_params_object.getLineSegment();
      Point begin = lineSegment.getP1();
      Point end  = lineSegment.getP2();

      if (dirtyTransform != null) {
        begin = TransformUtils.mapped(begin, dirtyTransform);
        end = TransformUtils.mapped(end, dirtyTransform);
      }
      mAndroidPath.reset();
      mAndroidPath.moveTo(begin.getX(), begin.getY());
      mAndroidPath.lineTo(end.getX(), end.getY());
      Canvas canvas = context.canvas;
      canvas.drawPath(mAndroidPath, mBrushPaint);
      mBrushPaint.setPathEffect(null); // to avoid dashed arrow heads
      angle = (float) (Math.atan2(end.getY() - begin.getY(), end.getX() - begin.getX()));
      mBrushPaint.setStrokeWidth(inkStyle.getWidth() / 2.f);
      // When neither end has an arrow head the path stays empty and the drawPath below paints
      // nothing.
      mArrowPath.reset();
      if (draw_params_object.getFirstDecoration() == InkDecorationType.ARROW_HEAD)
        computeArrow(mArrowPath, begin, angle + (float) Math.PI, ARROW_HEAD_LENGTH, ARROW_HEAD_WIDTH);
      if (draw_params_object.getLastDecoration() == InkDecorationType.ARROW_HEAD)
        computeArrow(mArrowPath, end, angle, ARROW_HEAD_LENGTH, ARROW_HEAD_WIDTH);

      canvas.drawPath(mArrowPath, mBrushPaint);
    }
    finally
    {
      draw_params_object.delete();
    }
  }

  /**
   * Radii are multiplied only by the transform's x and y scale, while the center goes through map.
   */
  @Override
  public void draw(LayoutItemArc draw_params_object, // frees object (SWIG)
                   InkStyle 				inkStyle,
                   int[] 						selIdx,
                   CustomContext 		context,
                   Transform 				dirtyTransform)
  {
    try
    {
      // Given the arc center, its x/y-radii, and its start/sweep angle:
      //
      // 0/ computing arc _canvas_ bounds (center +/- x/y-radii)
      // 1/ mapping center and radii if needed
      // 2/ drawing the arc within these bounds

      // 0/
      CenterEllipticArc arc = draw_params_object.getCenterParametrization();

      float centerX     = arc.getCx();
      float centerY     = arc.getCy();
      float xRadius     = arc.getRx();
      float yRadius     = arc.getRy();

      // 1/
      if (dirtyTransform != null)
      {
        Point ctr = dirtyTransform.map(centerX, centerY);

        centerX = ctr.getX();
        centerY = ctr.getY();

        xRadius *= dirtyTransform.xScale();
        yRadius *= dirtyTransform.yScale();
      }

      float l = centerX - xRadius;
      float t = centerY - yRadius;
      float r = centerX + xRadius;
      float b = centerY + yRadius;

      float startAngle = arc.getStartAngle();
      float sweepAngle = arc.getSweepAngle();

      mBoundsF.set(l, t, r, b);

      // 2/
      mAndroidPath.reset();

      mAndroidPath.addArc(mBoundsF, startAngle, sweepAngle);

      // Canvas.drawArc takes degrees, so pi/2 from the arc becomes 90.
      startAngle = (float) Math.toDegrees(startAngle); // start angle
      sweepAngle = (float) Math.toDegrees(sweepAngle); // sweep angle

      String fillStyle = inkStyle.getFillStyle();
// TODO / Handle "dot" and "dash" styles better?..
      String brush = inkStyle.getBrush();

      mBrushPaint.setStrokeWidth(inkStyle.getWidth() / 2.f);
      mBrushPaint.setStrokeCap(Paint.Cap.ROUND);
      mBrushPaint.setPathEffect(brush.contains(DASH_STROKE_STYLE) ? DASH_PATH_EFFECT : null);

      Canvas canvas = context.canvas;

      int fillColor = inkStyle.getFillColor();
      // useCenter is true here, so the fill is a wedge closed through the center; it is skipped
      // when the fill color is fully transparent.
      if (SOLID_FILL_STYLE.equals(fillStyle) && (Color.alpha(fillColor) != 0))
      {
        mBrushPaint.setStyle(Paint.Style.FILL);
        mBrushPaint.setColor(fillColor);

        canvas.drawArc(mBoundsF, startAngle, sweepAngle, true, mBrushPaint);
      }

      int strokeColor = inkStyle.getColor();
      // The outline is drawn after the fill, so it sits on top, and only when the stroke color has
      // non-zero alpha.
      if (Color.alpha(strokeColor) != 0)
      {
        mBrushPaint.setStyle(Paint.Style.STROKE);
        mBrushPaint.setColor(strokeColor);

        // useCenter is false, so the stroke draws only the open arc, without the two radii.
        canvas.drawArc(mBoundsF, startAngle, sweepAngle, false, mBrushPaint);
      }
    }
    finally
    {
      draw_params_object.delete();
    }
  }

  @Override
  public void draw(LayoutItemPoint draw_params_object, // frees object (SWIG)
                   InkStyle 				inkStyle,
                   int[] 						selIdx,
                   CustomContext 		context,
                   Transform 				dirtyTransform)
  {
    try
    {
    }
    finally
    {
      draw_params_object.delete();
    }
  }

  @Override
  public void draw(LayoutItemString 					draw_params_object, // frees object (SWIG)
                   List<Glyph> 								glyphShapes,
                   final List<InkStyle> 			inkStyles,
                   int[] 											selIdx,
                   CustomContext 							context,
                   Transform 									dirtyTransform)
  {
    try
    {
      // Iterate over the string glyphs and draw each of them using its text outline

      int glyphStylesCount = draw_params_object.getGlyphCount();
      int inkStylesCount = draw_params_object.getStyleCount();

      // The log and return still pass through the outer finally, so the string object is freed.
      if ((glyphStylesCount == 0) || (inkStylesCount == 0))
      {
        Log.e(TAG, "Failed to draw LayoutItemString because of inconsistency of parameters");
        return;
      }
      // Only the first style is used for all glyphs
      InkStyle inkStyle = draw_params_object.getStyleAt(0);

      Glyph glyph;
      for (int i = 0; i < glyphStylesCount; ++i)
      {
        // Each glyph is a separate bridge object, freed in its own finally right after drawing,
        // even if drawing throws.
        glyph = draw_params_object.getGlyphAt(i);

        try
        {
          draw(glyph, inkStyle, context, dirtyTransform);
        }
        finally
        {
          glyph.delete();
        }
      }

    }
    finally
    {
      draw_params_object.delete();
      // The glyph list is freed only when it is a bridge vector; any other List implementation is
      // left alone.
      if (glyphShapes != null && glyphShapes instanceof SWIGVectorGlyph)
      {
        // (Tell bridge to delete actual vector.)
        glyphShapes.clear();
        ((SWIGVectorGlyph) glyphShapes).delete();
      }
    }
  }

  /**
   * Draws one glyph with a transparent color skipped. Only translation and scale of the transform
   * are used.
   */
  private void draw(Glyph glyph, InkStyle inkStyle, CustomContext context, Transform dirtyTransform)
  {
// TODO / What should we do with 0 alpha?
    if (Color.alpha(inkStyle.getColor()) == 0)
    {
      return;
    }

    // 0/ Get glyph bounds, applying the transform if any
    // 1/ Configure paint with the proper font
    // 2/ Render the glyph path within the bounds

    // 0/
    float sx = 0.f;
    float sy = 0.f;
    float sw = 1.f;
    float sh = 1.f;

    if (dirtyTransform != null)
    {
      sx = dirtyTransform.xTranslate();
      sy = dirtyTransform.yTranslate();

      sw = dirtyTransform.xScale();
      sh = dirtyTransform.yScale();
    }

    Parallelogram pgm = glyph.getParallelogram();

    // With no transform the defaults (0,0,1,1) leave the parallelogram coordinates unchanged.
    float x = sx + sw * pgm.getX();
    float y = sy + sh * pgm.getY();

    float l = x;
    float t = y;

    // With scale 2, x-extent 5 and height 3, a glyph at (1,1) maps to the rectangle (2,2)-(12,8)
    // when translation is zero.
    float r = l + sw * pgm.getUx();
    // Only the x of the u vector and the y of the v vector are used, which gives an axis-aligned
    // rectangle.
    float b = t + sh * pgm.getVy();

    RectF destRect = new RectF(l, t, r, b);

    // 1/
    configurePaint(inkStyle, true);

    // 2/
    drawStandardGlyph(glyph, destRect, context);
  }

  /**
   * Builds the label's outline at the origin with the current typeface, then stretches it so its
   * bounds fill destRect exactly. ScaleToFit.FILL scales x and y independently: outline bounds
   * (0,-8)-(10,2) mapped to (2,2)-(12,8) give x scale 1, y scale 0.6, and shift the top from -8 to
   * 2.
   */
  private void drawStandardGlyph(Glyph glyph, RectF destRect, CustomContext context)
  {
    final String label = glyph.getLabel();

    // Generate the text outline path of the label
    mAndroidPath.reset();

    // Relies on configurePaint having set the typeface and text size just before; the text size
    // matters only for outline detail, since the result is rescaled.
    mBrushPaint.getTextPath(label, 0, label.length(), 0.f, 0.f, mAndroidPath);

    // Scale so that glyph remains in defined quad
    mAndroidPath.computeBounds(mBoundsF, true);

    mPathMatrix.reset();

    mPathMatrix.setRectToRect(mBoundsF, destRect, Matrix.ScaleToFit.FILL);

    mAndroidPath.transform(mPathMatrix);

    final Canvas canvas = context.canvas;
    canvas.drawPath(mAndroidPath, mBrushPaint);
  }

  @Override
  public void draw(LayoutItemObject draw_params_object, // frees object (SWIG)
                   String 				 kind,
                   String 				 url,
                   Rectangle 			 boundingBox,
                   Transform 			 dirtyTransform,
                   CustomContext 	 context)
  {
    try
    {
      boolean isImageKind = url.contains("image");
      if (isImageKind)
      {
        // draw image if needed.
      }
    }
    finally
    {
      draw_params_object.delete();
    }
  }

  /**
   * Draws in the given coordinates with no transform; whether it is outlined or filled follows the
   * paint style chosen by configurePaint. This rectangle is not deleted here, unlike the bridge
   * objects of the other overloads.
   */
  @Override
  public void draw(Rectangle 					draw_params_rect,
                   InkStyle 						 inkStyle,
                   int[] 								 selIdx,
                   CustomContext 				 context)
  {
// TODO / What should we do with 0 alpha?
    if (Color.alpha(inkStyle.getColor()) != 0)
    {
      configurePaint(inkStyle);

      mBoundsF.set(draw_params_rect.getLeft(),
                   draw_params_rect.getTop(),
                   draw_params_rect.getRight(),
                   draw_params_rect.getBottom());

      final Canvas canvas = context.canvas;
      canvas.drawRect(mBoundsF, mBrushPaint);
    }
  }

  /**
   * Guide lines are drawn with the paint from configurePaint; the extent clips them only along
   * their own direction.
   */
  @Override
  public void draw(GuideData draw_params_object, // frees object (SWIG)
                   InkStyle 				 inkStyle,
                   CustomContext 		 context)
  {
    try
    {
      // 0/ Get and clip line set according to the context extent,
      // 1/ Compute line positions
      // 2/ Interpolate from first to last and draw each line

      final Canvas canvas = context.canvas;

      final Extent extents = context.extent;

      configurePaint(inkStyle);

      final GuideType guideType = draw_params_object.getType();
      if (guideType == GuideType.HORIZONTAL_LINE_SET)
      {
        // 0/
        final HorizontalLineSet lineSet = draw_params_object.getHorizontalLineSet();

        // Horizontal lines are clipped to the extent's x range.
        float l = Math.max(lineSet.getX1(), extents.getXMin());
        float r = Math.min(lineSet.getX2(), extents.getXMax());

        // 1/
        final float yMin = lineSet.getY0();
        final float dY = lineSet.getDy();

        final int lineAbsIdx = lineSet.getCount();
        int startLineIdx = lineSet.getFirst();
        int endLineIdx = 0;

        if (lineAbsIdx > 0)
        {
          endLineIdx = startLineIdx + lineAbsIdx - 1;
        }
        else
        {
          // With no count the last index comes from the extent: y0 10, dY 5 and yMax 42 give
          // (42-10)/5 = 6.4, truncated to 6.
          endLineIdx = (int) ((extents.getYMax() - yMin) / dY);
        }

        // 2/
        float t;
        for (int i = startLineIdx; i <= endLineIdx; i++)
        {
          // Line i sits at y0 plus i times dY, so indices count from y0, not from the first index.
          t = yMin + dY * i;
          canvas.drawLine(l, t, r, t, mBrushPaint);
        }
      }
      else if (guideType == GuideType.VERTICAL_LINE_SET)
      {
        // 0/
        final VerticalLineSet lineSet = draw_params_object.getVerticalLineSet();

        // Vertical lines mirror the horizontal case, clipped to the extent's y range.
        float t = Math.max(lineSet.getY1(), extents.getYMin());
        float b = Math.min(lineSet.getY2(), extents.getYMax());

        // 1/
        final float xMin = lineSet.getX0();
        final float dX = lineSet.getDx();

        final int colAbsIdx = lineSet.getCount();
        int startColIdx = lineSet.getFirst();
        int endColIdx = 0;

        if (colAbsIdx > 0)
        {
          endColIdx = startColIdx + colAbsIdx - 1;
        }
        else
        {
          endColIdx = (int) ((extents.getXMax() - xMin) / dX);
        }

        // 2/
        float l;
        for (int i = startColIdx; i <= endColIdx; i++)
        {
          // Column i sits at x0 plus i times dX.
          l = xMin + dX * i;
          canvas.drawLine(l, t, l, b, mBrushPaint);
        }
      }
    }
    finally
    {
      draw_params_object.delete();
    }
  }

  /**
   * The path is mapped before the switch, so stroke widths stay in canvas units. Decoration kinds
   * not listed in the switch draw nothing.
   */
  @Override
  public void draw(LayoutItemDecoration draw_params_object, // frees object (SWIG)
                   InkStyle 							 inkStyle,
                   int[] 									 selIdx,
                   CustomContext 					 context,
                   Transform 							 dirtyTransform)
  {
    try
    {
      final String  fillStyle = inkStyle.getFillStyle();
      com.evtatec.atk.core.Path path;
      if (dirtyTransform != null)
      {
        path = TransformUtils.mapped(draw_params_object.getPath(), dirtyTransform);
      }
      else
      {
        path = draw_params_object.getPath();
      }
      final Canvas        canvas = context.canvas;
      switch (draw_params_object.getDecorationType())
      {
        case TEXT_DECORATION_UNDERLINED:
        case TEXT_DECORATION_DOUBLE_UNDERLINED:
        case TEXT_DECORATION_CIRCLED:
        case TEXT_DECORATION_FRAMED:
        {
          // Text decorations use their own color, drawn only when its alpha is above 0, over the
          // stroke settings from configurePaint.
          final int textDecorationColor = inkStyle.getTextDecorationColor();
          if (Color.alpha(textDecorationColor) > 0)
          {
            configurePaint(inkStyle);
            mBrushPaint.setColor(textDecorationColor);
            mAndroidStroker.stroke(path, mAndroidPath);
            canvas.drawPath(mAndroidPath, mBrushPaint);
          }
          break;
        }
        case FILL_AREA_DECORATION:
        {
// FIXME / Support "none" while being able to fill polylines...?
          final int fillColor = inkStyle.getFillColor();
          if (SOLID_FILL_STYLE.equals(fillStyle) && (Color.alpha(fillColor) > 0))
          {
            // POLYLINE stroking stays set on the shared stroker until the next configurePaint
            // picks a stroking from a brush.
            mAndroidStroker.setStroking(IStroker.Stroking.POLYLINE);
            mAndroidStroker.stroke(path, mAndroidPath);
            mBrushPaint.setStyle(Paint.Style.FILL);
            mBrushPaint.setColor(fillColor);
            canvas.drawPath(mAndroidPath, mBrushPaint);
          }
          break;
        }
        default:
        {

        }
      }
    }
    finally
    {
      draw_params_object.delete();
    }
  }

  /**
   * Points 0 to length-2 form the polygon; the last point is left out and close() joins back to
   * the first. A path of 5 points uses points 0 to 3. The dashed path effect stays on the paint
   * after this call.
   */
  @Override
  public void drawSelection(final com.evtatec.atk.core.Path path, CustomContext context) {
    final Canvas canvas = context.canvas;

    // 0/ Loop over polygon points to build path
    // 1/ Fill then stroke the path so it gets highlighted

    mAndroidPath.reset();

    CaptureInfo capture = path.get(0);

    mAndroidPath.moveTo(capture.getX(), capture.getY());
    for (int i = 1, len = path.getLength() - 1; i < len; ++i)
    {
      capture = path.get(i);

      mAndroidPath.lineTo(capture.getX(), capture.getY());
    }
    mAndroidPath.close();
    // Rendering using selection fill style, doing a fill operation as well
    mBrushPaint.setStyle(Paint.Style.FILL);
    mBrushPaint.setColor(SELECTION_FILL_COLOR);
    canvas.drawPath(mAndroidPath, mBrushPaint);

    // Now stroking
    mBrushPaint.setStrokeWidth(SELECTION_STROKE_WIDTH);
    mBrushPaint.setStyle(Paint.Style.STROKE);
    mBrushPaint.setColor(SELECTION_STROKE_COLOR);
    mBrushPaint.setPathEffect(DASH_PATH_EFFECT);

    context.canvas.drawPath(mAndroidPath, mBrushPaint);
  }

  // helpers
  private void computeArrow(Path path, Point to, float angle, float length, float head)
  {
    // Builds an open V at the tip. With unit direction n and its normal (-yn, xn), the first base
    // corner is tip minus n times length plus half the width along the normal's opposite side, and
    // the second is that corner plus the full width along the normal. For angle 0, tip (10,0),
    // length 3, width 4 the path runs (7,-2) to (10,0) to (7,2).
    Point np = new Point((float) Math.cos(angle), (float) Math.sin(angle));

    float xn = np.getX();
    float yn = np.getY();

    float xh = to.getX();
    float yh = to.getY();

    Point a = new Point(xh, yh);

    float ax = a.getX() - xn * length - -yn * .5f * head;
    float ay = a.getY() - yn * length - xn * .5f * head;

    path.moveTo(ax, ay);
    path.lineTo(xh, yh);

    path.lineTo(-yn * head + ax,
                xn * head + ay);
  }

  @Override
  public void groupChanged(LayoutGroup group, CustomContext context) {
    try {
      Canvas canvas = context.canvas;
      Rectangle rect = group.getBox();
      float r = rect.getWidth();
      float b = rect.getHeight();
      // Undoes the save and clip left by the previous active block, so at most one clip level is
      // pending at a time.
      if (context.needCanvasRestore) {
        canvas.restore();
        context.needCanvasRestore = false;
      }
      try
      {
        // Only groups typed "ActiveBlock" with positive width and height get a fill, an outline
        // and a clip.
        final boolean activeBlock = "ActiveBlock".equals(group.getCustomAttribute("type"));
        if (r > 0 && b> 0 && activeBlock) {
          float l = rect.getLeft();
          float t = rect.getTop();
          r = rect.getRight();
          b = rect.getBottom();
          String color = group.getCustomAttribute("Color");
          if (!color.isEmpty()) {
            // The attribute is parsed as a decimal long and cast to int, so 4278190080
            // (0xFF000000) becomes the int -16777216 with the same bits.
            long colorValue = Long.parseLong(color);
            mBrushPaint.setStyle(Paint.Style.FILL);
            mBrushPaint.setColor((int) colorValue);
            canvas.drawRect(l,t,r,b, mBrushPaint);
          }
          mBrushPaint.setStyle(Paint.Style.STROKE);
          mBrushPaint.setStrokeWidth(0.25f);
          mBrushPaint.setColor(Color.GRAY);
          canvas.drawRect(l,t,r,b, mBrushPaint);
          // The save pairs with the restore at the start of the next groupChanged call.
          canvas.save();
          mClipBounds.set(l,t,r,b);
          // The clip is intersected with the block rectangle.
          canvas.clipRect(mClipBounds);
          // Flags the clip so the next group change restores the canvas before drawing.
          context.needCanvasRestore = true;
        }
      }
      catch (Exception e)
      {
      }
    } finally {
      group.delete();
    }
  }

  // endregion

  @Override
  public void invalidate(int p) {
    // Forwards only when an updatable rendering was supplied; otherwise the request is ignored.
    if (mUpdatableRendering != null) {
      mUpdatableRendering.invalidate(p);
    }
  }

  @Override
  public void invalidate(Extent e, int p) {
    // Same forwarding, limited to the given extent.
    if (mUpdatableRendering != null) {
      mUpdatableRendering.invalidate(e, p);
    }
  }

}
