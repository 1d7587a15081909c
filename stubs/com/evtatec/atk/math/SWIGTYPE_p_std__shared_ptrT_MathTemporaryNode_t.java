// Stand-in for the atk math native engine (SWIG proxy over a plain-Java model; see MathModel/ATKMathJNI).
package com.evtatec.atk.math;

import com.evtatec.atk.core.ATKCoreJNI;

/** Opaque handle of a temporary math node. */
public class SWIGTYPE_p_std__shared_ptrT_MathTemporaryNode_t {
  private transient long swigCPtr;

  public SWIGTYPE_p_std__shared_ptrT_MathTemporaryNode_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_std__shared_ptrT_MathTemporaryNode_t() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_std__shared_ptrT_MathTemporaryNode_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
