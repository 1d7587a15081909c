// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** An affine transform (row-major 2x3); model object float[]{xScale, xShear, xTranslate, yShear, yScale, yTranslate}. */
public class Transform {
  final float[] v;

  public Transform(long cPtr, boolean cMemoryOwn) {
    float[] o = ATKCoreJNI.obj(cPtr);
    v = o != null ? o : new float[]{1, 0, 0, 0, 1, 0};
  }

  public Transform(float xScale, float xShear, float xTranslate, float yShear, float yScale, float yTranslate) {
    v = new float[]{xScale, xShear, xTranslate, yShear, yScale, yTranslate};
  }

  public static long getCPtr(Transform obj) {
    return obj == null ? 0 : ATKCoreJNI.ptr(obj.v);
  }

  public float xScale() { return v[0]; }
  public float xShear() { return v[1]; }
  public float xTranslate() { return v[2]; }
  public float yShear() { return v[3]; }
  public float yScale() { return v[4]; }
  public float yTranslate() { return v[5]; }

  public float mapX(float x, float y) { return v[0] * x + v[1] * y + v[2]; }
  public float mapY(float x, float y) { return v[3] * x + v[4] * y + v[5]; }

  public Point map(float x, float y) {
    return new Point(mapX(x, y), mapY(x, y));
  }

  public void delete() {
    ATKCoreJNI.release(v);
  }
}
