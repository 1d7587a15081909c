// Stand-in for the atk math native engine (SWIG proxy over a plain-Java model; see MathModel/ATKMathJNI).
package com.evtatec.atk.math;

import com.evtatec.atk.core.ATKCoreJNI;
import com.evtatec.atk.core.Rectangle;

import java.util.ArrayList;
import java.util.List;

/** A symbol's label with its reference box and per-character boxes (font measurements). */
public class SymbolRectangles {
  static final class NSymbolRectangles {
    String label = "";
    float[] rect = new float[4];
    final List<float[]> subs = new ArrayList<float[]>();
  }

  final NSymbolRectangles n;

  public SymbolRectangles(long cPtr, boolean cMemoryOwn) {
    n = ATKCoreJNI.obj(cPtr);
  }

  public SymbolRectangles() {
    n = new NSymbolRectangles();
  }

  public static long getCPtr(SymbolRectangles obj) {
    return obj == null ? 0 : ATKCoreJNI.ptr(obj.n);
  }

  public void setLabel(String label) { n.label = label; }
  public String getLabel() { return n.label; }

  public void setLabelRectangle(Rectangle r) {
    n.rect = new float[]{r.getLeft(), r.getTop(), r.getWidth(), r.getHeight()};
  }

  public void setSubRectangles(List<Rectangle> rects) {
    n.subs.clear();
    for (Rectangle r : rects)
      n.subs.add(new float[]{r.getLeft(), r.getTop(), r.getWidth(), r.getHeight()});
  }

  public void delete() {
    ATKCoreJNI.release(n);
  }
}
