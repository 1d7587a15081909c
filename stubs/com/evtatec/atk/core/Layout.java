// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

import java.util.ArrayList;
import java.util.List;

/** The items of a page. */
public class Layout {
  final Model.NLayout n;

  public Layout(long cPtr, boolean cMemoryOwn) {
    n = ATKCoreJNI.obj(cPtr);
  }

  Layout(Model.NLayout n) {
    this.n = n;
  }

  public static long getCPtr(Layout obj) {
    return obj == null ? 0 : ATKCoreJNI.ptr(obj.n);
  }

  public void addLayoutListener(ILayoutListener l) { n.listeners.add(l); }
  public void removeLayoutListener(ILayoutListener l) { n.listeners.remove(l); }

  /** The region of the page shown by a view. */
  public void setViewPort(Rectangle region) {
    n.viewPort = new float[]{region.getLeft(), region.getTop(), region.getWidth(), region.getHeight()};
  }

  /** Removes every item. */
  public void clear() {
    n.clear();
  }

  /** Style of an ink type with a style class, from the document's style sheet. */
  public InkStyle resolveStyle(int inkType, String styleClass) {
    return new InkStyle(ATKCoreJNI.ptr(n.page.document.resolve(inkType, styleClass)), true);
  }

  /**
   * One glyph per character of the label; the boxes (x, y, width as Ux, height as Uy) are shared
   * out left to right, or taken one per character when as many boxes as characters are given.
   */
  public List<Glyph> createGlyphsFromLabel(List<Parallelogram> boxes, String label) {
    List<Glyph> out = new ArrayList<Glyph>();
    if (boxes.isEmpty() || label == null || label.isEmpty())
      return out;
    int count = label.codePointCount(0, label.length());
    int offset = 0;
    for (int i = 0; i < count; i++) {
      int end = label.offsetByCodePoints(offset, 1);
      Model.NGlyph g = new Model.NGlyph();
      g.label = label.substring(offset, end);
      offset = end;
      Parallelogram p = boxes.size() == count ? boxes.get(i) : boxes.get(0);
      float w = boxes.size() == count ? p.getUx() : p.getUx() / count;
      float x = boxes.size() == count ? p.getX() : p.getX() + i * w;
      g.box = new float[]{x, p.getY(), w, 0, 0, p.getUy() != 0 ? p.getUy() : p.getVy()};
      g.leftSlice = w * 0.4f;
      out.add(new Glyph(g));
    }
    return out;
  }

  /** A string item of one glyph in a style class (not yet in the layout). */
  public LayoutItemString makeString(Glyph glyph, String styleClass) {
    List<Model.NGlyph> glyphs = new ArrayList<Model.NGlyph>();
    glyphs.add(glyph.n);
    return new LayoutItemString(new Model.NItem(VO_DOCUMENT_PRIVATE_T.LayoutItemString, styleClass, null, glyphs), n);
  }

  /** Adds the item and returns a selection of it. */
  public Selection addLayoutItem(LayoutItemString item) {
    List<Model.NItem> one = new ArrayList<Model.NItem>();
    one.add(item.n);
    n.add(one);
    Selection s = new Selection(this);
    s.n.set.add(item.n);
    return s;
  }

  public void delete() {
    ATKCoreJNI.release(n);
  }
}
