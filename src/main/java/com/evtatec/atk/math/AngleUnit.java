/*
 * Maps the two angle units to integer codes and back. Each constant uses the no-argument
 * constructor, so a shared counter gives AngleDegree 0 and AngleRadian 1.
 */
package com.evtatec.atk.math;

/** 
 * Angle unit
 * @sdkbrief core-math
 */
public enum AngleUnit {
  /** 
   * <i>C++ enum comment:</i> 
	 * <p>
	 * Degree
    * @sdkbrief core-math 
	 */
  AngleDegree,
  /** 
   * <i>C++ enum comment:</i> 
	 * <p>
	 * Radian
    * @sdkbrief core-math 
	 */
  AngleRadian;

  public final int swigValue() {
    return swigValue;
  }

  public static AngleUnit swigToEnum(int swigValue) {
    // When the codes match declaration order, a code is also the array index, so swigToEnum(1)
    // returns AngleRadian without a scan. Other codes fall to a linear scan, and codes such as 2
    // or -1 end in an exception.
    AngleUnit[] swigValues = AngleUnit.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (AngleUnit swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + AngleUnit.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private AngleUnit() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private AngleUnit(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private AngleUnit(AngleUnit swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
