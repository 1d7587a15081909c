// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** A parallelogram: origin (x, y) and sides U (ux, uy) and V (vx, vy); model object float[6]. */
public class Parallelogram {
  final float[] v;

  public Parallelogram(long cPtr, boolean cMemoryOwn) {
    float[] o = ATKCoreJNI.obj(cPtr);
    v = o != null ? o : new float[6];
  }

  public Parallelogram() {
    v = new float[6];
  }

  Parallelogram(float[] box) {
    v = box;
  }

  public static long getCPtr(Parallelogram obj) {
    return obj == null ? 0 : ATKCoreJNI.ptr(obj.v);
  }

  public float getX() { return v[0]; }
  public float getY() { return v[1]; }
  public float getUx() { return v[2]; }
  public float getUy() { return v[3]; }
  public float getVx() { return v[4]; }
  public float getVy() { return v[5]; }
  public void setX(float x) { v[0] = x; }
  public void setY(float y) { v[1] = y; }
  public void setUx(float ux) { v[2] = ux; }
  public void setUy(float uy) { v[3] = uy; }
  public void setVx(float vx) { v[4] = vx; }
  public void setVy(float vy) { v[5] = vy; }

  public void delete() {
    ATKCoreJNI.release(v);
  }
}
