// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** A decoration (underline, circle, frame, fill) drawn along a path. */
public class LayoutItemDecoration extends LayoutItem {
  public LayoutItemDecoration(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public Path getPath() {
    return new Path(n.points);
  }

  public DecorationType getDecorationType() {
    return DecorationType.TEXT_DECORATION_UNDERLINED;
  }
}
