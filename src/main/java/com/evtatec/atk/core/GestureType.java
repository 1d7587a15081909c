/*
 * Enumerates gesture types, NONE through INSERT_STROKES with codes 0 to 18, plus ALL at
 * 0x7FFFFFFE, and maps int codes to constants and back.
 */
package com.evtatec.atk.core;

public enum GestureType {
  NONE(0),
  SCRATCH_OUT(1),
  STRIKE_THROUGH(2),
  DOUBLE_STRIKE_THROUGH(3),
  CROSS_OUT(4),
  PIGTAIL_OUT(5),
  ELLIPSE(6),
  FREE_FORM(7),
  UNDERLINE(8),
  DOUBLE_UNDERLINE(9),
  I_BEAM(10),
  V_INSERT(11),
  RETURN(12),
  ARC_JOIN(13),
  TAP(14),
  DOUBLE_TAP(15),
  LONG_PRESS(16),
  OVERWRITE_STROKES(17),
  INSERT_STROKES(18),
  ALL(0x7FFFFFFE);

  public final int swigValue() {
    // Returns the fixed code, not the ordinal, so ALL gives 0x7FFFFFFE while its ordinal is 19.
    return swigValue;
  }

  public static GestureType swigToEnum(int swigValue) {
    GestureType[] swigValues = GestureType.class.getEnumConstants();
    // Nineteen constants match their index, so swigToEnum(14) returns TAP directly. ALL, at index
    // 19, is reached only by the scan, and codes without a constant throw
    // IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (GestureType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + GestureType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GestureType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GestureType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GestureType(GestureType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
