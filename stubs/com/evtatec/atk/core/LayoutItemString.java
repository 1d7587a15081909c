// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

import java.util.ArrayList;
import java.util.List;

/** A typeset string of a layout: its glyphs and their style. */
public class LayoutItemString extends LayoutItem {
  private Model.NLayout layout;

  public LayoutItemString(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  LayoutItemString(Model.NItem n, Model.NLayout layout) {
    super(n);
    this.layout = layout;
  }

  public int getGlyphCount() {
    return n.glyphs.size();
  }

  public Glyph getGlyphAt(int i) {
    return new Glyph(n.glyphs.get(i));
  }

  public int getStyleCount() {
    return n.glyphs.isEmpty() ? 0 : 1;
  }

  public InkStyle getStyleAt(int i) {
    Model.NDocument doc = layout != null ? layout.page.document : null;
    ATKCoreJNI.NStyle s = doc != null ? doc.resolve(VO_INK_T.Glyph.swigValue(), n.styleClass) : new ATKCoreJNI.NStyle();
    return new InkStyle(ATKCoreJNI.ptr(s), true);
  }

  List<Glyph> glyphs() {
    List<Glyph> out = new ArrayList<Glyph>();
    for (Model.NGlyph g : n.glyphs)
      out.add(new Glyph(g));
    return out;
  }
}
