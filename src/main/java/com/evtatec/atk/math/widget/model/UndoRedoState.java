package com.evtatec.atk.math.widget.model;

/**
 * What the page's history allows at the moment.
 */
public enum UndoRedoState
{
  CannotUndoRedo,
  CanUndo,
  CanRedo,
  /**
   * Both undo and redo are possible. The four values cover every combination.
   */
  CanUndoRedo
}
