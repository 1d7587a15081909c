// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a layout through a page view: the layout's items (draw), nothing temporary
 * (drawTemporaries) and the stroke being captured by the tool it renders for (drawCapture).
 */
public class Renderer {
  final Model.NRenderer n;

  public Renderer(long cPtr, boolean cMemoryOwn) {
    n = ATKCoreJNI.obj(cPtr);
  }

  public Renderer(Layout layout) {
    n = new Model.NRenderer(layout.n);
  }

  public static long getCPtr(Renderer obj) {
    return obj == null ? 0 : ATKCoreJNI.ptr(obj.n);
  }

  public static Model.NRenderer model(Renderer r) {
    return r == null ? null : r.n;
  }

  public void setView(IPageView<?> view) {
    n.view = view;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public <T> Extent draw(Extent area, T context) {
    IPageView view = n.view;
    if (view == null)
      return area;
    Model.NDocument doc = n.layout.page.document;
    float[] a = {area.getXMin(), area.getYMin(), area.getXMax(), area.getYMax()};
    for (Model.NItem it : n.layout.items()) {
      if (!Model.intersects(a, it.extent()))
        continue;
      if (it.kind == VO_DOCUMENT_PRIVATE_T.LayoutItemStroke) {
        InkStyle style = new InkStyle(ATKCoreJNI.ptr(doc.resolve(VO_INK_T.Stroke.swigValue(), it.styleClass)), true);
        view.draw(new LayoutItemStroke(it), style, null, context, null);
        ATKCoreJNI.free(InkStyle.getCPtr(style));
      } else if (it.kind == VO_DOCUMENT_PRIVATE_T.LayoutItemString) {
        LayoutItemString s = new LayoutItemString(it, n.layout);
        List<InkStyle> styles = new ArrayList<InkStyle>();
        styles.add(s.getStyleAt(0));
        view.draw(s, s.glyphs(), styles, null, context, null);
        // a style the view kept no use for is dropped (one it deleted has no handle left)
        ATKCoreJNI.free(InkStyle.getCPtr(styles.get(0)));
      }
    }
    return area;
  }

  public void commitDraw(Extent drawn) {
  }

  public <T> void drawTemporaries(Extent area, T context) {
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public <T> void drawCapture(Extent area, T context) {
    IPageView view = n.view;
    Model.NCaptureTool tool = n.capture;
    if (view == null || tool == null)
      return;
    float[] pts = tool.pending();
    if (pts == null)
      return;
    InkStyle style = new InkStyle(ATKCoreJNI.ptr(n.layout.page.document.resolve(VO_INK_T.Stroke.swigValue(), null)), true);
    view.draw(new InkStroke(pts), style, null, context, null);
    ATKCoreJNI.free(InkStyle.getCPtr(style));
  }

  public void delete() {
    n.release();
    ATKCoreJNI.release(n);
  }
}
