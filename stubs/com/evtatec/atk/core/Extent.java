// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** An axis-aligned extent; the model object is float[]{xmin, ymin, xmax, ymax}. */
public class Extent {
  final float[] v;

  public Extent(long cPtr, boolean cMemoryOwn) {
    float[] o = ATKCoreJNI.obj(cPtr);
    v = o != null ? o : new float[4];
  }

  public Extent() {
    v = new float[4];
  }

  public Extent(float xMin, float yMin, float xMax, float yMax) {
    v = new float[]{xMin, yMin, xMax, yMax};
  }

  Extent(float[] e) {
    v = e;
  }

  public static long getCPtr(Extent obj) {
    return obj == null ? 0 : ATKCoreJNI.ptr(obj.v);
  }

  public float getXMin() { return v[0]; }
  public float getYMin() { return v[1]; }
  public float getXMax() { return v[2]; }
  public float getYMax() { return v[3]; }
  public float getWidth() { return v[2] - v[0]; }
  public float getHeight() { return v[3] - v[1]; }

  public void set(float xMin, float yMin, float xMax, float yMax) {
    v[0] = xMin; v[1] = yMin; v[2] = xMax; v[3] = yMax;
  }

  /** Grows this extent to hold the other one (an empty extent takes the other's value). */
  public void add(Extent e) {
    if (e == null || e.getWidth() < 0 || e.getHeight() < 0)
      return;
    if (getWidth() <= 0 && getHeight() <= 0) {
      System.arraycopy(e.v, 0, v, 0, 4);
      return;
    }
    v[0] = Math.min(v[0], e.v[0]);
    v[1] = Math.min(v[1], e.v[1]);
    v[2] = Math.max(v[2], e.v[2]);
    v[3] = Math.max(v[3], e.v[3]);
  }

  public void delete() {
    ATKCoreJNI.release(v);
  }
}
