// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** An item of a layout. */
public class LayoutItem {
  final Model.NItem n;

  public LayoutItem(long cPtr, boolean cMemoryOwn) {
    n = ATKCoreJNI.obj(cPtr);
  }

  LayoutItem(Model.NItem n) {
    this.n = n;
  }

  public static long getCPtr(LayoutItem obj) {
    return obj == null ? 0 : ATKCoreJNI.ptr(obj.n);
  }

  public void delete() {
    ATKCoreJNI.release(n);
  }
}
