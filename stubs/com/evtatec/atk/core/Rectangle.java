// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** A rectangle; the model object is float[]{left, top, width, height}. */
public class Rectangle {
  final float[] v;

  public Rectangle(long cPtr, boolean cMemoryOwn) {
    float[] o = ATKCoreJNI.obj(cPtr);
    v = o != null ? o : new float[4];
  }

  public Rectangle(float left, float top, float width, float height) {
    v = new float[]{left, top, width, height};
  }

  public Rectangle() {
    v = new float[4];
  }

  public static long getCPtr(Rectangle obj) {
    return obj == null ? 0 : ATKCoreJNI.ptr(obj.v);
  }

  public float getLeft() { return v[0]; }
  public float getTop() { return v[1]; }
  public float getWidth() { return v[2]; }
  public float getHeight() { return v[3]; }
  public float getRight() { return v[0] + v[2]; }
  public float getBottom() { return v[1] + v[3]; }

  public void delete() {
    ATKCoreJNI.release(v);
  }
}
