// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** An ink stroke of a layout. */
public class LayoutItemStroke extends LayoutItem {
  public LayoutItemStroke(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  LayoutItemStroke(Model.NItem n) {
    super(n);
  }

  public Path getPath() {
    return new Path(n.points);
  }
}
