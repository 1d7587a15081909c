// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** Filter of the engine (the stand-in never produces one). */
public class Filter {
  public Filter(long cPtr, boolean cMemoryOwn) {
  }

  public static long getCPtr(Filter obj) {
    // Always 0 here; a SWIG proxy returns its native pointer.
    return 0;
  }

  public void delete() {
  }
}
