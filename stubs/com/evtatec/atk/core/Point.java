// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** A 2D point; the model object is float[]{x, y}. */
public class Point {
  final float[] v;

  public Point(long cPtr, boolean cMemoryOwn) {
    float[] o = ATKCoreJNI.obj(cPtr);
    v = o != null ? o : new float[2];
  }

  public Point(float x, float y) {
    v = new float[]{x, y};
  }

  public Point() {
    this(0, 0);
  }

  public static long getCPtr(Point obj) {
    return obj == null ? 0 : ATKCoreJNI.ptr(obj.v);
  }

  public float getX() { return v[0]; }
  public float getY() { return v[1]; }
  public void setX(float x) { v[0] = x; }
  public void setY(float y) { v[1] = y; }

  public void delete() {
    ATKCoreJNI.release(v);
  }
}
