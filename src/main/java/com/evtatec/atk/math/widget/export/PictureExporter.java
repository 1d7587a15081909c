package com.evtatec.atk.math.widget.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * Cuts the formula's region out of what the widget shows, as a bitmap.
 */
public class PictureExporter
{
  private PictureExporter()
  {
  }

  /**
   * @param ctx android context (unused, kept for the caller's form)
   * @param region region to export, in view pixels
   * @param rootView the widget's root view, drawn when no ink bitmap is given
   * @param inkBitmap the rendered ink of the widget, or null
   * @return a bitmap of the region on a white background, or null when the region is empty
   */
  public static Bitmap generateData(Context ctx, RectF region, View rootView, Bitmap inkBitmap)
  {
    final Rect r = new Rect();
    // roundOut grows the region to whole pixels; for example, left 10.4 and right 20.2 become 10
    // and 21, a width of 11.
    region.roundOut(r);
    // An empty or inverted region yields null, since createBitmap rejects a zero or negative size.
    if (r.width() <= 0 || r.height() <= 0)
      return null;

    final Bitmap result = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(result);
    canvas.drawColor(Color.WHITE);
    // The shift puts the region's top-left at (0,0); the ink bitmap and the view are drawn in view
    // coordinates.
    canvas.translate(-r.left, -r.top);

    // A recycled bitmap cannot be drawn, so the view is drawn in its place.
    if (inkBitmap != null && !inkBitmap.isRecycled())
      canvas.drawBitmap(inkBitmap, 0, 0, null);
    else if (rootView != null)
      rootView.draw(canvas);

    return result;
  }
}
