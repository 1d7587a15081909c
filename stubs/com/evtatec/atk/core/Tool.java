// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

import java.util.List;

/** A capture tool fed with pen samples in view pixels. */
public class Tool {
  protected final Model.NCaptureTool tool;

  public Tool(long cPtr, boolean cMemoryOwn) {
    tool = ATKCoreJNI.obj(cPtr);
  }

  protected Tool(Model.NCaptureTool tool) {
    this.tool = tool;
  }

  public static long getCPtr(Tool obj) {
    return obj == null ? 0 : ATKCoreJNI.ptr(obj.tool);
  }

  public void penDown(CaptureInfo c) { tool.penDown(c.n); }
  public void penMove(CaptureInfo c) { tool.penMove(c.n); }

  public void penMove(List<CaptureInfo> samples) {
    for (CaptureInfo c : samples)
      tool.penMove(c.n);
  }

  public boolean penUp(CaptureInfo c) { return tool.penUp(c.n); }
  public void penAbort() { tool.penAbort(); }

  /**
   * Empty in this stub; SWIG proxies free owned native memory here.
   */
  public void delete() {
  }

  public enum Kind {
    PEN(0),
    ERASER(1),
    SELECTOR(2);

    private final int swigValue;

    Kind(int v) {
      swigValue = v;
    }

    public final int swigValue() {
      return swigValue;
    }

    public static Kind swigToEnum(int v) {
      for (Kind k : values())
        if (k.swigValue == v)
          return k;
      throw new IllegalArgumentException("No enum " + Kind.class + " with value " + v);
    }
  }
}
