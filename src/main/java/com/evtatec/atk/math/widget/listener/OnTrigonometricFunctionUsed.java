/*
 * Callback that receives one boolean about trigonometric function use.
 */
package com.evtatec.atk.math.widget.listener;

public interface OnTrigonometricFunctionUsed
{
  void onTrigonometricFunctionUsed(boolean used);
}
