// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** A polyline path; model object float[]{x0, y0, x1, y1, ...}. */
public class Path {
  final float[] v;

  public Path(long cPtr, boolean cMemoryOwn) {
    float[] o = ATKCoreJNI.obj(cPtr);
    v = o != null ? o : new float[0];
  }

  Path(float[] points) {
    v = points;
  }

  public static long getCPtr(Path obj) {
    return obj == null ? 0 : ATKCoreJNI.ptr(obj.v);
  }

  public boolean empty() {
    return v.length < 2;
  }

  public int getLength() {
    return v.length / 2;
  }

  /** The i-th point as a capture sample. */
  public CaptureInfo get(int i) {
    CaptureInfo c = new CaptureInfo();
    c.setX(v[2 * i]);
    c.setY(v[2 * i + 1]);
    return c;
  }

  public void delete() {
    ATKCoreJNI.release(v);
  }
}
