package com.evtatec.atk.math.widget.views;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Builds the outline of a square root sign inside a glyph box: the hook and the rising stroke
 * take the left slice, the overbar runs from there to the right edge.
 */
public class SquareRootPathBuilder
{
  private SquareRootPathBuilder()
  {
  }

  /**
   * @param rect the glyph box
   * @param leftSlice width of the radical's hook part, in the box's units (clamped to the box)
   * @return an open path to be stroked
   */
  public static Path getSquareRootPath(RectF rect, float leftSlice)
  {
    final float width = rect.width();
    final float height = rect.height();
    // A slice out of range falls back to 60% of the height, capped by the width. For example, a
    // 100x50 box gives a slice of 30.
    float slice = (leftSlice > 0 && leftSlice <= width) ? leftSlice : Math.min(width, height * 0.6f);

    final Path path = new Path();
    // small tick going down-right, the long descent, then the rise to the top-left of the bar
    path.moveTo(rect.left, rect.top + height * 0.6f);
    path.lineTo(rect.left + slice * 0.2f, rect.top + height * 0.5f);
    path.lineTo(rect.left + slice * 0.5f, rect.bottom);
    path.lineTo(rect.left + slice, rect.top);
    // The overbar ends at the right edge. The path stays open, so it must be stroked, not filled.
    path.lineTo(rect.right, rect.top);
    return path;
  }
}
