// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** Vertical guide lines: from y1 to y2, first line at x0, every dx, count lines from index first. */
public class VerticalLineSet {
  private final float y1, y2, x0, dx;
  private final int count, first;

  public VerticalLineSet(float y1, float y2, float x0, float dx, int count, int first) {
    this.y1 = y1; this.y2 = y2; this.x0 = x0; this.dx = dx; this.count = count; this.first = first;
  }

  public float getY1() { return y1; }
  public float getY2() { return y2; }
  public float getX0() { return x0; }
  public float getDx() { return dx; }
  public int getCount() { return count; }
  public int getFirst() { return first; }

  /**
   * Empty here; SWIG proxies free owned native memory.
   */
  public void delete() {
  }
}
