// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** An elliptic arc item; points hold cx, cy, rx, ry, start and sweep angles. */
public class LayoutItemArc extends LayoutItem {
  public LayoutItemArc(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public CenterEllipticArc getCenterParametrization() {
    float[] p = n.points;
    return new CenterEllipticArc(p[0], p[1], p[2], p[3], p[4], p[5]);
  }
}
