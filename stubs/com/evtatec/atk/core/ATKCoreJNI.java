// Stand-in for the atk core native bridge (SWIG/JNI, libatk-core): plain Java over an in-memory model.
package com.evtatec.atk.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The "native" side of the core proxies. A pointer is a handle on a plain Java object of the model
 * below; the proxies written by SWIG pass these handles back in.
 */
public class ATKCoreJNI {

  // ---------------------------------------------------------------------------------------------
  // handles

  private static final Map<Long, Object> OBJECTS = new HashMap<Long, Object>();
  private static final Map<Object, Long> POINTERS = new IdentityHashMap<Object, Long>();
  private static long sNext = 1;

  /** Handle of a model object (0 for null); the same object always gets the same handle. */
  public static synchronized long ptr(Object o) {
    if (o == null)
      return 0;
    Long p = POINTERS.get(o);
    if (p == null) {
      // Handles count up from 1 in the order objects are first seen, and a freed one is never
      // handed out again, whereas SWIG passes the C++ object's address; 0 still means null, as
      // SWIG's getCPtr gives for a null proxy.
      p = sNext++;
      POINTERS.put(o, p);
      OBJECTS.put(p, o);
    }
    return p;
  }

  /** Model object of a handle (null for 0 or an unknown handle). */
  @SuppressWarnings("unchecked")
  public static synchronized <T> T obj(long p) {
    // A freed or never-issued handle maps to null, so accessors such as st(p).color then throw
    // NullPointerException; in SWIG, calling through a deleted C++ pointer is undefined behaviour
    // rather than a Java exception.
    return (T) OBJECTS.get(p);
  }

  /** Drops a handle; proxies still holding the object keep working, a new handle is made on demand. */
  public static synchronized void free(long p) {
    // SWIG's delete_ calls destroy the C++ object; here only the two map entries go, the Java
    // object lives as long as something else refers to it, and a later ptr() on it gets a new,
    // higher number, never the freed one.
    Object o = OBJECTS.remove(p);
    if (o != null)
      POINTERS.remove(o);
  }

  /** Drops the handle of a model object, if it has one (a proxy's delete()). */
  public static synchronized void release(Object o) {
    Long p = o == null ? null : POINTERS.remove(o);
    if (p != null)
      OBJECTS.remove(p);
  }

  static synchronized int liveObjectCount() {
    return OBJECTS.size();
  }

  // ---------------------------------------------------------------------------------------------
  // InkStyle

  public static final class NStyle {
    public int color = 0xFF000000;
    public float width = 0.25f;
    public String fontFamily = "";
    public String fontStyle = "normal";
    public String fontVariant = "normal";
    public String smoothing = "";
    public String brush = "FeltPen";
    public String fillStyle = "";
    public String textDecorationStyle = "";
    public int fillColor = 0;
    public long backgroundColor = 0;
    public String beginArrowType = "";
    public String endArrowType = "";
    public float beginArrowSize;
    public float endArrowSize;
    public float fontSize;
    public float fontLineHeight;
    public int fontWeight = 400;
    public int textDecorationColor;
    public int textDecorationBackgroundColor;
    public float textDecorationWidth;

    public NStyle copy() {
      NStyle s = new NStyle();
      s.color = color; s.width = width; s.fontFamily = fontFamily; s.fontStyle = fontStyle;
      s.fontVariant = fontVariant; s.smoothing = smoothing; s.brush = brush; s.fillStyle = fillStyle;
      s.textDecorationStyle = textDecorationStyle; s.fillColor = fillColor; s.backgroundColor = backgroundColor;
      s.beginArrowType = beginArrowType; s.endArrowType = endArrowType; s.beginArrowSize = beginArrowSize;
      s.endArrowSize = endArrowSize; s.fontSize = fontSize; s.fontLineHeight = fontLineHeight;
      s.fontWeight = fontWeight; s.textDecorationColor = textDecorationColor;
      s.textDecorationBackgroundColor = textDecorationBackgroundColor; s.textDecorationWidth = textDecorationWidth;
      return s;
    }
  }

  private static NStyle st(long p) {
    return obj(p);
  }

