/*
 * Presents a native vector of GestureCandidate as a Java list whose size, get and iterator all
 * call into the native vector through ATKCoreJNI. Elements added with push_back live only in the
 * native vector. New lists own a freshly created native vector, and a list built from an existing
 * address owns it only if told to. Ownership decides whether delete, also run by finalize, frees
 * the native vector; either way the address is zeroed.
 */
package com.evtatec.atk.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class SWIGVectorGestureCandidate extends ArrayList<GestureCandidate> {
  private transient long swigCPtr;
  protected boolean swigCMemOwn;
  
  @SuppressWarnings("unused")
    private static final long serialVersionUID = 1L;
  
  public SWIGVectorGestureCandidate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SWIGVectorGestureCandidate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public SWIGVectorGestureCandidate(Iterable<GestureCandidate> l) {
    this(ATKCoreJNI.new_SWIGVectorGestureCandidate(), true);
    for (GestureCandidate r : l)
      push_back(r);
  }
  
  public GestureCandidate get(int index) {
    return at(index);
  }
  
  public Iterator<GestureCandidate> iterator() {
    return new Itr();
  }
  
  private class Itr implements Iterator<GestureCandidate> {
    int cursor;
    int mSize;
    
    Itr() {
      mSize = size();
    }
    
    @Override
    public boolean hasNext() {
      // != works here because next advances the cursor by exactly one and never past the recorded
      // size.
      return cursor != mSize;
    }
    
    @Override
    public GestureCandidate next() {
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
        ATKCoreJNI.delete_SWIGVectorGestureCandidate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void push_back(GestureCandidate x) {
    ATKCoreJNI.SWIGVectorGestureCandidate_push_back(swigCPtr, this, GestureCandidate.getCPtr(x), x);
  }
  
  public int size() {
    return ATKCoreJNI.SWIGVectorGestureCandidate_size(swigCPtr, this);
  }
  
  public GestureCandidate at(int __n) {
    // Each call creates a separate owning wrapper for the element at index n.
    return new GestureCandidate(ATKCoreJNI.SWIGVectorGestureCandidate_at(swigCPtr, this, __n), true);
  }
  
  public SWIGVectorGestureCandidate() {
    this(ATKCoreJNI.new_SWIGVectorGestureCandidate(), true);
  }
  
}
