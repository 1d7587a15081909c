/*
 * Wraps a native ink-style record held through the long handle swigCPtr, and sends every read and
 * write to a static ATKCoreJNI method together with that handle and this object. Numeric fields
 * and the two arrow-type strings pass straight through. The seven font, smoothing, brush, fill and
 * decoration strings are sent as byte arrays, and their getters decode the returned bytes as
 * UTF-8. The native record is released at most once by delete, called directly or from finalize,
 * and only when this wrapper owns it.
 */
package com.evtatec.atk.core;

import java.io.UnsupportedEncodingException;

public class InkStyle {
  /**
   * True when delete must free the native record; it is cleared before the free so the record
   * cannot be freed a second time.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native address of the record; 0 means no record, either because the wrapper was built with 0
   * or because delete has run.
   */
  private transient long swigCPtr;

  /**
   * Wraps an existing native pointer; cMemoryOwn decides whether this wrapper's delete frees it or
   * leaves it to another owner.
   */
  public InkStyle(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(InkStyle obj) {
    // A null wrapper maps to handle 0, so callers can pass null through to native calls without a
    // separate check.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    // Lets the garbage collector free an owned record that was never explicitly deleted; running
    // after an explicit delete finds the pointer at 0 and does nothing.
    delete();
  }

  /**
   * Synchronized so a user thread and the finalizer cannot both pass the checks and free the same
   * record.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ATKCoreJNI.delete_InkStyle(swigCPtr);
      }
      // Zeroed even when the record is not owned, so this wrapper stops referring to memory it
      // does not control.
      swigCPtr = 0;
    }
  }

  public void setFontWeight(int value) {
    // Passing this as well as the handle keeps this wrapper reachable, and so not finalized, until
    // the native call returns.
    ATKCoreJNI.InkStyle_FontWeight_set(swigCPtr, this, value);
  }

  public int getFontWeight() {
    return ATKCoreJNI.InkStyle_FontWeight_get(swigCPtr, this);
  }

  public void setFontSize(float value) {
    ATKCoreJNI.InkStyle_FontSize_set(swigCPtr, this, value);
  }

  public float getFontSize() {
    return ATKCoreJNI.InkStyle_FontSize_get(swigCPtr, this);
  }

  public void setFontLineHeight(float value) {
    ATKCoreJNI.InkStyle_FontLineHeight_set(swigCPtr, this, value);
  }

  public float getFontLineHeight() {
    return ATKCoreJNI.InkStyle_FontLineHeight_get(swigCPtr, this);
  }

  public void setColor(int value) {
    ATKCoreJNI.InkStyle_color_set(swigCPtr, this, value);
  }

  public int getColor() {
    return ATKCoreJNI.InkStyle_color_get(swigCPtr, this);
  }

  public void setWidth(float value) {
    ATKCoreJNI.InkStyle_width_set(swigCPtr, this, value);
  }

  public float getWidth() {
    return ATKCoreJNI.InkStyle_width_get(swigCPtr, this);
  }

  public void setFillColor(int value) {
    ATKCoreJNI.InkStyle_fillColor_set(swigCPtr, this, value);
  }

  public int getFillColor() {
    return ATKCoreJNI.InkStyle_fillColor_get(swigCPtr, this);
  }

  public void setTextDecorationColor(int value) {
    ATKCoreJNI.InkStyle_textDecorationColor_set(swigCPtr, this, value);
  }

  public int getTextDecorationColor() {
    return ATKCoreJNI.InkStyle_textDecorationColor_get(swigCPtr, this);
  }

  public void setTextDecorationBackgroundColor(int value) {
    ATKCoreJNI.InkStyle_textDecorationBackgroundColor_set(swigCPtr, this, value);
  }

  public int getTextDecorationBackgroundColor() {
    return ATKCoreJNI.InkStyle_textDecorationBackgroundColor_get(swigCPtr, this);
  }

  public void setTextDecorationWidth(float value) {
    ATKCoreJNI.InkStyle_textDecorationWidth_set(swigCPtr, this, value);
  }

  public float getTextDecorationWidth() {
    return ATKCoreJNI.InkStyle_textDecorationWidth_get(swigCPtr, this);
  }

  /**
   * Unlike the other colors, which are int, the background color is carried as a long in both
   * directions.
   */
  public void setBackgroundColor(long value) {
    ATKCoreJNI.InkStyle_backgroundColor_set(swigCPtr, this, value);
  }

  public long getBackgroundColor() {
    return ATKCoreJNI.InkStyle_backgroundColor_get(swigCPtr, this);
  }

  /**
   * The arrow types are passed as Java strings, not as byte arrays like the font and brush setters
   * below.
   */
  public void setBeginArrowType(String value) {
    ATKCoreJNI.InkStyle_beginArrowType_set(swigCPtr, this, value);
  }

  public String getBeginArrowType() {
    return ATKCoreJNI.InkStyle_beginArrowType_get(swigCPtr, this);
  }

  public void setBeginArrowSize(float value) {
    ATKCoreJNI.InkStyle_beginArrowSize_set(swigCPtr, this, value);
  }

  public float getBeginArrowSize() {
    return ATKCoreJNI.InkStyle_beginArrowSize_get(swigCPtr, this);
  }

  public void setEndArrowType(String value) {
    ATKCoreJNI.InkStyle_endArrowType_set(swigCPtr, this, value);
  }

  public String getEndArrowType() {
    return ATKCoreJNI.InkStyle_endArrowType_get(swigCPtr, this);
  }

  public void setEndArrowSize(float value) {
    ATKCoreJNI.InkStyle_endArrowSize_set(swigCPtr, this, value);
  }

  public float getEndArrowSize() {
    return ATKCoreJNI.InkStyle_endArrowSize_get(swigCPtr, this);
  }

  public void setFontFamily(String language) {
    // The string's bytes become the native font family; a null argument throws
    // NullPointerException at getBytes before any native call.
    ATKCoreJNI.InkStyle_setFontFamily(swigCPtr, this, language.getBytes());
  }

  public void setFontStyle(String value) {
    ATKCoreJNI.InkStyle_setFontStyle(swigCPtr, this, value.getBytes());
  }

  public void setFontVariant(String value) {
    ATKCoreJNI.InkStyle_setFontVariant(swigCPtr, this, value.getBytes());
  }

  public void setSmoothing(String value) {
    ATKCoreJNI.InkStyle_setSmoothing(swigCPtr, this, value.getBytes());
  }

  public void setBrush(String value) {
    ATKCoreJNI.InkStyle_setBrush(swigCPtr, this, value.getBytes());
  }

  public void setFillStyle(String value) {
    ATKCoreJNI.InkStyle_setFillStyle(swigCPtr, this, value.getBytes());
  }

  public void setTextDecorationStyle(String value) {
    ATKCoreJNI.InkStyle_setTextDecorationStyle(swigCPtr, this, value.getBytes());
  }

  public String getFontFamily() {
    String value = null;
    try {
      // Java requires every platform to support UTF-8, so the catch cannot normally run; if it
      // did, the method would return null.
      value = new String(ATKCoreJNI.InkStyle_getFontFamily(swigCPtr, this), "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }
    return value;
  }

  public String getFontStyle() {
    String value = null;
    try {
      value = new String(ATKCoreJNI.InkStyle_getFontStyle(swigCPtr, this), "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }
    return value;
  }

  public String getFontVariant() {
    String value = null;
    try {
      value = new String(ATKCoreJNI.InkStyle_getFontVariant(swigCPtr, this), "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }
    return value;
  }

  public String getSmoothing() {
    String value = null;
    try {
      value = new String(ATKCoreJNI.InkStyle_getSmoothing(swigCPtr, this), "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }
    return value;
  }

  public String getBrush() {
    String value = null;
    try {
      value = new String(ATKCoreJNI.InkStyle_getBrush(swigCPtr, this), "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }
    return value;
  }

  public String getFillStyle() {
    String value = null;
    try {
      value = new String(ATKCoreJNI.InkStyle_getFillStyle(swigCPtr, this), "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }
    return value;
  }

  public String getTextDecorationStyle() {
    String value = null;
    try {
      value = new String(ATKCoreJNI.InkStyle_getTextDecorationStyle(swigCPtr, this), "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }
    return value;
  }

  public InkStyle() {
    // Allocates a fresh native record and takes ownership, so delete or finalize frees it.
    this(ATKCoreJNI.new_InkStyle(), true);
  }

}
