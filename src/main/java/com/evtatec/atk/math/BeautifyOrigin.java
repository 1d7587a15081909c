/*
 * Gives each beautification origin an integer code and maps codes back. Stroke, StrokeToGlyph and
 * GlyphToGlyph receive 0, 1 and 2 in declaration order.
 */
package com.evtatec.atk.math;

/** 
 * Beautification origin
 * @sdkbrief core-math
 */
public enum BeautifyOrigin {
  Stroke,
  StrokeToGlyph,
  GlyphToGlyph;

  public final int swigValue() {
    return swigValue;
  }

  public static BeautifyOrigin swigToEnum(int swigValue) {
    BeautifyOrigin[] swigValues = BeautifyOrigin.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (BeautifyOrigin swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + BeautifyOrigin.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private BeautifyOrigin() {
    // Takes the counter's current value and then advances it, so numbering follows declaration
    // order.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private BeautifyOrigin(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private BeautifyOrigin(BeautifyOrigin swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Holds the counter outside the enum because enum constructors may not read the enum's own
   * static fields. It starts at 0.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
