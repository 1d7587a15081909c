// Stand-in for the atk core native engine's document model (libatk-core): plain in-memory Java model.
package com.evtatec.atk.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Documents hold pages; a page holds a layout (its ink strokes and typeset strings), a content
 * (active areas and recognition fields) and its undo/redo history. Coordinates are millimetres.
 */
public final class Model {

  private Model() {
  }

  // ---------------------------------------------------------------------------------------------

  /** One captured pen sample. */
  public static final class NCapture {
    public float x, y, f, w;
    public long t;

    public NCapture copy() {
      NCapture c = new NCapture();
      c.x = x; c.y = y; c.f = f; c.w = w; c.t = t;
      return c;
    }
  }

  /** A typeset character: label and box (x, y, ux, uy, vx, vy), left slice for radicals. */
  public static final class NGlyph {
    public String label = "";
    public float[] box = new float[6];
    public float leftSlice;
  }

  /** A layout item; immutable once added to a layout. */
  public static final class NItem {
    public final VO_DOCUMENT_PRIVATE_T kind;
    public final String styleClass;
    public final float[] points;          // stroke: x0,y0,x1,y1...
    public final List<NGlyph> glyphs;     // string
    public String field;                  // content field the item was given to, or null

    public NItem(VO_DOCUMENT_PRIVATE_T kind, String styleClass, float[] points, List<NGlyph> glyphs) {
      this.kind = kind;
      this.styleClass = styleClass;
      this.points = points == null ? new float[0] : points;
      this.glyphs = glyphs == null ? new ArrayList<NGlyph>() : glyphs;
    }

    /** xmin, ymin, xmax, ymax */
    public float[] extent() {
      float[] e = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
      for (int i = 0; i + 1 < points.length; i += 2)
        grow(e, points[i], points[i + 1]);
      for (NGlyph g : glyphs) {
        grow(e, g.box[0], g.box[1]);
        grow(e, g.box[0] + g.box[2] + g.box[4], g.box[1] + g.box[3] + g.box[5]);
      }
      if (e[0] > e[2])
        return new float[4];
      return e;
    }
  }

  static void grow(float[] e, float x, float y) {
    e[0] = Math.min(e[0], x);
    e[1] = Math.min(e[1], y);
    e[2] = Math.max(e[2], x);
    e[3] = Math.max(e[3], y);
  }

  static boolean intersects(float[] a, float[] b) {
    return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
  }

  // ---------------------------------------------------------------------------------------------

  public static final class NDocument {
    public File file;
    public final List<NPage> pages = new ArrayList<NPage>();
    public final List<IDocumentListener> listeners = new CopyOnWriteArrayList<IDocumentListener>();
    public final Map<String, Map<String, String>> styleSheet = new LinkedHashMap<String, Map<String, String>>();

    public NDocument(File file) {
      this.file = file;
      if (file != null && file.isFile() && file.length() > 0)
        load();
    }

    public NPage addPage() {
      NPage p = new NPage(this);
      pages.add(p);
      return p;
    }

    public synchronized void setStyleSheet(String css) {
      styleSheet.clear();
      for (String rule : css.split("}")) {
        int open = rule.indexOf('{');
        if (open < 0)
          continue;
        String selector = rule.substring(0, open).trim();
        Map<String, String> props = styleSheet.get(selector);
        if (props == null) {
          props = new HashMap<String, String>();
          styleSheet.put(selector, props);
        }
        for (String decl : rule.substring(open + 1).split(";")) {
          int colon = decl.indexOf(':');
          if (colon > 0)
            props.put(decl.substring(0, colon).trim(), decl.substring(colon + 1).trim());
        }
      }
      for (NPage p : pages)
        p.layout.invalidate();
    }

    /** Style of an ink type ("stroke" or "glyph" rules over "ink") refined by a class rule. */
    public synchronized ATKCoreJNI.NStyle resolve(int inkType, String styleClass) {
      ATKCoreJNI.NStyle s = new ATKCoreJNI.NStyle();
      apply(s, styleSheet.get("ink"));
      apply(s, styleSheet.get(inkType == VO_INK_T.Glyph.swigValue() ? "glyph" : "stroke"));
      if (styleClass != null)
        for (String c : styleClass.split("\\s+"))
          if (!c.isEmpty())
            apply(s, styleSheet.get("." + c));
      return s;
    }

