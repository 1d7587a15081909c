// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** Director interface: layout changes. */
public interface ILayoutListener {
  void layoutModified();
  void modified(Layout layout, Extent extent, int flags);
  void modified(Layout layout, Extent extent);
}
