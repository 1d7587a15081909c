/*
 * Native-interface enum for reflow item modes whose integer values run 0 to 2 in declaration
 * order, because each constant uses the no-argument constructor that draws from the SwigNext
 * counter.
 */
package com.evtatec.atk.core;

public enum voReflowItemMode {
  REFLOW_ITEM_AUTO_MODE,
  REFLOW_ITEM_WORD_MODE,
  REFLOW_ITEM_CHAR_MODE;

  public final int swigValue() {
    return swigValue;
  }

  public static voReflowItemMode swigToEnum(int swigValue) {
    voReflowItemMode[] swigValues = voReflowItemMode.class.getEnumConstants();
    // Tries the value as an array index first, then scans; a value no constant holds, such as -1
    // or 3, throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (voReflowItemMode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + voReflowItemMode.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private voReflowItemMode() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private voReflowItemMode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private voReflowItemMode(voReflowItemMode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter lives in a nested class because enum constructors may not read the enum's own
   * non-constant static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
