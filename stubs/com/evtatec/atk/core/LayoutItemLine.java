// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** A straight line item with optional arrow heads. */
public class LayoutItemLine extends LayoutItem {
  public LayoutItemLine(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  /** From the first to the last point of the item. */
  public LineSegment getLineSegment() {
    float[] p = n.points;
    return new LineSegment(new Point(p[0], p[1]), new Point(p[p.length - 2], p[p.length - 1]));
  }

  public InkDecorationType getFirstDecoration() { return InkDecorationType.NONE; }
  public InkDecorationType getLastDecoration() { return InkDecorationType.NONE; }
}
