// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** A guide (horizontal or vertical line set) of a layout. */
public class GuideData {
  private final GuideType type;
  private final HorizontalLineSet horizontal;
  private final VerticalLineSet vertical;

  public GuideData(HorizontalLineSet horizontal) {
    this.type = GuideType.HORIZONTAL_LINE_SET;
    this.horizontal = horizontal;
    this.vertical = null;
  }

  public GuideData(VerticalLineSet vertical) {
    this.type = GuideType.VERTICAL_LINE_SET;
    this.horizontal = null;
    this.vertical = vertical;
  }

  public GuideType getType() { return type; }
  public HorizontalLineSet getHorizontalLineSet() { return horizontal; }
  public VerticalLineSet getVerticalLineSet() { return vertical; }

  public void delete() {
  }
}
