// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

import java.util.List;

/** Director interface: what a renderer asks a page view to draw, with the view's drawing context T. */
public interface IPageView<T> {
  void draw(int color, T context);
  void draw(InkStroke stroke, InkStyle style, int[] selIdx, T context, Transform transform);
  void draw(LayoutItemStroke item, InkStyle style, int[] selIdx, T context, Transform transform);
  void draw(LayoutItemLine item, InkStyle style, int[] selIdx, T context, Transform transform);
  void draw(LayoutItemArc item, InkStyle style, int[] selIdx, T context, Transform transform);
  void draw(LayoutItemPoint item, InkStyle style, int[] selIdx, T context, Transform transform);
  void draw(LayoutItemString item, List<Glyph> glyphs, List<InkStyle> styles, int[] selIdx, T context, Transform transform);
  void draw(LayoutItemObject item, String kind, String url, Rectangle box, Transform transform, T context);
  void draw(Rectangle rect, InkStyle style, int[] selIdx, T context);
  void draw(GuideData guide, InkStyle style, T context);
  void draw(LayoutItemDecoration item, InkStyle style, int[] selIdx, T context, Transform transform);
  void drawSelection(Path path, T context);
  void groupChanged(LayoutGroup group, T context);
  void invalidate(int invalidateType);
  void invalidate(Extent extent, int invalidateType);
}
