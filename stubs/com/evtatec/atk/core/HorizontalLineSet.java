// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** Horizontal guide lines: from x1 to x2, first line at y0, every dy, count lines from index first. */
public class HorizontalLineSet {
  private final float x1, x2, y0, dy;
  private final int count, first;

  public HorizontalLineSet(float x1, float x2, float y0, float dy, int count, int first) {
    this.x1 = x1; this.x2 = x2; this.y0 = y0; this.dy = dy; this.count = count; this.first = first;
  }

  public float getX1() { return x1; }
  public float getX2() { return x2; }
  public float getY0() { return y0; }
  public float getDy() { return dy; }
  public int getCount() { return count; }
  public int getFirst() { return first; }

  public void delete() {
  }
}
