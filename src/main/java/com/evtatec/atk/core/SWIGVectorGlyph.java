/*
 * Presents a native vector of Glyph as a Java list, reading size, get and iteration from the
 * native side through ATKCoreJNI. The class defines no finalizer, and delete never frees the
 * native vector; an owned instance throws instead.
 */
package com.evtatec.atk.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class SWIGVectorGlyph extends ArrayList<Glyph> {
  private transient long swigCPtr;
  protected boolean swigCMemOwn;
  
  @SuppressWarnings("unused")
    private static final long serialVersionUID = 1L;
  
  public SWIGVectorGlyph(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SWIGVectorGlyph obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public SWIGVectorGlyph(Iterable<Glyph> l) {
    this(ATKCoreJNI.new_SWIGVectorGlyph(), true);
    for (Glyph r : l)
      push_back(r);
  }
  
  public Glyph get(int index) {
    return at(index);
  }
  
  public Iterator<Glyph> iterator() {
    return new Itr();
  }
  
  private class Itr implements Iterator<Glyph> {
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
    public Glyph next() {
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
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Ownership is cleared before the throw and the address is left set, so a second delete
        // takes the non-owning path and only zeros it.
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }
  
  public void push_back(Glyph x) {
    ATKCoreJNI.SWIGVectorGlyph_push_back(swigCPtr, this, Glyph.getCPtr(x), x);
  }
  
  public int size() {
    return ATKCoreJNI.SWIGVectorGlyph_size(swigCPtr, this);
  }
  
  public Glyph at(int __n) {
    // Each call wraps the returned element in a new owning Glyph.
    return new Glyph(ATKCoreJNI.SWIGVectorGlyph_at(swigCPtr, this, __n), true);
  }
  
}
