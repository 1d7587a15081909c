package com.evtatec.atk.math.widget.listener;

/**
 * Callbacks of the beautification animation.
 */
public interface IMathAnimationListener
{
  /**
   * Start and end bracket a run that happened; reset covers one that never ran.
   */
  void onMathAnimationStart();

  void onMathAnimationEnd();

  /** The rendered ink may be hidden: the animated characters now cover it. */
  void onMathAnimationCanHide();

  /** The animation was dropped before it ran; release what it held. */
  void reset();
}
