/*
 * Names guide positioning modes, absolute or relative to one of four edges, with codes 0 to 4, and
 * converts codes to constants and back.
 */
package com.evtatec.atk.core;

public enum GuidePositioningType {
  ABSOLUTE_POSITION(0),
  RELATIVE_TO_TOP(1),
  RELATIVE_TO_BOTTOM(2),
  RELATIVE_TO_LEFT(3),
  RELATIVE_TO_RIGHT(4);

  public final int swigValue() {
    return swigValue;
  }

  public static GuidePositioningType swigToEnum(int swigValue) {
    GuidePositioningType[] swigValues = GuidePositioningType.class.getEnumConstants();
    // The bounds check comes before the array read, so a negative code, or one of 5 or more, skips
    // straight to the scan and ends in IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (GuidePositioningType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + GuidePositioningType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GuidePositioningType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GuidePositioningType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GuidePositioningType(GuidePositioningType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
