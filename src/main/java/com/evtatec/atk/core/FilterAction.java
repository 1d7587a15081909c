/*
 * Names two filter actions, FLAG and SKIP. The no-argument constructor numbers them 0 and 1 in
 * declaration order, and the enum converts between those codes and its constants.
 */
package com.evtatec.atk.core;

public enum FilterAction {
  FLAG,
  SKIP;

  public final int swigValue() {
    return swigValue;
  }

  public static FilterAction swigToEnum(int swigValue) {
    FilterAction[] swigValues = FilterAction.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (FilterAction swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + FilterAction.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private FilterAction() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private FilterAction(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private FilterAction(FilterAction swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Holds the running counter outside the enum because Java forbids enum constructors from reading
   * the enum's own non-constant static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
