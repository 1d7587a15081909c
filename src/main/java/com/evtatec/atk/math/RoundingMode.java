/*
 * Pairs each rounding choice with a fixed integer: swigValue() gives a constant's integer and
 * swigToEnum maps an integer back, here Truncation 0 and Rounding 1.
 */
package com.evtatec.atk.math;

public enum RoundingMode {
  Truncation(0),
  Rounding(1);

  public final int swigValue() {
    return swigValue;
  }

  /**
   * The index lookup runs first, so 1 returns Rounding at once; a value with no match, such as 2
   * or -1, falls through the scan and throws.
   */
  public static RoundingMode swigToEnum(int swigValue) {
    RoundingMode[] swigValues = RoundingMode.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (RoundingMode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + RoundingMode.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private RoundingMode() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private RoundingMode(int swigValue) {
    // Also moves the shared counter to swigValue+1 for any later constant declared without a
    // value.
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private RoundingMode(RoundingMode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
