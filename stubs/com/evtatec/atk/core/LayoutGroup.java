// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

import java.util.HashMap;
import java.util.Map;

/** A group of layout items with a box and custom attributes. */
public class LayoutGroup {
  private final Rectangle box;
  private final Map<String, String> attributes = new HashMap<String, String>();

  public LayoutGroup(Rectangle box) {
    this.box = box;
  }

  public Rectangle getBox() { return box; }

  /** The attribute's value, "" when unset. */
  public String getCustomAttribute(String name) {
    String v = attributes.get(name);
    return v == null ? "" : v;
  }

  public void setCustomAttribute(String name, String value) {
    attributes.put(name, value);
  }

  public void delete() {
  }
}
