package com.evtatec.atk.math.widget.views.grid;

/**
 * A grid line from (mStartX, mStartY) to (mStopX, mStopY) with its colour and visibility.
 */
public class Line
{
  public float mStartX;
  public float mStartY;
  public float mStopX;
  public float mStopY;
  /**
   * An invisible line keeps its coordinates. The empty constructor leaves everything 0 and
   * invisible.
   */
  public boolean mVisibility;
  public int mColor;

  public Line()
  {
  }

  public Line(float startX, float startY, float stopX, float stopY, boolean visibility, int color)
  {
    mStartX = startX;
    mStartY = startY;
    mStopX = stopX;
    mStopY = stopY;
    mVisibility = visibility;
    mColor = color;
  }
}
