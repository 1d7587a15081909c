/*
 * Lists content field kinds with fixed int codes 0 to 5, and converts between a code and its
 * constant through swigValue and swigToEnum.
 */
package com.evtatec.atk.core;

public enum ContentFieldType {
  TEXT(0),
  SHAPE(1),
  MATH(2),
  ANALYZER(3),
  MUSIC(4),
  DRAWING(5);

  public final int swigValue() {
    return swigValue;
  }

  public static ContentFieldType swigToEnum(int swigValue) {
    ContentFieldType[] swigValues = ContentFieldType.class.getEnumConstants();
    // Each code equals its ordinal, so swigToEnum(2) returns MATH from index 2 without the scan. A
    // negative or out-of-range code falls through to the scan and then throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ContentFieldType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ContentFieldType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ContentFieldType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ContentFieldType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ContentFieldType(ContentFieldType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
