package com.evtatec.atk.math.widget.listener;

/**
 * Told when the ink view's size or configuration changed.
 */
public interface OnConfigurationChangedListener
{
  /**
   * Carries no data; the listener reads back whatever changed.
   */
  void configurationChanged();
}
