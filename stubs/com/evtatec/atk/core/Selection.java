// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** A selection of layout items. */
public class Selection {
  final Model.NSelection n;

  public Selection(long cPtr, boolean cMemoryOwn) {
    n = ATKCoreJNI.obj(cPtr);
  }

  public Selection(Layout layout) {
    n = new Model.NSelection(layout.n);
  }

  public static long getCPtr(Selection obj) {
    return obj == null ? 0 : ATKCoreJNI.ptr(obj.n);
  }

  public void selectAll() {
    n.set.addAll(n.layout.items());
  }

  public boolean isEmpty() {
    return n.items().isEmpty();
  }

  public Extent getExtent() {
    float[] e = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
    for (Model.NItem it : n.items()) {
      float[] x = it.extent();
      Model.grow(e, x[0], x[1]);
      Model.grow(e, x[2], x[3]);
    }
    return e[0] > e[2] ? new Extent() : new Extent(e);
  }

  public void combine(Selection other, Mode mode) {
    switch (mode) {
      case UNION:
        n.set.addAll(other.n.set);
        break;
      case INTERSECTION:
        n.set.retainAll(other.n.set);
        break;
      case DIFFERENCE:
        n.set.removeAll(other.n.set);
        break;
      default:
        break;
    }
  }

  public void delete() {
    ATKCoreJNI.release(n);
  }

  public enum Mode {
    REPLACE(0),
    UNION(1),
    INTERSECTION(2),
    DIFFERENCE(3);

    private final int swigValue;

    Mode(int v) {
      swigValue = v;
    }

    public final int swigValue() {
      return swigValue;
    }
  }
}
