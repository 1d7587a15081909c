// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** A layout item of kind Object (the stand-in engine never creates one). */
public class LayoutItemObject extends LayoutItem {
  public LayoutItemObject(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }
}
