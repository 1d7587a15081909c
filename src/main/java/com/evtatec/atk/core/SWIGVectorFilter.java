/*
 * Wraps a native vector of Filter behind the ArrayList interface, with get, size and iteration
 * answered by native calls through ATKCoreJNI. The iterator is read-only: remove throws
 * UnsupportedOperationException, and iteration stops at the size read when the iterator was made.
 * delete frees the native vector, or finalize does if delete was never called, but only when this
 * wrapper owns it.
 */
package com.evtatec.atk.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class SWIGVectorFilter extends ArrayList<Filter> {
  private transient long swigCPtr;
  protected boolean swigCMemOwn;
  
  @SuppressWarnings("unused")
    private static final long serialVersionUID = 1L;
  
  public SWIGVectorFilter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SWIGVectorFilter obj) {
    // Gives native calls the vector address; a null list maps to 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public SWIGVectorFilter(Iterable<Filter> l) {
    this(ATKCoreJNI.new_SWIGVectorFilter(), true);
    for (Filter r : l)
      push_back(r);
  }
  
  public Filter get(int index) {
    return at(index);
  }
  
  public Iterator<Filter> iterator() {
    return new Itr();
  }
  
  private class Itr implements Iterator<Filter> {
    int cursor;
    int mSize;
    
    Itr() {
      mSize = size();
    }
    
    @Override
    public boolean hasNext() {
      return cursor != mSize;
    }
    
    @Override
    public Filter next() {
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
        ATKCoreJNI.delete_SWIGVectorFilter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void push_back(Filter x) {
    ATKCoreJNI.SWIGVectorFilter_push_back(swigCPtr, this, Filter.getCPtr(x), x);
  }
  
  public int size() {
    return ATKCoreJNI.SWIGVectorFilter_size(swigCPtr, this);
  }
  
  public Filter at(int __n) {
    // Wraps the native result in a new Filter that owns it, so separate calls give separate Java
    // objects.
    return new Filter(ATKCoreJNI.SWIGVectorFilter_at(swigCPtr, this, __n), true);
  }
  
  public SWIGVectorFilter() {
    this(ATKCoreJNI.new_SWIGVectorFilter(), true);
  }
  
}
