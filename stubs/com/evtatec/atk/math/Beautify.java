// Stand-in for the atk math native engine (SWIG proxy over a plain-Java model; see MathModel/ATKMathJNI).
package com.evtatec.atk.math;

import com.evtatec.atk.core.Rectangle;

import java.util.List;

/**
 * Lays a tree out for its typeset form. The stand-in keeps each symbol where it was written
 * (beautified box = written box) and returns a new tree.
 */
public class Beautify {
  public Beautify() {
  }

  public MathTree beautifyField(MathTree tree, List<SymbolRectangles> symbols, Rectangle area) {
    MathModel.NNode root = ATKMathJNI.rootOf(tree);
    MathTree out = new MathTree();
    if (root != null) {
      MathModel.NNode copy = root.copy();
      for (MathModel.NNode n : copy.leaves())
        n.beautified = n.box.clone();
      ATKMathJNI.setRoot(out, copy, ATKMathJNI.pageOf(tree));
    }
    return out;
  }

  /**
   * Empty here; SWIG proxies free owned native memory.
   */
  public void delete() {
  }
}
