// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** Layout item types. */
public enum VO_DOCUMENT_PRIVATE_T {
  LayoutItemStroke(0),
  LayoutItemArc(1),
  LayoutItemLine(2),
  LayoutItemPoint(3),
  LayoutItemDecoration(4),
  LayoutItemGuide(5),
  LayoutItemObject(6),
  LayoutItemString(7);

  private final int swigValue;

  VO_DOCUMENT_PRIVATE_T(int v) {
    swigValue = v;
  }

  public final int swigValue() {
    return swigValue;
  }

  public static VO_DOCUMENT_PRIVATE_T swigToEnum(int v) {
    for (VO_DOCUMENT_PRIVATE_T t : values())
      if (t.swigValue == v)
        return t;
    throw new IllegalArgumentException("No enum " + VO_DOCUMENT_PRIVATE_T.class + " with value " + v);
  }
}
