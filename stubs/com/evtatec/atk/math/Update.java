// Stand-in for the atk math native engine (SWIG proxy over a plain-Java model; see MathModel/ATKMathJNI).
package com.evtatec.atk.math;

import com.evtatec.atk.core.Model;
import com.evtatec.atk.core.Page;
import com.evtatec.atk.core.VO_DOCUMENT_PRIVATE_T;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a tree back into a page: symbols the tree holds that the field does not (a solver's
 * result) are added as typeset glyphs of the field.
 */
public class Update {
  private final Model.NPage page;

  public Update(Page page) {
    this.page = Page.model(page);
  }

  public void updateDocModel(MathTree tree, String field, boolean fontify) {
    MathModel.NNode root = ATKMathJNI.rootOf(tree);
    if (root == null)
      return;
    int known = 0;
    for (Model.NItem it : page.content.itemsOf(field))
      known += it.glyphs.size();
    List<MathModel.NNode> leaves = root.leaves();
    List<Model.NItem> added = new ArrayList<Model.NItem>();
    for (int i = known; i < leaves.size(); i++) {
      MathModel.NNode n = leaves.get(i);
      Model.NGlyph g = new Model.NGlyph();
      g.label = n.label;
      float[] b = n.beautified != null ? n.beautified : n.box;
      g.box = new float[]{b[0], b[1], b[2], 0, 0, b[3]};
      g.leftSlice = b[2] * 0.4f;
      List<Model.NGlyph> one = new ArrayList<Model.NGlyph>();
      one.add(g);
      Model.NItem item = new Model.NItem(VO_DOCUMENT_PRIVATE_T.LayoutItemString, "transientstyle", null, one);
      item.field = field;
      added.add(item);
    }
    if (!added.isEmpty())
      page.layout.add(added);
  }

  public void delete() {
  }
}
