/*
 * Lists guide purposes, NONE, four text lines and MUSIC_STAFF, with codes 0 to 5 matching their
 * order, and converts between codes and constants.
 */
package com.evtatec.atk.core;

public enum GuidePurpose {
  NONE(0),
  TEXT_BASELINE(1),
  TEXT_MIDLINE(2),
  TEXT_ASCENDER(3),
  TEXT_DESCENDER(4),
  MUSIC_STAFF(5);

  public final int swigValue() {
    return swigValue;
  }

  public static GuidePurpose swigToEnum(int swigValue) {
    GuidePurpose[] swigValues = GuidePurpose.class.getEnumConstants();
    // Because codes equal ordinals, every valid code returns from this index path. The scan below
    // only runs for codes outside 0 to 5, which then throw.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (GuidePurpose swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + GuidePurpose.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GuidePurpose() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GuidePurpose(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GuidePurpose(GuidePurpose swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
