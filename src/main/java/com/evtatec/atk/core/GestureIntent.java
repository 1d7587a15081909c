/*
 * Lists gesture intents, ADD to TAP with codes 0 to 6, plus ALL at 0x7FFFFFFE, and converts codes
 * to constants and back.
 */
package com.evtatec.atk.core;

public enum GestureIntent {
  ADD(0),
  ERASE(1),
  SELECT(2),
  INSERT(3),
  JOIN(4),
  DECORATE(5),
  TAP(6),
  ALL(0x7FFFFFFE);

  public final int swigValue() {
    return swigValue;
  }

  public static GestureIntent swigToEnum(int swigValue) {
    GestureIntent[] swigValues = GestureIntent.class.getEnumConstants();
    // For code 3 the index check finds INSERT at once. For 7 the index holds ALL, whose code
    // differs, so the scan runs and then throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (GestureIntent swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + GestureIntent.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GestureIntent() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GestureIntent(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GestureIntent(GestureIntent swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
