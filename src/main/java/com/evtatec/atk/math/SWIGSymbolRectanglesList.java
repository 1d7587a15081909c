/*
 * Backs a java.util list of SymbolRectangles with a native list at swigCPtr; every read, size
 * query and append is an ATKMathJNI call, so ArrayList's own storage is not used. The no-argument
 * and Iterable constructors create and own the native list, while the (long, boolean) constructor
 * wraps one and cMemoryOwn decides whether delete() frees it.
 */
package com.evtatec.atk.math;

public class SWIGSymbolRectanglesList extends java.util.ArrayList<SymbolRectangles>
 {
  private transient long swigCPtr;

  public SWIGSymbolRectanglesList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGSymbolRectanglesList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Copies the elements into a fresh owned native list one push_back at a time.
   */
  public SWIGSymbolRectanglesList(Iterable<SymbolRectangles> l) {
    this(ATKMathJNI.new_SWIGSymbolRectanglesList(), true);
    for (SymbolRectangles element : l) {
      push_back(element);
    }
  }

  public SymbolRectangles get(int index) {
    return at(index);
  }

  public java.util.Iterator<SymbolRectangles> iterator() {
    return new Itr();
  }

  private class Itr implements java.util.Iterator<SymbolRectangles> {
    int cursor;
    int mSize;

    Itr() {
      cursor = 0;
      mSize = size();
    }

    public boolean hasNext() {
      return cursor != mSize;
    }

    public SymbolRectangles next() {
      // Past the captured size, next() throws NoSuchElementException as the Iterator contract
      // requires.
      if (cursor >= mSize)
        throw new java.util.NoSuchElementException();
      return SWIGSymbolRectanglesList.this.get(cursor++);
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before the native free and the address after it, so repeated calls, including
   * from finalize(), free nothing more.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ATKMathJNI.delete_SWIGSymbolRectanglesList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void push_back(SymbolRectangles item) {
    ATKMathJNI.SWIGSymbolRectanglesList_push_back(swigCPtr, this, SymbolRectangles.getCPtr(item), item);
  }

  public int size() {
    return ATKMathJNI.SWIGSymbolRectanglesList_size(swigCPtr, this);
  }

  public SymbolRectangles at(int index) {
    // Wraps whatever address comes back in a new SymbolRectangles on every call.
    return new SymbolRectangles(ATKMathJNI.SWIGSymbolRectanglesList_at(swigCPtr, this, index), true);
  }

  protected boolean swigCMemOwn;
  private static final long serialVersionUID = 1L;
  public SWIGSymbolRectanglesList() {
    this(ATKMathJNI.new_SWIGSymbolRectanglesList(), true);
  }

}
