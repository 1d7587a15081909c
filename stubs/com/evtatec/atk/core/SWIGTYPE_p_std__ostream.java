// Stand-in for the atk core SWIG opaque type std::ostream (handle only).
package com.evtatec.atk.core;

public class SWIGTYPE_p_std__ostream {
  private transient long swigCPtr;

  public SWIGTYPE_p_std__ostream(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_std__ostream() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_std__ostream obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
