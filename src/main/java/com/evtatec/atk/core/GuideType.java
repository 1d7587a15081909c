/*
 * Distinguishes horizontal and vertical guide line sets by codes 0 and 1, and maps those codes
 * back to constants.
 */
package com.evtatec.atk.core;

public enum GuideType {
  HORIZONTAL_LINE_SET(0),
  VERTICAL_LINE_SET(1);

  public final int swigValue() {
    return swigValue;
  }

  public static GuideType swigToEnum(int swigValue) {
    GuideType[] swigValues = GuideType.class.getEnumConstants();
    // swigToEnum(1) returns VERTICAL_LINE_SET from the index. swigToEnum(2) fails the bounds
    // check, finds nothing in the scan and throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (GuideType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + GuideType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GuideType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GuideType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GuideType(GuideType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
