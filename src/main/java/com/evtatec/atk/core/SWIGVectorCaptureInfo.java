/*
 * Presents a native vector of CaptureInfo as a Java list. push_back, size and at go through
 * ATKCoreJNI, and get and the iterator are built on at and size, which keeps the inherited
 * ArrayList storage out of the path. Instances made by the list constructors own their native
 * vector and free it in delete, which finalize also calls. The address constructor lets the caller
 * decide ownership.
 */
package com.evtatec.atk.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class SWIGVectorCaptureInfo extends ArrayList<CaptureInfo> {
  private transient long swigCPtr;
  protected boolean swigCMemOwn;
  
  @SuppressWarnings("unused")
    private static final long serialVersionUID = 1L;
  
  public SWIGVectorCaptureInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SWIGVectorCaptureInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public SWIGVectorCaptureInfo(Iterable<CaptureInfo> l) {
    // Starts from an empty owned native vector, then appends each element in iteration order.
    this(ATKCoreJNI.new_SWIGVectorCaptureInfo(), true);
    for (CaptureInfo r : l)
      push_back(r);
  }
  
  public CaptureInfo get(int index) {
    return at(index);
  }
  
  public Iterator<CaptureInfo> iterator() {
    return new Itr();
  }
  
  private class Itr implements Iterator<CaptureInfo> {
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
    public CaptureInfo next() {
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
        ATKCoreJNI.delete_SWIGVectorCaptureInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void push_back(CaptureInfo x) {
    // Passes x along with its address so the Java object stays reachable for the whole native
    // call.
    ATKCoreJNI.SWIGVectorCaptureInfo_push_back(swigCPtr, this, CaptureInfo.getCPtr(x), x);
  }
  
  public int size() {
    return ATKCoreJNI.SWIGVectorCaptureInfo_size(swigCPtr, this);
  }
  
  public CaptureInfo at(int __n) {
    return new CaptureInfo(ATKCoreJNI.SWIGVectorCaptureInfo_at(swigCPtr, this, __n), true);
  }
  
  public SWIGVectorCaptureInfo() {
    this(ATKCoreJNI.new_SWIGVectorCaptureInfo(), true);
  }
  
}
