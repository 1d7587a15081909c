/*
 * Names the kinds of arithmetic table, plus Undetermined, each tied to an integer that swigToEnum
 * maps back to a constant.
 */
package com.evtatec.atk.math;

public enum TableType {
  Addition,
  Subtraction,
  Multiplication,
  Division,
  Undetermined;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Values run 0 to 4 in declaration order, so the index test hits directly, e.g. 3 gives
   * Division; 5 or -1 fails the scan too and throws.
   */
  public static TableType swigToEnum(int swigValue) {
    TableType[] swigValues = TableType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (TableType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + TableType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private TableType() {
    // The shared counter starts at 0 and grows by one per constant, giving Addition 0 through
    // Undetermined 4.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private TableType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private TableType(TableType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
