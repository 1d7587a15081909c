// Stand-in for the atk math native engine (SWIG proxy over a plain-Java model; see MathModel/ATKMathJNI).
package com.evtatec.atk.math;

import com.evtatec.atk.core.ATKCoreJNI;
import com.evtatec.atk.core.Rectangle;

import java.util.ArrayList;
import java.util.List;

/** A node of a math tree. */
public class Node {
  final MathModel.NNode n;

  public Node(long cPtr, boolean cMemoryOwn) {
    n = ATKCoreJNI.obj(cPtr);
  }

  Node(MathModel.NNode n) {
    this.n = n;
  }

  public static long getCPtr(Node obj) {
    return obj == null ? 0 : ATKCoreJNI.ptr(obj.n);
  }

  public String getLabel() { return n.label; }
  public int getLabelLength() { return n.label.length(); }
  public long getTagId() { return n.tagId; }
  public boolean isTransient() { return n.transientNode; }
  public boolean isVariable() { return n.isVariable(); }
  public NodeType getType() { return n.type; }

  public Rectangle getBoundingBox() {
    return new Rectangle(n.box[0], n.box[1], n.box[2], n.box[3]);
  }

  public Rectangle getBoundingBoxBeautified() {
    float[] b = n.beautified != null ? n.beautified : n.box;
    return new Rectangle(b[0], b[1], b[2], b[3]);
  }

  /** Bottom of the node's box. */
  public float getBaseline() {
    return n.box[1] + n.box[3];
  }

  public float getMidlineShift() {
    return n.box[3] / 2;
  }

  /** Height of the node, the size its characters are typeset at. */
  public float getSlice() {
    float[] b = n.beautified != null ? n.beautified : n.box;
    return b[3];
  }

  /** One box per character, sharing the node's box out evenly. */
  public List<Rectangle> subBBoxes() {
    return split(n.box);
  }

  public List<Rectangle> beautifiedSubBBoxes() {
    return split(n.beautified != null ? n.beautified : n.box);
  }

  private List<Rectangle> split(float[] b) {
    List<Rectangle> out = new ArrayList<Rectangle>();
    int count = Math.max(1, n.label.length());
    for (int i = 0; i < count; i++)
      out.add(new Rectangle(b[0] + i * b[2] / count, b[1], b[2] / count, b[3]));
    return out;
  }

  public void delete() {
    ATKCoreJNI.release(n);
  }
}
