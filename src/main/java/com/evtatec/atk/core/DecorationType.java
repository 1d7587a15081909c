/*
 * Enumerates text and area decoration styles with int codes 0 to 4, plus DECORATION_COUNT, whose
 * code 5 equals the number of constants before it.
 */
package com.evtatec.atk.core;

public enum DecorationType {
  TEXT_DECORATION_UNDERLINED(0),
  TEXT_DECORATION_DOUBLE_UNDERLINED(1),
  TEXT_DECORATION_CIRCLED(2),
  TEXT_DECORATION_FRAMED(3),
  FILL_AREA_DECORATION(4),
  DECORATION_COUNT(5);

  public final int swigValue() {
    return swigValue;
  }

  public static DecorationType swigToEnum(int swigValue) {
    DecorationType[] swigValues = DecorationType.class.getEnumConstants();
    // Tries the code as an array index first, and accepts it only when that slot holds the same
    // code. Otherwise it scans every constant and throws if none matches.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (DecorationType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + DecorationType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private DecorationType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private DecorationType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private DecorationType(DecorationType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
