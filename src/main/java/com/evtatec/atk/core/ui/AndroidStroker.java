/*
 * Turns an ink path into a fillable Android Path. It sends the native path handle, width,
 * smoothing flag and stroking style to the native stroker, then replays the float command buffer
 * it returns. Width, stroking and smoothing are mutable settings read on each stroke call.
 */
package com.evtatec.atk.core.ui;

import android.graphics.Path;

public class AndroidStroker extends NativeStroker<Path> {

  private float width;
  private Stroking stroking;
  private boolean smooth;
  
  public AndroidStroker(float width, Stroking stroking) {
    this.width = width;
    this.stroking = stroking;
  }

  @Override
  public void stroke(com.evtatec.atk.core.Path path, Path strokePath) {
    // Reset first so a null or empty input leaves an empty path rather than the previous stroke.
    strokePath.reset();

    if ((path == null) || (path.empty())) {
      return;
    }

    computePath(strokeBuffered(com.evtatec.atk.core.Path.getCPtr(path), width, smooth, stroking.ordinal()), strokePath);
    strokePath.setFillType(android.graphics.Path.FillType.WINDING);
  }


  /**
   * Reads opcode-then-coordinates records: [0,1,2, 1,3,4, 3] becomes moveTo(1,2), lineTo(3,4),
   * close. An unknown opcode, or a record cut short by the array end, stops decoding and keeps
   * whatever was already added.
   */
  private static void computePath(float[] array, Path strokePath) {
    if (array == null) {
      return;
    }

    try {
      int i = 0;
      while (i < array.length) {
          switch ((int)array[i]) {
            case ACTION_MOVE_TO:
              i++;
              float x = array[i];
              i++;
              strokePath.moveTo(x, array[i]);
              break;
            case ACTION_LINE_TO:
              i++;
              x = array[i];
              i++;
              strokePath.lineTo(x, array[i]);
              break;
            case ACTION_QUAD_TO:
              i++;
              float x1 = array[i];
              i++;
              float y1 = array[i];
              i++;
              x = array[i];
              i++;
              strokePath.quadTo(x1, y1, x, array[i]);
              break;
            case ACTION_CLOSE:
              strokePath.close();
              break;
            default:
              return;
          }
        ++i;
      }
    } catch (ArrayIndexOutOfBoundsException e)  {
      return;
    }
  }

  @Override
  public Stroking getStroking() {
    return stroking;
  }

  public void setWidth(float width) {
    this.width = width;
  }

  public float getWidth() {
    return width;
  }

  public void setStroking(Stroking stroking) {
    this.stroking = stroking;
  }

  public void setSmooth(boolean smooth) {
    this.smooth = smooth;
  }

  public boolean getSmooth() {
    return smooth;
  }
}
