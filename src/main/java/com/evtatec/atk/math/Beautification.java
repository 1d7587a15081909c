package com.evtatec.atk.math;

/** 
 * Beautify Mode
 * @sdkbrief core-math
 */
public enum Beautification {
  /** 
   * <i>C++ enum comment:</i> 
	 * <p>
	 * Disable all beautifications
    * @sdkbrief core-math 
	 */
  DISABLE_ALL,
  /** 
   * <i>C++ enum comment:</i> 
	 * <p>
	 * Render the formula in the beautification style
    * @sdkbrief core-math 
	 */
  BEAUTIFY,
  /** 
   * <i>C++ enum comment:</i> 
	 * <p>
	 * Solve expression and display the results
    * @sdkbrief core-math 
	 */
  BEAUTIFY_AND_SOLVE;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * DISABLE_ALL is 0, BEAUTIFY 1 and BEAUTIFY_AND_SOLVE 2. These are the ints taken by
   * MathConfigurationManager.setBeautificationMode. Values outside that range throw
   * IllegalArgumentException.
   */
  public static Beautification swigToEnum(int swigValue) {
    Beautification[] swigValues = Beautification.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (Beautification swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + Beautification.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private Beautification() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private Beautification(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private Beautification(Beautification swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Kept outside the enum so the counter is initialized before the constant constructors read it.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