    private static void apply(ATKCoreJNI.NStyle s, Map<String, String> props) {
      if (props == null)
        return;
      for (Map.Entry<String, String> e : props.entrySet()) {
        String v = e.getValue();
        try {
          switch (e.getKey()) {
            case "color": s.color = color(v); break;
            case "-myscript-pen-fill-color": s.fillColor = color(v); break;
            case "-myscript-pen-width": s.width = Float.parseFloat(v); break;
            case "-myscript-pen-brush": s.brush = v; break;
            case "font-style": s.fontStyle = v; break;
            case "font-family": s.fontFamily = v; break;
            case "font-variant": s.fontVariant = v; break;
            case "font-size": s.fontSize = Float.parseFloat(v.replace("mm", "")); break;
            case "font-weight": s.fontWeight = Integer.parseInt(v); break;
            default: break;
          }
        } catch (NumberFormatException ignored) {
          // a value the stand-in cannot read keeps the previous one
        }
      }
    }

    /** "#RRGGBBAA" or "#RRGGBB" to ARGB. */
    static int color(String v) {
      String h = v.startsWith("#") ? v.substring(1) : v;
      long l = Long.parseLong(h, 16);
      if (h.length() == 8)
        return (int) (((l & 0xFF) << 24) | (l >>> 8));
      return (int) (0xFF000000L | l);
    }

    // --- persistence: pages with their items and fields

    public synchronized void saveTo(File f) throws IOException {
      DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
      try {
        out.writeInt(0x41544B31);
        out.writeInt(pages.size());
        for (NPage p : pages) {
          out.writeInt(p.content.areas.size());
          for (String a : p.content.areas)
            out.writeUTF(a);
          out.writeInt(p.content.fields.size());
          for (Map.Entry<String, ContentFieldType> e : p.content.fields.entrySet()) {
            out.writeUTF(e.getKey());
            out.writeInt(e.getValue().swigValue());
          }
          List<NItem> items = p.layout.items();
          out.writeInt(items.size());
          for (NItem it : items) {
            out.writeInt(it.kind.swigValue());
            out.writeUTF(it.styleClass == null ? "" : it.styleClass);
            out.writeUTF(it.field == null ? "" : it.field);
            out.writeInt(it.points.length);
            for (float v : it.points)
              out.writeFloat(v);
            out.writeInt(it.glyphs.size());
            for (NGlyph g : it.glyphs) {
              out.writeUTF(g.label);
              for (float v : g.box)
                out.writeFloat(v);
              out.writeFloat(g.leftSlice);
            }
          }
        }
      } finally {
        out.close();
      }
    }

