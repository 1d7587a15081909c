// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Gesture detection on the strokes of a capture tool. The stand-in detects the scratch-out (a
 * stroke going back and forth over items); every gesture type is enabled until disabled.
 */
public class GestureProcessor {
  public static final int NO_GESTURE = 0;
  public static final int ERASED_TOLD = 1;
  public static final int ERASED_UNTOLD = 2;

  private final Model.NCaptureTool tool;
  private final Map<String, List<GestureType>> disabled = new HashMap<String, List<GestureType>>();
  private final List<IGestureListener> listeners = new CopyOnWriteArrayList<IGestureListener>();
  private int fastDecisionDelay;

  public GestureProcessor(Model.NCaptureTool tool) {
    this.tool = tool;
  }

  private List<GestureType> disabledIn(String selector) {
    List<GestureType> l = disabled.get(selector);
    if (l == null) {
      l = new ArrayList<GestureType>();
      disabled.put(selector, l);
    }
    return l;
  }

  public synchronized void disableType(GestureType type, GestureContext context) {
    List<GestureType> l = disabledIn(context.name());
    if (!l.contains(type))
      l.add(type);
  }

  public synchronized void enableType(GestureType type, GestureContext context) {
    disabledIn(context.name()).remove(type);
  }

  public synchronized boolean isEnabled(GestureType type, GestureContext context) {
    return !disabledIn(context.name()).contains(type);
  }

  public void setGestureFastDecisionDelay(int delay) {
    fastDecisionDelay = delay;
  }

  public InkSampler inkSampler() {
    return new InkSampler(tool);
  }

  /** Gestures are decided at pen up, so none is ever left pending. */
  public boolean isGesturePending() {
    return false;
  }

  public void addListener(IGestureListener l) { listeners.add(l); }
  public void removeListener(IGestureListener l) { listeners.remove(l); }

  /**
   * A scratch-out: at least four horizontal reversals over items of the layout. The touched items
   * are erased unless a listener says it applied the gesture itself. Returns NO_GESTURE,
   * ERASED_TOLD (the gesture listeners were told) or ERASED_UNTOLD (there was no gesture listener).
   */
  public int scratchOut(float[] points, GestureContext context) {
    if (!isEnabled(GestureType.SCRATCH_OUT, context) || Model.reversals(points) < 4)
      return NO_GESTURE;
    List<Model.NItem> hit = Model.touched(tool.layout, points, true);
    if (hit.isEmpty())
      return NO_GESTURE;
    boolean applied = false;
    for (IGestureListener l : listeners) {
      Selection s = new Selection(new Layout(tool.layout));
      s.n.set.addAll(hit);
      List<PendingStroke> pending = new ArrayList<PendingStroke>();
      pending.add(new PendingStroke(points));
      applied |= l.eraseGesture(GestureType.SCRATCH_OUT, GestureGeometry.SCRATCH, pending, s, "");
    }
    if (!applied) {
      tool.layout.page.begin();
      tool.layout.remove(hit);
      tool.layout.page.commit();
    }
    return listeners.isEmpty() ? ERASED_UNTOLD : ERASED_TOLD;
  }

  public void delete() {
    listeners.clear();
  }
}