  private static byte[] utf8Bytes(String s) {
    return (s == null ? "" : s).getBytes(java.nio.charset.StandardCharsets.UTF_8);
  }

  private static String utf8String(byte[] b) {
    return new String(b, java.nio.charset.StandardCharsets.UTF_8);
  }

  public static long new_InkStyle() { return ptr(new NStyle()); }
  public static void delete_InkStyle(long p) { free(p); }
  public static void InkStyle_color_set(long p, InkStyle o, int v) { st(p).color = v; }
  public static int InkStyle_color_get(long p, InkStyle o) { return st(p).color; }
  public static void InkStyle_width_set(long p, InkStyle o, float v) { st(p).width = v; }
  public static float InkStyle_width_get(long p, InkStyle o) { return st(p).width; }
  public static void InkStyle_fillColor_set(long p, InkStyle o, int v) { st(p).fillColor = v; }
  public static int InkStyle_fillColor_get(long p, InkStyle o) { return st(p).fillColor; }
  public static void InkStyle_backgroundColor_set(long p, InkStyle o, long v) { st(p).backgroundColor = v; }
  public static long InkStyle_backgroundColor_get(long p, InkStyle o) { return st(p).backgroundColor; }
  public static void InkStyle_beginArrowType_set(long p, InkStyle o, String v) { st(p).beginArrowType = v; }
  public static String InkStyle_beginArrowType_get(long p, InkStyle o) { return st(p).beginArrowType; }
  public static void InkStyle_endArrowType_set(long p, InkStyle o, String v) { st(p).endArrowType = v; }
  public static String InkStyle_endArrowType_get(long p, InkStyle o) { return st(p).endArrowType; }
  public static void InkStyle_beginArrowSize_set(long p, InkStyle o, float v) { st(p).beginArrowSize = v; }
  public static float InkStyle_beginArrowSize_get(long p, InkStyle o) { return st(p).beginArrowSize; }
  public static void InkStyle_endArrowSize_set(long p, InkStyle o, float v) { st(p).endArrowSize = v; }
  public static float InkStyle_endArrowSize_get(long p, InkStyle o) { return st(p).endArrowSize; }
  public static void InkStyle_FontSize_set(long p, InkStyle o, float v) { st(p).fontSize = v; }
  public static float InkStyle_FontSize_get(long p, InkStyle o) { return st(p).fontSize; }
  public static void InkStyle_FontLineHeight_set(long p, InkStyle o, float v) { st(p).fontLineHeight = v; }
  public static float InkStyle_FontLineHeight_get(long p, InkStyle o) { return st(p).fontLineHeight; }
  public static void InkStyle_FontWeight_set(long p, InkStyle o, int v) { st(p).fontWeight = v; }
  public static int InkStyle_FontWeight_get(long p, InkStyle o) { return st(p).fontWeight; }
  public static void InkStyle_textDecorationColor_set(long p, InkStyle o, int v) { st(p).textDecorationColor = v; }
  public static int InkStyle_textDecorationColor_get(long p, InkStyle o) { return st(p).textDecorationColor; }
  public static void InkStyle_textDecorationBackgroundColor_set(long p, InkStyle o, int v) { st(p).textDecorationBackgroundColor = v; }
  public static int InkStyle_textDecorationBackgroundColor_get(long p, InkStyle o) { return st(p).textDecorationBackgroundColor; }
  public static void InkStyle_textDecorationWidth_set(long p, InkStyle o, float v) { st(p).textDecorationWidth = v; }
  public static float InkStyle_textDecorationWidth_get(long p, InkStyle o) { return st(p).textDecorationWidth; }
  public static void InkStyle_setFontFamily(long p, InkStyle o, byte[] v) { st(p).fontFamily = utf8String(v); }
  public static byte[] InkStyle_getFontFamily(long p, InkStyle o) { return utf8Bytes(st(p).fontFamily); }
  public static void InkStyle_setFontStyle(long p, InkStyle o, byte[] v) { st(p).fontStyle = utf8String(v); }
  public static byte[] InkStyle_getFontStyle(long p, InkStyle o) { return utf8Bytes(st(p).fontStyle); }
  public static void InkStyle_setFontVariant(long p, InkStyle o, byte[] v) { st(p).fontVariant = utf8String(v); }
  public static byte[] InkStyle_getFontVariant(long p, InkStyle o) { return utf8Bytes(st(p).fontVariant); }
  public static void InkStyle_setSmoothing(long p, InkStyle o, byte[] v) { st(p).smoothing = utf8String(v); }
  public static byte[] InkStyle_getSmoothing(long p, InkStyle o) { return utf8Bytes(st(p).smoothing); }
  public static void InkStyle_setBrush(long p, InkStyle o, byte[] v) { st(p).brush = utf8String(v); }
  public static byte[] InkStyle_getBrush(long p, InkStyle o) { return utf8Bytes(st(p).brush); }
  public static void InkStyle_setFillStyle(long p, InkStyle o, byte[] v) { st(p).fillStyle = utf8String(v); }
  public static byte[] InkStyle_getFillStyle(long p, InkStyle o) { return utf8Bytes(st(p).fillStyle); }
  public static void InkStyle_setTextDecorationStyle(long p, InkStyle o, byte[] v) { st(p).textDecorationStyle = utf8String(v); }
  public static byte[] InkStyle_getTextDecorationStyle(long p, InkStyle o) { return utf8Bytes(st(p).textDecorationStyle); }

