/*
 * Tracks a busy flag for a recognition engine and declares callback interfaces for configuration,
 * erase gestures and recognition updates. Subclasses mark the engine busy through
 * setRecognizerBusy, and configured clears the flag again, so isBusy reports true only between
 * those two calls.
 */
package com.evtatec.atk.math.widget.listener;

import android.util.Log;

import com.evtatec.atk.math.widget.debug.Debug;

public class RecoListener
{
  private static final String TAG = RecoListener.class.getSimpleName();
  /**
   * Starts false, so a new listener reports idle before any configuration begins.
   */
  private boolean isBusy = false;
  private static final boolean DBG = Debug.DBG_ENABLED;

  public interface OnRecognizerConfigureListener
  {
    void onRecognizerConfigureBegin();

    void onRecognizerConfigureEnd();

    void onRecognizerConfigureError(String error);
  }

  public interface OnRecognizerGestureListener
  {
    void onRecognizerGestureErase();
  }

  public interface OnRecognizerUpdateListener
  {
    void onRecognitionBegin();

    void onRecognitionEnd();
  }

  public void configured(int bytes)
  {
    if (DBG)
      Log.i(TAG, "Engine configured !");

    this.isBusy = false;
  }

  public void eraseGesture()
  {
    if (DBG)
      Log.i(TAG, "Erase Gesture");
  }

  public void update()
  {
  }

  protected void setRecognizerBusy()
  {
    this.isBusy = true;
  }

  public boolean isBusy()
  {
    return this.isBusy;
  }
}
