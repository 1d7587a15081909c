// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

import java.util.List;

/** Director interface: gestures found in the ink. Returning true tells the engine the listener applied it. */
public interface IGestureListener {
  boolean addStrokesGesture(GestureType type, GestureGeometry geometry, List<PendingStroke> pendingStrokes, Selection selectedItems, String selectedLabel);
  boolean eraseGesture(GestureType type, GestureGeometry geometry, List<PendingStroke> pendingStrokes, Selection selectedItems, String selectedLabel);
  boolean selectGesture(GestureType type, GestureGeometry geometry, List<PendingStroke> pendingStrokes, Selection selectedItems, String selectedLabel);
  boolean decorateGesture(GestureType type, GestureGeometry geometry, List<PendingStroke> pendingStrokes, Selection selectedItems, String selectedLabel);
  boolean joinGesture(GestureType type, GestureGeometry geometry, List<PendingStroke> pendingStrokes, Selection topItems, Selection bottomItems, String selectedLabel);
  boolean insertGesture(GestureType type, GestureGeometry geometry, List<PendingStroke> pendingStrokes, Selection surroundedItems, Selection crossedItems, String selectedLabel);
  boolean tapGesture(GestureType type, GestureGeometry geometry, List<PendingStroke> pendingStrokes, float x, float y, String prefatoryStyle);
}
