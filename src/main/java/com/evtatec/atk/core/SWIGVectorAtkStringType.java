/*
 * Exposes a native vector of strings as a Java list, with get, size and iteration read from the
 * native side through ATKCoreJNI rather than the inherited ArrayList storage. Strings cross as
 * plain Java String values in push_back and at, with no element wrapper. The list owns the native
 * vector when built by the no-argument or Iterable constructor, and delete or finalize frees it
 * then.
 */
package com.evtatec.atk.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class SWIGVectorAtkStringType extends ArrayList<String> {
  private transient long swigCPtr;
  protected boolean swigCMemOwn;
  
  @SuppressWarnings("unused")
    private static final long serialVersionUID = 1L;
  
  public SWIGVectorAtkStringType(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SWIGVectorAtkStringType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public SWIGVectorAtkStringType(Iterable<String> l) {
    this(ATKCoreJNI.new_SWIGVectorAtkStringType(), true);
    for (String r : l)
      push_back(r);
  }
  
  public String get(int index) {
    return at(index);
  }
  
  public Iterator<String> iterator() {
    return new Itr();
  }
  
  private class Itr implements Iterator<String> {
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
    public String next() {
      int i = cursor;
      // Throws past the end instead of reading beyond the size recorded when the iterator was
      // made.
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
  
  /**
   * Ownership is cleared before the native free and the address is zeroed after it, so later calls
   * do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ATKCoreJNI.delete_SWIGVectorAtkStringType(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void push_back(String x) {
    ATKCoreJNI.SWIGVectorAtkStringType_push_back(swigCPtr, this, x);
  }
  
  public int size() {
    return ATKCoreJNI.SWIGVectorAtkStringType_size(swigCPtr, this);
  }
  
  public String at(int __n) {
    return ATKCoreJNI.SWIGVectorAtkStringType_at(swigCPtr, this, __n);
  }
  
  public SWIGVectorAtkStringType() {
    this(ATKCoreJNI.new_SWIGVectorAtkStringType(), true);
  }
  
}
