// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** A typeset character. */
public class Glyph {
  final Model.NGlyph n;

  public Glyph(long cPtr, boolean cMemoryOwn) {
    n = ATKCoreJNI.obj(cPtr);
  }

  Glyph(Model.NGlyph n) {
    this.n = n;
  }

  public static long getCPtr(Glyph obj) {
    return obj == null ? 0 : ATKCoreJNI.ptr(obj.n);
  }

  public String getLabel() { return n.label; }
  public Parallelogram getParallelogram() { return new Parallelogram(n.box.clone()); }
  public GlyphSlices getSlices() { return new GlyphSlices(n.leftSlice); }

  public void delete() {
    ATKCoreJNI.release(n);
  }
}
