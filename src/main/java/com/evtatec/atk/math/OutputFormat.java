/*
 * Numbers the text, MathML and LaTeX output formats 0, 1 and 2, and maps integer codes back to
 * constants.
 */
package com.evtatec.atk.math;

public enum OutputFormat {
  TEXT,
  MATHML,
  LATEX;

  public final int swigValue() {
    return swigValue;
  }

  public static OutputFormat swigToEnum(int swigValue) {
    OutputFormat[] swigValues = OutputFormat.class.getEnumConstants();
    // For a code in order, such as 2, the array lookup returns LATEX directly. The scan below
    // covers codes that are out of declaration order.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (OutputFormat swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + OutputFormat.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private OutputFormat() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private OutputFormat(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private OutputFormat(OutputFormat swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  /**
   * Fixed for each constant once construction finishes; swigValue returns it unchanged.
   */
  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
