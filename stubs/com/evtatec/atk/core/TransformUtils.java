// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** Geometry helpers over transforms. */
public class TransformUtils {
  private TransformUtils() {
  }

  /** A copy of the path with each point mapped by the transform. */
  public static Path mapped(Path path, Transform t) {
    float[] out = new float[path.v.length];
    for (int i = 0; i + 1 < out.length; i += 2) {
      out[i] = t.mapX(path.v[i], path.v[i + 1]);
      out[i + 1] = t.mapY(path.v[i], path.v[i + 1]);
    }
    return new Path(out);
  }

  public static Point mapped(Point p, Transform t) {
    return t.map(p.getX(), p.getY());
  }
}
