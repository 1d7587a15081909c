// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** A tool that acts on the layout items its stroke designates. */
public class Selector extends Tool {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public Selector(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
    swigCMemOwn = cMemoryOwn;
  }

  public static long getCPtr(Selector obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ATKCoreJNI.free(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
}
