package com.evtatec.atk.math.widget.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import com.evtatec.atk.math.widget.utils.FontManager;

/**
 * One typeset character (or label) of the beautification animation: the text outline in the
 * style's font and colour, stretched to fill the view's bounds.
 */
public class CharacterView extends View
{
  private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path mPath = new Path();
  private final Matrix mMatrix = new Matrix();
  private final RectF mPathBounds = new RectF();
  private final RectF mViewBounds = new RectF();
  private String mLabel = "";

  public CharacterView(Context context)
  {
    super(context);
  }

  /**
   * @param label the characters to draw
   * @param mathSize the node's size in the formula (reference text size when no font size is set)
   * @param fontFamily font family of the style
   * @param fontStyle font style of the style ("normal", "italic"...)
   * @param fontSize font size of the style
   * @param width pen width of the style
   * @param color colour of the style
   */
  public void configure(String label, float mathSize, String fontFamily, String fontStyle, float fontSize, float width, int color)
  {
    // A null label is stored as empty, so onDraw can skip it without a null check.
    mLabel = (label == null) ? "" : label;
    Typeface typeface = FontManager.getTypeface(fontFamily, fontStyle);
    // Without a typeface the paint keeps whatever typeface it had before.
    if (typeface != null)
      mPaint.setTypeface(typeface);
    mPaint.setColor(color);
    mPaint.setStyle(Paint.Style.FILL);
    // The style's font size wins, then mathSize, then 100 when both are zero or negative. Only the
    // glyph's shape matters here, because onDraw stretches it to the view anyway.
    float size = fontSize > 0 ? fontSize : mathSize;
    mPaint.setTextSize(size > 0 ? size : 100f);
    mPaint.setStrokeWidth(width);
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // There is nothing to draw, and a zero-sized view would give an empty target rect.
    if (mLabel.isEmpty() || getWidth() == 0 || getHeight() == 0)
      return;

    mPath.reset();
    mPaint.getTextPath(mLabel, 0, mLabel.length(), 0, 0, mPath);
    mPath.computeBounds(mPathBounds, true);
    // A blank glyph such as a space has an empty outline, and a zero-size source rect cannot be
    // mapped.
    if (mPathBounds.width() <= 0 || mPathBounds.height() <= 0)
      return;

    mViewBounds.set(0, 0, getWidth(), getHeight());
    // FILL scales x and y independently, so the glyph is distorted to fill the box. For example, a
    // 40x60 outline in an 80x60 view is doubled in width only.
    mMatrix.setRectToRect(mPathBounds, mViewBounds, Matrix.ScaleToFit.FILL);
    mPath.transform(mMatrix);
    canvas.drawPath(mPath, mPaint);
  }
}
