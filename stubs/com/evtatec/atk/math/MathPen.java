// Stand-in for the atk math native engine (SWIG proxy over a plain-Java model; see MathModel/ATKMathJNI).
package com.evtatec.atk.math;

import com.evtatec.atk.core.ContentFieldType;
import com.evtatec.atk.core.GestureContext;
import com.evtatec.atk.core.GestureProcessor;
import com.evtatec.atk.core.Model;
import com.evtatec.atk.core.Page;
import com.evtatec.atk.core.Renderer;
import com.evtatec.atk.core.Tool;
import com.evtatec.atk.core.VO_DOCUMENT_PRIVATE_T;
import com.evtatec.atk.core.ViewTransform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The math writing tool: each stroke is either an erase gesture (scratch-out over items) or
 * becomes, as one undoable step, a stroke item of the page's math field.
 */
public class MathPen extends Tool {
  private final NMathPen pen;

  public MathPen(Page page, String styleSelector, ViewTransform transform) {
    this(new NMathPen(Page.model(page), styleSelector, transformOf(transform)));
  }

  private MathPen(NMathPen pen) {
    super(pen);
    this.pen = pen;
  }

  private static float[] transformOf(ViewTransform t) {
    if (t == null)
      return null;
    return new float[]{t.scaleX(), t.scaleY(), t.zoomOffset().getX(), t.zoomOffset().getY()};
  }

  public void setPenListener(IMathPenListener listener) { pen.listener = listener; }
  public GestureProcessor gestureProcessor() { return pen.gestures; }
  public String getStyleSelector() { return pen.style; }
  public void setStyleSelector(String style) { pen.style = style; }

  public void setRenderer(Renderer renderer) {
    if (pen.renderer != null && pen.renderer.capture == pen)
      pen.renderer.capture = null;
    pen.renderer = Renderer.model(renderer);
    if (pen.renderer != null)
      pen.renderer.capture = pen;
  }

  @Override
  public void delete() {
    setRenderer(null);
    pen.listener = null;
  }

  static final class NMathPen extends Model.NCaptureTool {
    final GestureProcessor gestures;
    IMathPenListener listener;
    String style;

    NMathPen(Model.NPage page, String style, float[] transform) {
      super(page.layout, transform);
      this.style = style;
      this.gestures = new GestureProcessor(this);
    }

    private String mathField() {
      for (Map.Entry<String, ContentFieldType> e : layout.page.content.fields.entrySet())
        if (e.getValue() == ContentFieldType.MATH)
          return e.getKey();
      return null;
    }

    @Override
    protected boolean strokeDone(float[] points) {
      if (points.length < 2)
        return false;
      int gesture = gestures.scratchOut(points, GestureContext.MATH);
      if (gesture != GestureProcessor.NO_GESTURE) {
        // the gesture listeners already heard of it; else the pen's listener is told
        IMathPenListener l = listener;
        if (gesture == GestureProcessor.ERASED_UNTOLD && l != null)
          l.eraseGesturePerformed();
        return true;
      }
      Model.NItem item = new Model.NItem(VO_DOCUMENT_PRIVATE_T.LayoutItemStroke, style, points, null);
      item.field = mathField();
      List<Model.NItem> one = new ArrayList<Model.NItem>();
      one.add(item);
      layout.page.begin();
      layout.add(one);
      layout.page.commit();
      return true;
    }
  }

}
