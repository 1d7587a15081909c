// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** One pen sample: position, pressure (f), width (w) and time in ms (t). */
public class CaptureInfo {
  final Model.NCapture n;

  /**
   * Ignores cMemoryOwn, which in a SWIG proxy decides whether delete frees.
   */
  public CaptureInfo(long cPtr, boolean cMemoryOwn) {
    Model.NCapture o = ATKCoreJNI.obj(cPtr);
    n = o != null ? o : new Model.NCapture();
  }

  public CaptureInfo() {
    n = new Model.NCapture();
  }

  public static long getCPtr(CaptureInfo obj) {
    return obj == null ? 0 : ATKCoreJNI.ptr(obj.n);
  }

  public float getX() { return n.x; }
  public float getY() { return n.y; }
  public float getF() { return n.f; }
  public float getW() { return n.w; }
  public long getT() { return n.t; }
  public void setX(float x) { n.x = x; }
  public void setY(float y) { n.y = y; }
  public void setF(float f) { n.f = f; }
  public void setW(float w) { n.w = w; }
  public void setT(long t) { n.t = t; }

  public void delete() {
    ATKCoreJNI.release(n);
  }

  @Override
  public String toString() {
    return "CaptureInfo(" + n.x + ", " + n.y + ", f=" + n.f + ", t=" + n.t + ")";
  }
}
