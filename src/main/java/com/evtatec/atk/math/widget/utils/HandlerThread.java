/*
 * Runs a Looper on its own thread and exposes a Handler bound to it, so other threads can post
 * work there. getHandler returns null until run has created the Handler. release quits the Looper,
 * after which run waits in a polling loop until stopRunning is called.
 */
package com.evtatec.atk.math.widget.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evtatec.atk.math.widget.debug.Debug;

public class HandlerThread extends Thread
{
  private static final String TAG = HandlerThread.class.getSimpleName();
  private static final boolean DBG = Debug.DBG_ENABLED;
  private boolean mIsRunning = true;
  private Handler mHandler;

  public void stopRunning()
  {
    if (DBG)
      Log.d(TAG, "stopRunning");

    this.mIsRunning = false;
  }

  public void run()
  {
    if (DBG)
      Log.d(TAG, "run");

    Looper.prepare();

    this.mHandler = new Handler(Looper.myLooper());

    Looper.loop();

    while (this.mIsRunning)
      try
      {
        Thread.sleep(20L);
      }
      catch (InterruptedException e)
      {
      }
  }

  public void release()
  {
    if (this.mHandler != null)
      this.mHandler.getLooper().quit();
  }

  public Handler getHandler()
  {
    return this.mHandler;
  }
}
