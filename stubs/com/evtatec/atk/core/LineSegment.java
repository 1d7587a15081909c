// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** A segment from p1 to p2. */
public class LineSegment {
  private final Point p1;
  private final Point p2;

  public LineSegment(Point p1, Point p2) {
    this.p1 = p1;
    this.p2 = p2;
  }

  public Point getP1() { return p1; }
  public Point getP2() { return p2; }

  public void delete() {
  }
}