  // ---------------------------------------------------------------------------------------------
  // InkUpdate

  public static final class NInkUpdate {
    int action;
    int flags;
    long tagId;
  }

  public static long new_InkUpdate() { return ptr(new NInkUpdate()); }
  public static void delete_InkUpdate(long p) { free(p); }
  public static void InkUpdate_action_set(long p, InkUpdate o, int v) { ((NInkUpdate) obj(p)).action = v; }
  public static int InkUpdate_action_get(long p, InkUpdate o) { return ((NInkUpdate) obj(p)).action; }
  public static void InkUpdate_flags_set(long p, InkUpdate o, int v) { ((NInkUpdate) obj(p)).flags = v; }
  public static int InkUpdate_flags_get(long p, InkUpdate o) { return ((NInkUpdate) obj(p)).flags; }
  public static void InkUpdate_tagId_set(long p, InkUpdate o, long v) { ((NInkUpdate) obj(p)).tagId = v; }
  public static long InkUpdate_tagId_get(long p, InkUpdate o) { return ((NInkUpdate) obj(p)).tagId; }

  // ---------------------------------------------------------------------------------------------
  // Logger

  public static final class NLogger {
    int level = Logger.Level.Error.swigValue();
    long prefix;
    int indent;
    String tag = "atk";
  }

  private static final NLogger LOGGER = new NLogger();

  public static long Logger_getLogger() { return ptr(LOGGER); }
  /**
   * Does nothing here, so the shared LOGGER and any Logger made by new_Logger keep their handles,
   * whereas a SWIG delete_ wrapper deletes the C++ object it is given.
   */
  public static void delete_Logger(long p) { }
  public static void Logger_setLevel(long p, Logger o, int level) { ((NLogger) obj(p)).level = level; }

  public static long new_Logger__SWIG_0(int level, long categories, long output) {
    NLogger l = new NLogger();
    l.level = level;
    return ptr(l);
  }

  public static long new_Logger__SWIG_1(int level, long categories) {
    NLogger l = new NLogger();
    l.level = level;
    return ptr(l);
  }

  public static void Logger_prefix_enable(long p, Logger o, long prefix) { ((NLogger) obj(p)).prefix |= valueOf(prefix); }
  public static void Logger_prefix_disable(long p, Logger o, long prefix) { ((NLogger) obj(p)).prefix &= ~valueOf(prefix); }
  public static void Logger_set_prefix(long p, Logger o, long prefix) { ((NLogger) obj(p)).prefix = valueOf(prefix); }
  public static long Logger_prefix_filter(long p, Logger o) { return ptr(new long[]{((NLogger) obj(p)).prefix}); }

