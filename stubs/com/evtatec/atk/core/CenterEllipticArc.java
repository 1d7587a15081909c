// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** An elliptic arc by its centre, radii and angles (radians). */
public class CenterEllipticArc {
  private final float cx, cy, rx, ry, startAngle, sweepAngle;

  public CenterEllipticArc(float cx, float cy, float rx, float ry, float startAngle, float sweepAngle) {
    this.cx = cx; this.cy = cy; this.rx = rx; this.ry = ry;
    this.startAngle = startAngle; this.sweepAngle = sweepAngle;
  }

  public float getCx() { return cx; }
  public float getCy() { return cy; }
  public float getRx() { return rx; }
  public float getRy() { return ry; }
  public float getStartAngle() { return startAngle; }
  public float getSweepAngle() { return sweepAngle; }

  public void delete() {
  }
}
