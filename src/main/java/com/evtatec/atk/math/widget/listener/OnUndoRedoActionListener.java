/*
 * Callback with no arguments, run when the undo/redo state changes.
 */
package com.evtatec.atk.math.widget.listener;

public interface OnUndoRedoActionListener
{
  void onUndoRedoStateChanged();
}
