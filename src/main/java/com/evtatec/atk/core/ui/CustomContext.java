package com.evtatec.atk.core.ui;

import android.graphics.Canvas;

import com.evtatec.atk.core.Extent;

/**
 * Drawing context handed by the rendering thread to the page view: the target canvas, the extent
 * being drawn, and whether a group left a saved (clipped) canvas that must be restored.
 */
public class CustomContext
{
  public Canvas canvas;
  public Extent extent;
  /**
   * True only while a save() on canvas is waiting for its matching restore().
   */
  public boolean needCanvasRestore;
}