  public static int Logger_indent__SWIG_0(long p, Logger o, int update) {
    NLogger l = obj(p);
    l.indent = Math.max(0, l.indent + update);
    return l.indent;
  }

  public static int Logger_indent__SWIG_1(long p, Logger o) { return ((NLogger) obj(p)).indent; }
  public static long Logger_timestamp(long p, Logger o) { return System.currentTimeMillis(); }

  public static void Logger_print(long p, Logger o, int level, int category, byte[] msg) {
    NLogger l = obj(p);
    if (level != 0 && level <= l.level)
      Log.println(level == 1 ? Log.ERROR : level == 2 ? Log.INFO : Log.DEBUG, l.tag, utf8String(msg));
  }

  private static long valueOf(long p) {
    Object o = obj(p);
    return o instanceof long[] ? ((long[]) o)[0] : 0;
  }

  // ---------------------------------------------------------------------------------------------
  // Vectors: the model object is a java.util.List of model objects

  private static List<Object> vec(long p) {
    return obj(p);
  }

  public static long new_SWIGVectorGlyph() { return ptr(new ArrayList<Object>()); }
  public static void SWIGVectorGlyph_push_back(long p, SWIGVectorGlyph v, long x, Glyph g) { vec(p).add(obj(x)); }
  public static int SWIGVectorGlyph_size(long p, SWIGVectorGlyph v) { return vec(p).size(); }
  public static long SWIGVectorGlyph_at(long p, SWIGVectorGlyph v, int i) { return ptr(vec(p).get(i)); }

  public static long new_SWIGRectangleList() { return ptr(new ArrayList<Object>()); }
  public static void delete_SWIGRectangleList(long p) { free(p); }
  public static void SWIGRectangleList_push_back(long p, SWIGRectangleList v, long x, Rectangle r) { vec(p).add(obj(x)); }
  public static int SWIGRectangleList_size(long p, SWIGRectangleList v) { return vec(p).size(); }
  public static long SWIGRectangleList_at(long p, SWIGRectangleList v, int i) { return ptr(vec(p).get(i)); }

  public static long new_SWIGVectorAtkStringType() { return ptr(new ArrayList<Object>()); }
  public static void delete_SWIGVectorAtkStringType(long p) { free(p); }
  public static void SWIGVectorAtkStringType_push_back(long p, SWIGVectorAtkStringType v, String x) { vec(p).add(x); }
  public static int SWIGVectorAtkStringType_size(long p, SWIGVectorAtkStringType v) { return vec(p).size(); }
  public static String SWIGVectorAtkStringType_at(long p, SWIGVectorAtkStringType v, int i) { return (String) vec(p).get(i); }

  public static long new_SWIGVectorCaptureInfo() { return ptr(new ArrayList<Object>()); }
  public static void delete_SWIGVectorCaptureInfo(long p) { free(p); }
  public static void SWIGVectorCaptureInfo_push_back(long p, SWIGVectorCaptureInfo v, long x, CaptureInfo c) { vec(p).add(obj(x)); }
  public static int SWIGVectorCaptureInfo_size(long p, SWIGVectorCaptureInfo v) { return vec(p).size(); }
  public static long SWIGVectorCaptureInfo_at(long p, SWIGVectorCaptureInfo v, int i) { return ptr(vec(p).get(i)); }

  public static long new_SWIGVectorFilter() { return ptr(new ArrayList<Object>()); }
  public static void delete_SWIGVectorFilter(long p) { free(p); }
  public static void SWIGVectorFilter_push_back(long p, SWIGVectorFilter v, long x, Filter f) { vec(p).add(obj(x)); }
  public static int SWIGVectorFilter_size(long p, SWIGVectorFilter v) { return vec(p).size(); }
  public static long SWIGVectorFilter_at(long p, SWIGVectorFilter v, int i) { return ptr(vec(p).get(i)); }

