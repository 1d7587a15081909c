/*
 * Converts engine rectangles into Android RectF and Rect values and builds short debug strings for
 * ink styles, canvases, extents and glyphs, all through static, stateless methods.
 */
package com.evtatec.atk.math.widget.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evtatec.atk.core.Extent;
import com.evtatec.atk.core.Glyph;
import com.evtatec.atk.core.InkStyle;
import com.evtatec.atk.core.Rectangle;

public class AtkConvertor
{
  public static RectF toRectF(Rectangle rectangle)
  {
    return new RectF(rectangle.getLeft(), rectangle.getTop(), rectangle.getRight(), rectangle.getBottom());
  }

  public static Rect toRect(Rectangle rectangle)
  {
    // Each float edge is cast to int, which truncates toward zero, so 10.7 becomes 10 and -2.5
    // becomes -2.
    return new Rect((int)rectangle.getLeft(), (int)rectangle.getTop(), (int)rectangle.getRight(), (int)rectangle.getBottom());
  }

  public static String toString(InkStyle inkStyle)
  {
    return (String.format("InkStyle[%s, %s, %s, %f]", new Object[] { inkStyle.getBrush(), inkStyle.getFontFamily(), Integer.toHexString(inkStyle.getColor()), Float.valueOf(inkStyle.getWidth()) }));
  }

  public static String toString(Canvas canvas)
  {
    Rect rect = canvas.getClipBounds();
    // The size comes from the current clip bounds rather than the full canvas, so a clipped canvas
    // reports its clip width and height.
    return String.format("Canvas[%d %d, %s]", new Object[] { Integer.valueOf(rect.width()), Integer.valueOf(rect.height()), hashCode(Integer.valueOf(canvas.hashCode())) });
  }

  public static String toString(Extent extent)
  {
    if (extent == null)
    {
      return "Extent[null]";
    }
    // Width and height are absolute spans printed without decimals, so xMin 30 and xMax 12.4 print
    // as 18.
    return String.format("Extent[%.0f %.0f, %s]", new Object[] { Float.valueOf(Math.abs(extent.getXMax() - extent.getXMin())), Float.valueOf(Math.abs(extent.getYMax() - extent.getYMin())), hashCode(Integer.valueOf(extent.hashCode())) });
  }

  public static String toString(Glyph glyph)
  {
    return String.format("Glyph[%s]", new Object[] { glyph.getLabel() });
  }

  /**
   * Hashing the boxed Integer gives back the same int, so the output is the original object's hash
   * code in hex.
   */
  private static String hashCode(Object obj)
  {
    return Integer.toHexString(obj.hashCode());
  }
}
