// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** Slices of a stretchable glyph (the radical's hook width). */
public class GlyphSlices {
  private final float left;

  GlyphSlices(float left) {
    this.left = left;
  }

  public float getLeft() {
    return left;
  }

  public void delete() {
  }
}
