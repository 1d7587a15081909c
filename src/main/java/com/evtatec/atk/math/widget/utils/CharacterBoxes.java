/*
 * Measures text glyph bounds with an Android Paint, returning one box per character plus the box
 * of the whole label. Per-character boxes are placed along the line by summing advance widths. A
 * reference size and scale let callers convert measurements into units relative to the height of
 * the digit "2".
 */
package com.evtatec.atk.math.widget.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.evtatec.atk.math.widget.debug.Debug;

import java.util.ArrayList;
import java.util.List;

public abstract class CharacterBoxes
{
  private static final String TAG = CharacterBoxes.class.getSimpleName();
  private static final boolean DBG = Debug.DBG_ENABLED;
  private static final int REFERENCE_FONT_HEIGHT = 100;

  public static float getCharacterBoundingBoxReferenceFontHeight()
  {
    return REFERENCE_FONT_HEIGHT;
  }

  public static float getCharacterBoundingBoxReferenceScale(Typeface font)
  {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setDither(true);
    paint.setTextSize(REFERENCE_FONT_HEIGHT);
    paint.setTypeface(font);
    Rect bbox = new Rect();
    paint.getTextBounds("2", 0, 1, bbox);
    // Half the pixel height of "2" at size 100; if "2" is 70 pixels tall the scale is 35, so
    // dividing by it maps that glyph to a height of 2.
    return bbox.height() / 2.0F;
  }

  public static List<RectF> getCharacterBoxes(Paint paint, String label, RectF outerBox)
  {
    if (DBG)
      Log.d(TAG, "getCharacterBoxes with Paint");

    List zeroRefBoxes = new ArrayList();

    Rect bbox = new Rect();

    int n = label.length();
    paint.getTextBounds(label, 0, n, bbox);
    // The caller's outerBox is overwritten with the whole label's bounds, in pixels relative to
    // the text origin.
    outerBox.set(bbox);

    if (DBG)
      Log.d(TAG, "box: " + label + " rect[x: " + bbox.left + ", y: " + bbox.top + ", w: " + bbox.width() + ", h: " + bbox.height() + "]");

    float[] widths = new float[n];
    paint.getTextWidths(label, 0, n, widths);
    float offset = 0.0F;

    for (int i = 0; i < n; i++)
    {
      paint.getTextBounds(label, i, i + 1, bbox);
      // Each glyph's bounds are measured as if drawn alone at the origin, so they are shifted
      // right by the advances of the earlier characters: for widths 10 and 12, the third box moves
      // by 22.
      bbox.offset((int)offset, 0);
      if (DBG)
        Log.d(TAG, "box: " + label.charAt(i) + " rect[x: " + bbox.left + ", y: " + bbox.top + ", w: " + bbox.width() + ", h: " + bbox.height() + "]");

      zeroRefBoxes.add(new RectF(bbox));
      offset += widths[i];
    }

    return (zeroRefBoxes);
  }

  public static List<RectF> getCharacterBoxes(Typeface font, String label, float fontHeight, RectF outerBox)
  {
    if (DBG)
      Log.d(TAG, "getCharacterBoxes with Typeface");

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setDither(true);
    paint.setTextSize(fontHeight);
    // A null font leaves the Paint's default typeface in place.
    if (font != null)
      paint.setTypeface(font);

    return (getCharacterBoxes(paint, label, outerBox));
  }
}
