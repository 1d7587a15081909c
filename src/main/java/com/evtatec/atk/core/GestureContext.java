/*
 * Lists gesture contexts with codes 0 to 5, plus ALL at 0x7FFFFFFE, and maps codes to constants
 * and back.
 */
package com.evtatec.atk.core;

public enum GestureContext {
  INK(0),
  TEXT(1),
  SHAPE(2),
  MATH(3),
  MUSIC(4),
  DRAWING(5),
  ALL(0x7FFFFFFE);

  public final int swigValue() {
    return swigValue;
  }

  public static GestureContext swigToEnum(int swigValue) {
    GestureContext[] swigValues = GestureContext.class.getEnumConstants();
    // Codes 0 to 5 hit the index path. ALL's code exceeds the array length of 7, so
    // swigToEnum(0x7FFFFFFE) finds it in the scan below.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (GestureContext swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + GestureContext.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GestureContext() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GestureContext(int swigValue) {
    this.swigValue = swigValue;
    // After ALL, this sets the counter to 0x7FFFFFFF, the largest int.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GestureContext(GestureContext swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
