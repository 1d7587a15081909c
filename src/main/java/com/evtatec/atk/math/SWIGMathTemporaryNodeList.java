/*
 * Presents a native list of node handles as a java.util list: size, get, iteration and push_back
 * all call ATKMathJNI on the address in swigCPtr rather than using ArrayList storage. swigCMemOwn
 * records whether delete(), also run from finalize(), frees that native list.
 */
package com.evtatec.atk.math;

public class SWIGMathTemporaryNodeList extends java.util.ArrayList<SWIGTYPE_p_std__shared_ptrT_MathTemporaryNode_t>
 {
  private transient long swigCPtr;

  /**
   * Wraps an existing native address; pass false for cMemoryOwn when delete() must not free it.
   */
  public SWIGMathTemporaryNodeList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGMathTemporaryNodeList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public SWIGMathTemporaryNodeList(Iterable<SWIGTYPE_p_std__shared_ptrT_MathTemporaryNode_t> l) {
    // Creates an owned, empty native list and appends each element in iteration order.
    this(ATKMathJNI.new_SWIGMathTemporaryNodeList(), true);
    for (SWIGTYPE_p_std__shared_ptrT_MathTemporaryNode_t element : l) {
      push_back(element);
    }
  }

  public SWIGTYPE_p_std__shared_ptrT_MathTemporaryNode_t get(int index) {
    return at(index);
  }

  public java.util.Iterator<SWIGTYPE_p_std__shared_ptrT_MathTemporaryNode_t> iterator() {
    return new Itr();
  }

  private class Itr implements java.util.Iterator<SWIGTYPE_p_std__shared_ptrT_MathTemporaryNode_t> {
    int cursor;
    /**
     * Size is read once at creation, so items pushed during iteration are not visited.
     */
    int mSize;

    Itr() {
      cursor = 0;
      mSize = size();
    }

    public boolean hasNext() {
      return cursor != mSize;
    }

    public SWIGTYPE_p_std__shared_ptrT_MathTemporaryNode_t next() {
      if (cursor >= mSize)
        throw new java.util.NoSuchElementException();
      return SWIGMathTemporaryNodeList.this.get(cursor++);
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, with the owner flag cleared before the native free, so the list is freed at most
   * once; later calls find a zero address and do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ATKMathJNI.delete_SWIGMathTemporaryNodeList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void push_back(SWIGTYPE_p_std__shared_ptrT_MathTemporaryNode_t item) {
    ATKMathJNI.SWIGMathTemporaryNodeList_push_back(swigCPtr, this, SWIGTYPE_p_std__shared_ptrT_MathTemporaryNode_t.getCPtr(item));
  }

  public int size() {
    return ATKMathJNI.SWIGMathTemporaryNodeList_size(swigCPtr, this);
  }

  public SWIGTYPE_p_std__shared_ptrT_MathTemporaryNode_t at(int index) {
    // Each call wraps the returned address in a new Java object, so two calls for one index give
    // distinct wrappers.
    return new SWIGTYPE_p_std__shared_ptrT_MathTemporaryNode_t(ATKMathJNI.SWIGMathTemporaryNodeList_at(swigCPtr, this, index), true);
  }

  protected boolean swigCMemOwn;
  private static final long serialVersionUID = 1L;
  public SWIGMathTemporaryNodeList() {
    this(ATKMathJNI.new_SWIGMathTemporaryNodeList(), true);
  }

}
