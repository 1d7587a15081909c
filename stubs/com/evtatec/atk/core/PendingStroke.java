// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** A stroke a gesture was made of, not yet part of the layout. */
public class PendingStroke {
  final float[] points;

  PendingStroke(float[] points) {
    this.points = points;
  }

  public Path getPath() {
    return new Path(points);
  }

  /**
   * Empty here; SWIG proxies free owned native memory.
   */
  public void delete() {
  }
}
