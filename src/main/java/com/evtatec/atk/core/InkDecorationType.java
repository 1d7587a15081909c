/*
 * Lists ink decorations, NONE at 0 and ARROW_HEAD at 1, with conversion between these int codes
 * and constants.
 */
package com.evtatec.atk.core;

public enum InkDecorationType {
  NONE(0),
  ARROW_HEAD(1);

  public final int swigValue() {
    return swigValue;
  }

  public static InkDecorationType swigToEnum(int swigValue) {
    InkDecorationType[] swigValues = InkDecorationType.class.getEnumConstants();
    // The code is checked against the array length before indexing, so no code can cause
    // ArrayIndexOutOfBoundsException. Unmatched codes end in IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (InkDecorationType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + InkDecorationType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private InkDecorationType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private InkDecorationType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private InkDecorationType(InkDecorationType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
