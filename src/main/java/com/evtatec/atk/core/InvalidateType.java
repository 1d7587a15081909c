/*
 * Enum whose constants carry the native power-of-two ints 1, 2 and 4, converted with swigValue and
 * swigToEnum.
 */
package com.evtatec.atk.core;

public enum InvalidateType {
  DOCUMENT(1),
  TEMPORARY(2),
  CAPTURE(4);

  public final int swigValue() {
    return swigValue;
  }

  public static InvalidateType swigToEnum(int swigValue) {
    InvalidateType[] swigValues = InvalidateType.class.getEnumConstants();
    // Values do not match ordinals: swigToEnum(1) misses here because index 1 holds TEMPORARY with
    // value 2, and the loop then finds DOCUMENT; swigToEnum(4) is past the array of length 3 and
    // also goes to the loop. A combined value such as 3 matches nothing and throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (InvalidateType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + InvalidateType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private InvalidateType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private InvalidateType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private InvalidateType(InvalidateType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
