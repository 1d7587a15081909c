/*
 * Wraps an eraser object reached through ATKCoreJNI. Each method passes the stored handle and this
 * wrapper to a matching ATKCoreJNI call, and turns returned ints into Tool.Kind or Eraser.Mode
 * constants. A handle comes from a constructor, serves getType, penUp and the mode accessors, and
 * is released by delete, whether called directly or from finalize.
 */
package com.evtatec.atk.core;

public class Eraser extends Selector {
  /**
   * Handle for this wrapper's own calls; delete sets it to zero.
   */
  private transient long swigCPtr;

  public Eraser(long cPtr, boolean cMemoryOwn) {
    // The base class gets the handle converted by Eraser_SWIGUpcast, while this class keeps the
    // unconverted one for its own calls.
    super(ATKCoreJNI.Eraser_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(Eraser obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Only an owning wrapper releases the handle. The flag is cleared first, so no later path
      // reaches delete_Eraser again.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ATKCoreJNI.delete_Eraser(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Eraser(Layout layout, ViewTransform transform, Renderer renderer) {
    // Passes each argument's handle together with the object itself, and marks the new handle as
    // owned.
    this(ATKCoreJNI.new_Eraser__SWIG_0(Layout.getCPtr(layout), layout, ViewTransform.getCPtr(transform), transform, Renderer.getCPtr(renderer), renderer), true);
  }

  public Eraser(Layout layout, ViewTransform transform) {
    this(ATKCoreJNI.new_Eraser__SWIG_1(Layout.getCPtr(layout), layout, ViewTransform.getCPtr(transform), transform), true);
  }

  public Eraser(Layout layout) {
    this(ATKCoreJNI.new_Eraser__SWIG_2(Layout.getCPtr(layout), layout), true);
  }

  public Tool.Kind getType() {
    return Tool.Kind.swigToEnum(ATKCoreJNI.Eraser_getType(swigCPtr, this));
  }

  public boolean penUp(CaptureInfo capture) {
    return ATKCoreJNI.Eraser_penUp(swigCPtr, this, CaptureInfo.getCPtr(capture), capture);
  }

  public void setEraserMode(Eraser.Mode mode) {
    // A null mode throws NullPointerException here, before any ATKCoreJNI call.
    ATKCoreJNI.Eraser_setEraserMode(swigCPtr, this, mode.swigValue());
  }

  public Eraser.Mode getEraserMode() {
    return Eraser.Mode.swigToEnum(ATKCoreJNI.Eraser_getEraserMode(swigCPtr, this));
  }

  /**
   * FIX and VARIABLE carry codes 0 and 1, which setEraserMode sends and getEraserMode reads back.
   */
  public enum Mode {
    FIX(0),
    VARIABLE(1);

    public final int swigValue() {
      return swigValue;
    }

    public static Mode swigToEnum(int swigValue) {
      Mode[] swigValues = Mode.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (Mode swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + Mode.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private Mode() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private Mode(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private Mode(Mode swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }

}