  public static long new_SWIGVectorGestureCandidate() { return ptr(new ArrayList<Object>()); }
  public static void delete_SWIGVectorGestureCandidate(long p) { free(p); }
  public static void SWIGVectorGestureCandidate_push_back(long p, SWIGVectorGestureCandidate v, long x, GestureCandidate g) { vec(p).add(obj(x)); }
  public static int SWIGVectorGestureCandidate_size(long p, SWIGVectorGestureCandidate v) { return vec(p).size(); }
  public static long SWIGVectorGestureCandidate_at(long p, SWIGVectorGestureCandidate v, int i) { return ptr(vec(p).get(i)); }

  // ---------------------------------------------------------------------------------------------
  // LayoutIterator: walks the items of a selection

  public static final class NIterator {
    final Model.NLayout layout;
    final List<Model.NItem> items;
    int next;

    NIterator(Model.NSelection selection) {
      this.layout = selection.layout;
      this.items = selection.items();
    }
  }

  private static NIterator it(long p) {
    return obj(p);
  }

  public static long new_LayoutIterator__SWIG_1(long selection, Selection s) {
    return ptr(new NIterator((Model.NSelection) obj(selection)));
  }

  public static void delete_LayoutIterator(long p) { free(p); }

  public static boolean LayoutIterator_hasNext(long p, LayoutIterator o) { return it(p).next < it(p).items.size(); }

  /** Type of the item the next call to next() returns. */
  public static int LayoutIterator_getType(long p, LayoutIterator o) {
    NIterator i = it(p);
    return i.next < i.items.size() ? i.items.get(i.next).kind.swigValue() : -1;
  }

  public static long LayoutIterator_next(long p, LayoutIterator o) {
    NIterator i = it(p);
    if (i.next >= i.items.size())
      throw new java.util.NoSuchElementException();
    return ptr(i.items.get(i.next++));
  }

  /** Extent of the item last returned by next(). */
  public static long LayoutIterator_getExtent(long p, LayoutIterator o) {
    NIterator i = it(p);
    float[] e = i.next > 0 ? i.items.get(i.next - 1).extent() : new float[4];
    return ptr(e.clone());
  }

  public static boolean LayoutIterator_styleChanged(long p, LayoutIterator o) { return false; }

  public static boolean LayoutIterator_groupChanged(long p, LayoutIterator o) { return false; }

  /** Removes the item last returned by next() from the layout. */
  public static void LayoutIterator_remove(long p, LayoutIterator o) {
    NIterator i = it(p);
    if (i.next == 0)
      throw new IllegalStateException();
    List<Model.NItem> one = new ArrayList<Model.NItem>();
    one.add(i.items.get(i.next - 1));
    i.layout.remove(one);
  }

  // ---------------------------------------------------------------------------------------------
  // Eraser: a selector tool that removes the layout items its stroke touches

  public static long new_Eraser__SWIG_0(long layout, Layout l, long transform, ViewTransform t, long renderer, Renderer r) {
    return ptr(new Model.NEraser((Model.NLayout) obj(layout), (float[]) obj(transform)));
  }

  public static long new_Eraser__SWIG_1(long layout, Layout l, long transform, ViewTransform t) {
    return ptr(new Model.NEraser((Model.NLayout) obj(layout), (float[]) obj(transform)));
  }

  public static long new_Eraser__SWIG_2(long layout, Layout l) {
    return ptr(new Model.NEraser((Model.NLayout) obj(layout), null));
  }

  /**
   * Returns the same handle, since one Java object stands for both the Eraser and its base class;
   * SWIG's upcast converts the C++ pointer to the base type, which can change the address under
   * multiple inheritance.
   */
  public static long Eraser_SWIGUpcast(long p) { return p; }

  public static void delete_Eraser(long p) { free(p); }

  public static int Eraser_getType(long p, Eraser o) { return Tool.Kind.ERASER.swigValue(); }

  public static boolean Eraser_penUp(long p, Eraser o, long capture, CaptureInfo c) {
    return ((Model.NEraser) obj(p)).penUp((Model.NCapture) obj(capture));
  }

  public static void Eraser_setEraserMode(long p, Eraser o, int mode) { ((Model.NEraser) obj(p)).mode = mode; }

  public static int Eraser_getEraserMode(long p, Eraser o) { return ((Model.NEraser) obj(p)).mode; }

  private ATKCoreJNI() {
  }

}