    private void load() {
      try {
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
          if (in.readInt() != 0x41544B31)
            throw new EngineError("not a document: " + file);
          int np = in.readInt();
          for (int i = 0; i < np; i++) {
            NPage p = addPage();
            int na = in.readInt();
            for (int a = 0; a < na; a++)
              p.content.areas.add(in.readUTF());
            int nf = in.readInt();
            for (int a = 0; a < nf; a++)
              p.content.fields.put(in.readUTF(), ContentFieldType.swigToEnum(in.readInt()));
            int ni = in.readInt();
            List<NItem> items = new ArrayList<NItem>();
            for (int k = 0; k < ni; k++) {
              VO_DOCUMENT_PRIVATE_T kind = VO_DOCUMENT_PRIVATE_T.swigToEnum(in.readInt());
              String style = in.readUTF();
              String field = in.readUTF();
              float[] pts = new float[in.readInt()];
              for (int q = 0; q < pts.length; q++)
                pts[q] = in.readFloat();
              int ng = in.readInt();
              List<NGlyph> glyphs = new ArrayList<NGlyph>();
              for (int q = 0; q < ng; q++) {
                NGlyph g = new NGlyph();
                g.label = in.readUTF();
                for (int b = 0; b < 6; b++)
                  g.box[b] = in.readFloat();
                g.leftSlice = in.readFloat();
                glyphs.add(g);
              }
              NItem it = new NItem(kind, style, pts, glyphs);
              it.field = field.isEmpty() ? null : field;
              items.add(it);
            }
            p.layout.items.addAll(items);
          }
        } finally {
          in.close();
        }
      } catch (IOException e) {
        throw new EngineError("cannot read document " + file + ": " + e.getMessage());
      } catch (IllegalArgumentException e) {
        throw new EngineError("cannot read document " + file + ": " + e.getMessage());
      }
    }
  }

  // ---------------------------------------------------------------------------------------------

  public static final class NPage {
    public final NDocument document;
    public final NLayout layout;
    public final NContent content;
    private final Deque<List<NItem>> undo = new ArrayDeque<List<NItem>>();
    private final Deque<List<NItem>> redo = new ArrayDeque<List<NItem>>();
    private int transactions;
    private List<NItem> before;

    NPage(NDocument document) {
      this.document = document;
      this.layout = new NLayout(this);
      this.content = new NContent(this);
    }

    public synchronized void begin() {
      if (transactions++ == 0)
        before = layout.items();
    }

    public synchronized void commit() {
      if (transactions == 0)
        return;
      if (--transactions == 0) {
        if (!before.equals(layout.items())) {
          undo.push(before);
          redo.clear();
        }
        before = null;
      }
    }

    public synchronized void preventUndo() {
      undo.clear();
      redo.clear();
      if (transactions > 0)
        before = layout.items();
    }

    public synchronized boolean canUndo() {
      return !undo.isEmpty();
    }

    public synchronized boolean canRedo() {
      return !redo.isEmpty();
    }

    public void undo() {
      synchronized (this) {
        if (undo.isEmpty())
          return;
        redo.push(layout.items());
        layout.replace(undo.pop());
      }
      layout.changed(true);
    }

    public void redo() {
      synchronized (this) {
        if (redo.isEmpty())
          return;
        undo.push(layout.items());
        layout.replace(redo.pop());
      }
      layout.changed(true);
    }
  }

  // ---------------------------------------------------------------------------------------------

  public static final class NLayout {
    public final NPage page;
    private final List<NItem> items = new ArrayList<NItem>();
    public final List<ILayoutListener> listeners = new CopyOnWriteArrayList<ILayoutListener>();
    public final List<NRenderer> renderers = new CopyOnWriteArrayList<NRenderer>();
    public float[] viewPort;

    NLayout(NPage page) {
      this.page = page;
    }

    public synchronized List<NItem> items() {
      return new ArrayList<NItem>(items);
    }

    synchronized void replace(List<NItem> content) {
      items.clear();
      items.addAll(content);
    }

    public void add(List<NItem> added) {
      synchronized (this) {
        items.addAll(added);
      }
      changed(true);
    }

    public void remove(List<NItem> removed) {
      boolean any;
      synchronized (this) {
        any = items.removeAll(removed);
      }
      if (any)
        changed(true);
    }

    public void clear() {
      boolean any;
      synchronized (this) {
        any = !items.isEmpty();
        items.clear();
      }
      if (any)
        changed(true);
    }

    void invalidate() {
      for (NRenderer r : renderers)
        r.invalidate(InvalidateType.DOCUMENT.swigValue());
    }

    /** Tells the listeners and renderers, then runs recognition of the content fields. */
    void changed(boolean recognize) {
      Layout wrapper = new Layout(this);
      for (ILayoutListener l : listeners) {
        l.layoutModified();
        l.modified(new Layout(this), null);
      }
      wrapper.delete();
      invalidate();
      if (recognize)
        page.content.recognize();
    }
  }

  // ---------------------------------------------------------------------------------------------

  public static final class NContent {
    public final NPage page;
    public final Set<String> areas = new LinkedHashSet<String>();
    public final Map<String, ContentFieldType> fields = new LinkedHashMap<String, ContentFieldType>();
    public final List<String> searchDirs = new ArrayList<String>();
    public final List<IContentListener> listeners = new CopyOnWriteArrayList<IContentListener>();
    public final Map<String, String[]> configurations = new HashMap<String, String[]>();

    NContent(NPage page) {
      this.page = page;
    }

    /**
     * Recognition: a field's result is built from its items when a tree is parsed (MathTree);
     * here the listeners learn that each field was processed again.
     */
    void recognize() {
      for (String field : new ArrayList<String>(fields.keySet())) {
        for (IContentListener l : listeners)
          l.recognitionStart(new Content(this), field);
        for (IContentListener l : listeners)
          l.recognitionUpdate(new Content(this), field, fields.get(field));
        for (IContentListener l : listeners)
          l.recognitionEnd(new Content(this), field);
      }
    }

    /** Items of the layout given to a field. */
    public List<NItem> itemsOf(String field) {
      List<NItem> out = new ArrayList<NItem>();
      for (NItem it : page.layout.items())
        if (field.equals(it.field))
          out.add(it);
      return out;
    }
  }

  // ---------------------------------------------------------------------------------------------

  /** A set of items of one layout. */
  public static final class NSelection {
    public final NLayout layout;
    public final Set<NItem> set = new LinkedHashSet<NItem>();

    public NSelection(NLayout layout) {
      this.layout = layout;
    }

    /** The selected items that are still in the layout, in layout order. */
    public List<NItem> items() {
      List<NItem> out = new ArrayList<NItem>();
      for (NItem it : layout.items())
        if (set.contains(it))
          out.add(it);
      return out;
    }
  }

  // ---------------------------------------------------------------------------------------------

  /** Renders a layout through a page view (IPageView). */
  public static final class NRenderer {
    public final NLayout layout;
    public IPageView<?> view;
    public NCaptureTool capture;

    public NRenderer(NLayout layout) {
      this.layout = layout;
      layout.renderers.add(this);
    }

    void invalidate(int type) {
      IPageView<?> v = view;
      if (v != null)
        v.invalidate(type);
    }

    public void release() {
      layout.renderers.remove(this);
      view = null;
    }
  }

  // ---------------------------------------------------------------------------------------------

  /** A capture tool: collects samples from pen down to pen up (view pixels mapped to mm). */
  public abstract static class NCaptureTool {
    public final NLayout layout;
    public final float[] transform;      // ViewTransform model: sx, sy, tx, ty (px per mm)
    public NRenderer renderer;
    protected final List<float[]> current = new ArrayList<float[]>();
    protected boolean down;

    protected NCaptureTool(NLayout layout, float[] transform) {
      this.layout = layout;
      this.transform = transform;
    }

    protected float[] toDocument(NCapture c) {
      if (transform == null)
        return new float[]{c.x, c.y};
      return new float[]{(c.x - transform[2]) / transform[0], (c.y - transform[3]) / transform[1]};
    }

    public synchronized void penDown(NCapture c) {
      current.clear();
      down = true;
      current.add(toDocument(c));
      capture();
    }

    public synchronized void penMove(NCapture c) {
      if (!down)
        return;
      current.add(toDocument(c));
      capture();
    }

    public boolean penUp(NCapture c) {
      float[] pts;
      synchronized (this) {
        if (!down)
          return false;
        current.add(toDocument(c));
        down = false;
        pts = flatten(current);
        current.clear();
      }
      capture();
      return strokeDone(pts);
    }

    public synchronized void penAbort() {
      down = false;
      current.clear();
      capture();
    }

    /** The stroke being written, or null. */
    public synchronized float[] pending() {
      return down && !current.isEmpty() ? flatten(current) : null;
    }

    private void capture() {
      NRenderer r = renderer;
      if (r != null)
        r.invalidate(InvalidateType.CAPTURE.swigValue());
    }

    static float[] flatten(List<float[]> pts) {
      float[] out = new float[pts.size() * 2];
      for (int i = 0; i < pts.size(); i++) {
        out[2 * i] = pts.get(i)[0];
        out[2 * i + 1] = pts.get(i)[1];
      }
      return out;
    }

    protected abstract boolean strokeDone(float[] points);
  }

  /** Items of a layout touched by a stroke: whose extent holds one of its points, or crosses its box. */
  public static List<NItem> touched(NLayout layout, float[] pts, boolean byBox) {
    List<NItem> out = new ArrayList<NItem>();
    float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
    for (int i = 0; i + 1 < pts.length; i += 2)
      grow(box, pts[i], pts[i + 1]);
    for (NItem it : layout.items()) {
      float[] e = it.extent();
      if (byBox) {
        float cx = (e[0] + e[2]) / 2, cy = (e[1] + e[3]) / 2;
        if (cx >= box[0] && cx <= box[2] && cy >= box[1] && cy <= box[3])
          out.add(it);
        continue;
      }
      for (int i = 0; i + 1 < pts.length; i += 2) {
        float[] p = {pts[i] - 1, pts[i + 1] - 1, pts[i] + 1, pts[i + 1] + 1};
        if (intersects(p, e)) {
          out.add(it);
          break;
        }
      }
    }
    return out;
  }

  /** Eraser tool: removes, as one undoable step, the items its stroke passes over. */
  public static final class NEraser extends NCaptureTool {
    public int mode;

    public NEraser(NLayout layout, float[] transform) {
      super(layout, transform);
    }

    @Override
    protected boolean strokeDone(float[] points) {
      List<NItem> hit = touched(layout, points, false);
      if (hit.isEmpty())
        return false;
      layout.page.begin();
      layout.remove(hit);
      layout.page.commit();
      return true;
    }
  }

  /** Counts the horizontal direction reversals of a stroke (moves under 0.5 mm ignored). */
  public static int reversals(float[] pts) {
    int count = 0;
    int dir = 0;
    float anchor = pts.length > 0 ? pts[0] : 0;
    for (int i = 2; i + 1 < pts.length; i += 2) {
      float dx = pts[i] - anchor;
      if (Math.abs(dx) < 0.5f)
        continue;
      int d = dx > 0 ? 1 : -1;
      if (dir != 0 && d != dir)
        count++;
      dir = d;
      anchor = pts[i];
    }
    return count;
  }
}
