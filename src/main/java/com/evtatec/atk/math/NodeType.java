/*
 * Lists the node kinds of a math tree, each numbered by a shared counter in declaration order:
 * MultiLine is 0, Fraction 6, Table 19, and NoType, the last, 23.
 */
package com.evtatec.atk.math;

/** 
 * List of possible types that nodes can have.
 * @sdkbrief core-math
 */
public enum NodeType {
  MultiLine,
  Group,
  Symbol,
  Number,
  Fence,
  LeftFence,
  Fraction,
  FractionWithoutNumerator,
  FractionWithoutDenominator,
  SquareRoot,
  Superscript,
  Subscript,
  SubSuperscript,
  Underscript,
  Overscript,
  UnderOverscript,
  PreSuperscript,
  PreSubscript,
  PreSubSuperscript,
  Table,
  Cell,
  Border,
  Overlap,
  NoType;

  public final int swigValue() {
    return swigValue;
  }

  public static NodeType swigToEnum(int swigValue) {
    NodeType[] swigValues = NodeType.class.getEnumConstants();
    // Checking both bounds before indexing keeps codes such as 24 or -1 from raising
    // ArrayIndexOutOfBoundsException. The equality check covers constants whose codes differ from
    // their position.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (NodeType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + NodeType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private NodeType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private NodeType(int swigValue) {
    this.swigValue = swigValue;
    // Continues numbering after an explicit code: a constant given 30 makes the next implicit one
    // 31.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private NodeType(NodeType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
