// Stand-in for the atk core SWIG opaque type Logger::Prefix bit mask (handle only).
package com.evtatec.atk.core;

public class SWIGTYPE_p_std__underlying_typeT_atk__core__Logger__Prefix_t__type {
  private transient long swigCPtr;

  public SWIGTYPE_p_std__underlying_typeT_atk__core__Logger__Prefix_t__type(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_std__underlying_typeT_atk__core__Logger__Prefix_t__type() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_std__underlying_typeT_atk__core__Logger__Prefix_t__type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
