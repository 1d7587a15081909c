// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/**
 * Document millimetres to view pixels from the screen's dpi. Model object float[]{sx, sy, tx, ty}
 * (pixels per mm and offset).
 */
public class ViewTransform {
  final float[] v;

  public ViewTransform(long cPtr, boolean cMemoryOwn) {
    float[] o = ATKCoreJNI.obj(cPtr);
    v = o != null ? o : new float[]{1, 1, 0, 0};
  }

  public ViewTransform(float xdpi, float ydpi) {
    v = new float[]{xdpi / 25.4f, ydpi / 25.4f, 0, 0};
  }

  public static long getCPtr(ViewTransform obj) {
    return obj == null ? 0 : ATKCoreJNI.ptr(obj.v);
  }

  /** Document to view. */
  public Point map(float x, float y) {
    return new Point(x * v[0] + v[2], y * v[1] + v[3]);
  }

  /** View to document. */
  public Point imap(float x, float y) {
    return new Point((x - v[2]) / v[0], (y - v[3]) / v[1]);
  }

  public Transform transform() {
    return new Transform(v[0], 0, v[2], 0, v[1], v[3]);
  }

  public float scaleX() { return v[0]; }
  public float scaleY() { return v[1]; }

  public Point zoomOffset() {
    return new Point(v[2], v[3]);
  }

  public void delete() {
    ATKCoreJNI.release(v);
  }
}
