/*
 * Maps each stroke capture state to an int code and back. No constant passes a code, so the
 * no-argument constructor numbers them 0 to 3 in declaration order.
 */
package com.evtatec.atk.core;

public enum CaptureStrokeState {
  INIT,
  ADDED,
  DELAYED_REMOVAL,
  AWAITING_COMMIT;

  public final int swigValue() {
    return swigValue;
  }

  public static CaptureStrokeState swigToEnum(int swigValue) {
    CaptureStrokeState[] swigValues = CaptureStrokeState.class.getEnumConstants();
    // Codes equal ordinals here, so the array index finds a match directly. The scan below is the
    // fallback, and an unknown code such as 4 throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (CaptureStrokeState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + CaptureStrokeState.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private CaptureStrokeState() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private CaptureStrokeState(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private CaptureStrokeState(CaptureStrokeState swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
