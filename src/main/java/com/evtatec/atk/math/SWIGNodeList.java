/*
 * Exposes a native list of Node objects as a java.util list whose size, get, iteration and
 * push_back all call ATKMathJNI on swigCPtr. Lists built by the no-argument or Iterable
 * constructors own their native storage and free it in delete() or finalize(); the (long, boolean)
 * constructor wraps storage that cMemoryOwn says whether to free.
 */
package com.evtatec.atk.math;

public class SWIGNodeList extends java.util.ArrayList<Node>
 {
  private transient long swigCPtr;

  public SWIGNodeList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null list yields address 0.
   */
  public static long getCPtr(SWIGNodeList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public SWIGNodeList(Iterable<Node> l) {
    this(ATKMathJNI.new_SWIGNodeList(), true);
    for (Node element : l) {
      push_back(element);
    }
  }

  public Node get(int index) {
    return at(index);
  }

  public java.util.Iterator<Node> iterator() {
    return new Itr();
  }

  private class Itr implements java.util.Iterator<Node> {
    int cursor;
    int mSize;

    Itr() {
      cursor = 0;
      // Captures the size at creation; hasNext compares the cursor with this copy, not the live
      // size.
      mSize = size();
    }

    public boolean hasNext() {
      return cursor != mSize;
    }

    public Node next() {
      if (cursor >= mSize)
        throw new java.util.NoSuchElementException();
      return SWIGNodeList.this.get(cursor++);
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ATKMathJNI.delete_SWIGNodeList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void push_back(Node item) {
    // Passes both the native address and the Java item itself to the native append.
    ATKMathJNI.SWIGNodeList_push_back(swigCPtr, this, Node.getCPtr(item), item);
  }

  public int size() {
    return ATKMathJNI.SWIGNodeList_size(swigCPtr, this);
  }

  public Node at(int index) {
    long cPtr = ATKMathJNI.SWIGNodeList_at(swigCPtr, this, index);
    // A zero address from the native side becomes null instead of a wrapper.
    return (cPtr == 0) ? null : new Node(cPtr, true);
  }

  protected boolean swigCMemOwn;
  private static final long serialVersionUID = 1L;
  public SWIGNodeList() {
    this(ATKMathJNI.new_SWIGNodeList(), true);
  }

}
