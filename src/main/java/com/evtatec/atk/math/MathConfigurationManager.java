package com.evtatec.atk.math;

import java.io.UnsupportedEncodingException;

/** 
 * Set of options for the entire life of the engine.
 * @sdkbrief core-math
 */
public class MathConfigurationManager {
  /**
   * Address of the native object, which becomes 0 once delete() has run. swigCMemOwn tells whether
   * this wrapper must free it.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public MathConfigurationManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
    
  public static long getCPtr(MathConfigurationManager obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
    
  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Idempotent: the native object is freed at most once, and only when owned. Afterwards every
   * call passes 0 to native code.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ATKMathJNI.delete_MathConfigurationManager(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Create and initialize a {@link MathConfigurationManager} object
    * @sdkbrief core-math 
	 */
  public MathConfigurationManager() {
    // Created with ownership, so delete() or finalization releases the native object.
    this(ATKMathJNI.new_MathConfigurationManager(), true);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Return the minimum zoom value
	 * @return the minimum authorized zoom value
    * @sdkbrief core-math 
	 */
  public float getMinZoomValue() {
    return ATKMathJNI.MathConfigurationManager_getMinZoomValue(swigCPtr, this);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Return the maximum zoom value
	 * @return the maximum authorized zoom value
    * @sdkbrief core-math 
	 */
  public float getMaxZoomValue() {
    return ATKMathJNI.MathConfigurationManager_getMaxZoomValue(swigCPtr, this);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Return the beautification mode
	 * @see Beautification
	 * @return {@code int} The beautification mode
    * @sdkbrief core-math 
	 */
  public int getBeautificationMode() {
    // Compare the result with Beautification.swigValue(); for example, 2 is BEAUTIFY_AND_SOLVE.
    return ATKMathJNI.MathConfigurationManager_getBeautificationMode(swigCPtr, this);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * @see Beautification
	 * Set the beautification mode
	 * @param beautificationMode The beautification mode
    * @sdkbrief core-math 
	 */
  public void setBeautificationMode(int beautificationMode) {
    ATKMathJNI.MathConfigurationManager_setBeautificationMode(swigCPtr, this, beautificationMode);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Return the solver mode
	 * @see AngleUnit
	 * @return {@code int} The solver mode
    * @sdkbrief core-math 
	 */
  public int getSolverMode() {
    // Values follow AngleUnit.swigValue(): 0 for degrees, 1 for radians.
    return ATKMathJNI.MathConfigurationManager_getSolverMode(swigCPtr, this);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Set the solver mode
	 * @see AngleUnit
	 * @param mode The solver mode
    * @sdkbrief core-math 
	 */
  public void setSolverMode(int mode) {
    ATKMathJNI.MathConfigurationManager_setSolverMode(swigCPtr, this, mode);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Return the ink thickness
	 * @return the ink thickness
    * @sdkbrief core-math 
	 */
  public float getInkThickness() {
    return ATKMathJNI.MathConfigurationManager_getInkThickness(swigCPtr, this);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Set the ink thickness
	 * @param inkThickness The ink thickness
    * @sdkbrief core-math 
	 */
  public void setInkThickness(float inkThickness) {
    ATKMathJNI.MathConfigurationManager_setInkThickness(swigCPtr, this, inkThickness);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Get the text color
	 * @return The text color
    * @sdkbrief core-math 
	 */
  public String getTextColor() {
  	String value = null;
    try {
      // UTF-8 is supported on every JVM, so the empty catch is never reached.
      value = new String(ATKMathJNI.MathConfigurationManager_getTextColor(swigCPtr, this), "UTF-8");
    } catch (UnsupportedEncodingException e) { }
    
    return value;
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Set the text color
	 * @param color The text color
    * @sdkbrief core-math 
	 */
  public void setTextColor(String color) {
    // color must be non-null. getBytes uses the default charset, which is UTF-8 on Android and
    // matches the decoding in getTextColor.
    ATKMathJNI.MathConfigurationManager_setTextColor(swigCPtr, this, color.getBytes());
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Get the transient color
	 * @return The transient color
    * @sdkbrief core-math 
	 */
  public String getTransientColor() {
  	String value = null;
    try {
      value = new String(ATKMathJNI.MathConfigurationManager_getTransientColor(swigCPtr, this), "UTF-8");
    } catch (UnsupportedEncodingException e) { }
    
    return value;
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Set the transient color
	 * @param color The transient color
    * @sdkbrief core-math 
	 */
  public void setTransientColor(String color) {
    // Same encoding rule and non-null requirement as setTextColor.
    ATKMathJNI.MathConfigurationManager_setTransientColor(swigCPtr, this, color.getBytes());
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Return the used invisible color
	 * @return the invisible color
    * @sdkbrief core-math 
	 */
  public long invisibleColor() {
    return ATKMathJNI.MathConfigurationManager_invisibleColor(swigCPtr, this);
  }

}
