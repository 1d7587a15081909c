// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** A named active area of a page's content. */
public class ActiveArea {
  final String name;

  ActiveArea(String name) {
    this.name = name;
  }

  public void delete() {
  }
}
