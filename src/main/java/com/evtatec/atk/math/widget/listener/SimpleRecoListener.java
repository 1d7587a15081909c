package com.evtatec.atk.math.widget.listener;

/**
 * Plain recognition callbacks of the widget: an erase gesture was processed, the content was erased.
 */
public interface SimpleRecoListener
{
  /**
   * erasedSomething is false when the gesture removed nothing.
   */
  void onEraseGestureDone(boolean erasedSomething);

  void onEraseContent();
}
