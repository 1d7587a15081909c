// Stand-in for the atk math native engine (SWIG proxy over a plain-Java model; see MathModel/ATKMathJNI).
package com.evtatec.atk.math;

import com.evtatec.atk.core.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Math trees of the stand-in engine. Recognition reads a content field's items: each typeset
 * glyph is a symbol it knows; handwritten strokes are not recognised and give no symbol, so a
 * field of ink only has an empty tree.
 */
public final class MathModel {
  private MathModel() {
  }

  public static final class NNode {
    public NodeType type = NodeType.Symbol;
    public String label = "";
    public float[] box = new float[4];          // left, top, width, height (mm)
    public float[] beautified;                   // box after beautification, or null
    public boolean transientNode;
    public long tagId;
    public final List<NNode> children = new ArrayList<NNode>();

    public NNode copy() {
      NNode n = new NNode();
      n.type = type; n.label = label; n.box = box.clone();
      n.beautified = beautified == null ? null : beautified.clone();
      n.transientNode = transientNode; n.tagId = tagId;
      for (NNode c : children)
        n.children.add(c.copy());
      return n;
    }

    /** Symbols (leaves) left to right. */
    public List<NNode> leaves() {
      List<NNode> out = new ArrayList<NNode>();
      collect(this, out);
      return out;
    }

    private static void collect(NNode n, List<NNode> out) {
      if (n.children.isEmpty()) {
        if (!n.label.isEmpty())
          out.add(n);
        return;
      }
      for (NNode c : n.children)
        collect(c, out);
    }

    public boolean isVariable() {
      return label.length() == 1 && Character.isLetter(label.charAt(0));
    }
  }

  public static final class NTree {
    public Model.NPage page;
    public NNode root;
  }

  /** A row node holding the given symbols, sized to their union; null when there are none. */
  public static NNode row(List<NNode> symbols) {
    if (symbols.isEmpty())
      return null;
    Collections.sort(symbols, new Comparator<NNode>() {
      @Override
      public int compare(NNode a, NNode b) {
        return Float.compare(a.box[0], b.box[0]);
      }
    });
    NNode root = new NNode();
    root.type = NodeType.Group;
    float l = Float.MAX_VALUE, t = Float.MAX_VALUE, r = -Float.MAX_VALUE, b = -Float.MAX_VALUE;
    for (NNode s : symbols) {
      l = Math.min(l, s.box[0]);
      t = Math.min(t, s.box[1]);
      r = Math.max(r, s.box[0] + s.box[2]);
      b = Math.max(b, s.box[1] + s.box[3]);
      root.children.add(s);
    }
    root.box = new float[]{l, t, r - l, b - t};
    return root;
  }

  /** Builds the tree of a content field: its glyphs become symbols, strokes are not recognised. */
  public static NNode recognize(Model.NPage page, String field) {
    List<NNode> symbols = new ArrayList<NNode>();
    long tag = 1;
    for (Model.NItem it : page.content.itemsOf(field)) {
      for (Model.NGlyph g : it.glyphs) {
        NNode n = new NNode();
        n.label = g.label;
        n.box = new float[]{g.box[0], g.box[1], g.box[2] + g.box[4], g.box[3] + g.box[5]};
        n.transientNode = it.styleClass != null && it.styleClass.contains("transient");
        n.tagId = tag++;
        n.type = Character.isDigit(g.label.isEmpty() ? ' ' : g.label.charAt(0)) ? NodeType.Number : NodeType.Symbol;
        symbols.add(n);
      }
    }
    return row(symbols);
  }

  /** The symbols' labels left to right. */
  public static String text(NNode root) {
    StringBuilder sb = new StringBuilder();
    if (root != null)
      for (NNode n : root.leaves())
        sb.append(n.label);
    return sb.toString();
  }
}
