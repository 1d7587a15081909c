/*
 * Numbers the three content-field states 0, 1 and 2 in declaration order, and converts between
 * them and their integer codes with swigValue and swigToEnum.
 */
package com.evtatec.atk.math;

/** 
 * ContentFieldStatus gives information about the status of objects.
 * @sdkbrief core-math
 */
public enum ContentFieldStatus {
  NotInContentField,
  ToBeAddedInContentField,
  InContentField;

  public final int swigValue() {
    return swigValue;
  }

  public static ContentFieldStatus swigToEnum(int swigValue) {
    ContentFieldStatus[] swigValues = ContentFieldStatus.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ContentFieldStatus swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Reached only when no constant holds the code, as with 3 or -1, so an unknown code raises an
    // exception instead of returning null.
    throw new IllegalArgumentException("No enum " + ContentFieldStatus.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ContentFieldStatus() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ContentFieldStatus(int swigValue) {
    // An explicit code also resets the counter, so any later no-argument constant continues from
    // that code plus one.
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ContentFieldStatus(ContentFieldStatus swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
