/*
 * Walks a selection's layout items through a native iterator held in swigCPtr, which delete or
 * finalize frees once when owned. hasNext and remove go straight to native code. next first reads
 * the native type code, maps it through VO_DOCUMENT_PRIVATE_T.swigToEnum, then calls
 * LayoutIterator_next and wraps the returned pointer in the LayoutItem subclass chosen by that
 * code, giving the wrapper ownership. getExtent similarly returns a newly owned Extent.
 */
package com.evtatec.atk.core;

import java.util.Iterator;

public class LayoutIterator implements Iterator<LayoutItem> {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public LayoutIterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LayoutIterator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ATKCoreJNI.delete_LayoutIterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Extent getExtent() {
    return new Extent(ATKCoreJNI.LayoutIterator_getExtent(swigCPtr, this), true);
  }

  public boolean styleChanged() {
    return ATKCoreJNI.LayoutIterator_styleChanged(swigCPtr, this);
  }

  public boolean groupChanged() {
    return ATKCoreJNI.LayoutIterator_groupChanged(swigCPtr, this);
  }

  public LayoutIterator(Selection selection) {
    // Builds a native iterator over the given selection; this wrapper owns it.
    this(ATKCoreJNI.new_LayoutIterator__SWIG_1(Selection.getCPtr(selection), selection), true);
  }

  public int getType() {
    return ATKCoreJNI.LayoutIterator_getType(swigCPtr, this);
  }

  public boolean hasNext() {
    return ATKCoreJNI.LayoutIterator_hasNext(swigCPtr, this);
  }

  public LayoutItem next() {
    // getType is called before LayoutIterator_next, so the type code chooses the wrapper for the
    // pointer that call returns; a code with no enum constant makes swigToEnum throw
    // IllegalArgumentException.
    switch (VO_DOCUMENT_PRIVATE_T.swigToEnum(getType())) {
    case LayoutItemStroke:
      return new LayoutItemStroke(ATKCoreJNI.LayoutIterator_next(swigCPtr, this), true);
    case LayoutItemArc:
      return new LayoutItemArc(ATKCoreJNI.LayoutIterator_next(swigCPtr, this), true);
    case LayoutItemLine:
      return new LayoutItemLine(ATKCoreJNI.LayoutIterator_next(swigCPtr, this), true);
    case LayoutItemPoint:
      return new LayoutItemPoint(ATKCoreJNI.LayoutIterator_next(swigCPtr, this), true);
    case LayoutItemDecoration:
      return new LayoutItemDecoration(ATKCoreJNI.LayoutIterator_next(swigCPtr, this), true);
    case LayoutItemGuide:
      return new LayoutItemGuide(ATKCoreJNI.LayoutIterator_next(swigCPtr, this), true);
    case LayoutItemObject:
      return new LayoutItemObject(ATKCoreJNI.LayoutIterator_next(swigCPtr, this), true);
    case LayoutItemString:
      return new LayoutItemString(ATKCoreJNI.LayoutIterator_next(swigCPtr, this), true);
    default:
      // For a constant not listed above, this fails only when assertions are enabled; otherwise
      // the switch falls out and next returns null without calling LayoutIterator_next.
      assert(false) : "unhandled layout item type";
    }
	
    return null;
  }

  public void remove() {
    ATKCoreJNI.LayoutIterator_remove(swigCPtr, this);
  }

}
