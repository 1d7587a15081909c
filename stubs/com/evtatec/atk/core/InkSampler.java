// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** Sampler of the ink being written: the strokes not yet handed to the layout. */
public class InkSampler {
  private final Model.NCaptureTool tool;

  InkSampler(Model.NCaptureTool tool) {
    this.tool = tool;
  }

  public int getStrokeCount() {
    return tool.pending() != null ? 1 : 0;
  }

  public void delete() {
  }
}
