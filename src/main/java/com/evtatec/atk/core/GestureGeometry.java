/*
 * Enumerates gesture geometries, UNDEFINED through POINT with codes 0 to 17, plus ALL at
 * 0x7FFFFFFE, and converts between codes and constants.
 */
package com.evtatec.atk.core;

public enum GestureGeometry {
  UNDEFINED(0),
  LEFT(1),
  RIGHT(2),
  UP(3),
  DOWN(4),
  SLASH(5),
  BACKSLASH(6),
  DOWN_THEN_LEFT(7),
  DOWN_THEN_RIGHT(8),
  V_TO_RIGHT(9),
  V_TO_LEFT(10),
  CROSS(11),
  SCRATCH(12),
  ELLIPSE(13),
  FREE_FORM(14),
  PIGTAIL(15),
  BOTTOM_ARC(16),
  POINT(17),
  ALL(0x7FFFFFFE);

  public final int swigValue() {
    return swigValue;
  }

  public static GestureGeometry swigToEnum(int swigValue) {
    GestureGeometry[] swigValues = GestureGeometry.class.getEnumConstants();
    // The first 18 constants sit at the index equal to their code, so lookups for them skip the
    // scan. ALL, at index 18, is found only by scanning, and a code such as 18 or -1 throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (GestureGeometry swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + GestureGeometry.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GestureGeometry() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GestureGeometry(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GestureGeometry(GestureGeometry swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
