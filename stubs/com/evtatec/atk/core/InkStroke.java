// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** The stroke being captured. */
public class InkStroke {
  private final float[] points;

  InkStroke(float[] points) {
    this.points = points;
  }

  public Path getPath() {
    return new Path(points);
  }

  public void delete() {
  }
}
