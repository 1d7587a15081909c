// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** A page: layout, content and undo/redo history. */
public class Page {
  final Model.NPage n;

  public Page(long cPtr, boolean cMemoryOwn) {
    n = ATKCoreJNI.obj(cPtr);
  }

  Page(Model.NPage n) {
    this.n = n;
  }

  public static long getCPtr(Page obj) {
    return obj == null ? 0 : ATKCoreJNI.ptr(obj.n);
  }

  /** Model object behind a proxy (for the math stand-ins). */
  public static Model.NPage model(Page page) {
    return page == null ? null : page.n;
  }

  public Layout getLayout() { return new Layout(n.layout); }
  public Content getContent() { return new Content(n.content); }
  public void preventUndo() { n.preventUndo(); }
  public boolean canUndo() { return n.canUndo(); }
  public boolean canRedo() { return n.canRedo(); }
  public void undo() { n.undo(); }
  public void redo() { n.redo(); }

  public void delete() {
    ATKCoreJNI.release(n);
  }
}
