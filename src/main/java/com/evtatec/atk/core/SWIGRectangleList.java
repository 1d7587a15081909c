/*
 * Exposes a native vector of Rectangle as a Java list. get, size and iterator read the native
 * vector through ATKCoreJNI, not the inherited ArrayList storage. Elements are added with
 * push_back, and the Iterable constructor copies each input element that way into a newly created,
 * owned native vector. delete, also run by finalize, frees the native vector only when owned.
 */
package com.evtatec.atk.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class SWIGRectangleList extends ArrayList<Rectangle> {
  private transient long swigCPtr;
  protected boolean swigCMemOwn;
  
  @SuppressWarnings("unused")
    private static final long serialVersionUID = 1L;
  
  public SWIGRectangleList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SWIGRectangleList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public SWIGRectangleList(Iterable<Rectangle> l) {
    this(ATKCoreJNI.new_SWIGRectangleList(), true);
    for (Rectangle r : l)
      push_back(r);
  }
  
  public Rectangle get(int index) {
    return at(index);
  }
  
  public Iterator<Rectangle> iterator() {
    return new Itr();
  }
  
  private class Itr implements Iterator<Rectangle> {
    int cursor;
    int mSize;
    
    Itr() {
      // Size is read once, so the iterator visits only the elements present when it was created.
      mSize = size();
    }
    
    @Override
    public boolean hasNext() {
      return cursor != mSize;
    }
    
    @Override
    public Rectangle next() {
      int i = cursor;
      if (i >= mSize)
        throw new NoSuchElementException();
      cursor = i + 1;
      return get(i);
    }
    
    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }
    
  }
  
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ATKCoreJNI.delete_SWIGRectangleList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void push_back(Rectangle x) {
    ATKCoreJNI.SWIGRectangleList_push_back(swigCPtr, this, Rectangle.getCPtr(x), x);
  }
  
  public int size() {
    return ATKCoreJNI.SWIGRectangleList_size(swigCPtr, this);
  }
  
  public Rectangle at(int __n) {
    // Each call returns a new wrapper that owns the native value returned for index n.
    return new Rectangle(ATKCoreJNI.SWIGRectangleList_at(swigCPtr, this, __n), true);
  }
  
  public SWIGRectangleList() {
    this(ATKCoreJNI.new_SWIGRectangleList(), true);
  }
  
}
