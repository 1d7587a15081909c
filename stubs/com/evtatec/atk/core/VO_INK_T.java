// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** Ink object types used to resolve styles. */
public enum VO_INK_T {
  Stroke(0),
  Glyph(1);

  private final int swigValue;

  VO_INK_T(int v) {
    swigValue = v;
  }

  public final int swigValue() {
    return swigValue;
  }

  public static VO_INK_T swigToEnum(int v) {
    for (VO_INK_T t : values())
      if (t.swigValue == v)
        return t;
    throw new IllegalArgumentException("No enum " + VO_INK_T.class + " with value " + v);
  }
}
