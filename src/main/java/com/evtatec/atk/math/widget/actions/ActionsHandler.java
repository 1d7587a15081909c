/*
 * Delivers the widget controller's actions on the main thread: callers post Messages whose what is
 * an IMathWidgetActions code, and handleMessage maps each code to one ActionsListener call,
 * unpacking obj or the Bundle data. Pen and eraser events share one listener method per phase,
 * told apart by the code. release clears the listener so queued messages are ignored;
 * removeMessages empties the queue itself.
 */
package com.evtatec.atk.math.widget.actions;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtatec.atk.core.CaptureInfo;
import com.evtatec.atk.math.widget.views.grid.ReferenceLineInfos;

/**
 * Main-thread queue of the controller's actions: each message code (IMathWidgetActions) runs one
 * ActionsListener call. After release() queued messages are dropped.
 */
public class ActionsHandler extends Handler implements IMathWidgetActions
{
  /**
   * volatile so a release on another thread is seen by the next handled message.
   */
  private volatile ActionsListener mListener;

  public ActionsHandler(ActionsListener listener)
  {
    // Bound to the main looper whatever thread builds the handler, so listener calls always run on
    // the UI thread.
    super(Looper.getMainLooper());
    mListener = listener;
  }

  public void release()
  {
    mListener = null;
  }

  /**
   * Removes every pending message and posted runnable.
   */
  public void removeMessages()
  {
    removeCallbacksAndMessages(null);
  }

  private static boolean bool(Object o)
  {
    // Anything but a Boolean, null included, reads as false.
    return o instanceof Boolean && (Boolean) o;
  }

  @Override
  public void handleMessage(Message msg)
  {
    // Read once into a local so a release during this message cannot null the listener between the
    // check and the call.
    final ActionsListener l = mListener;
    if (l == null)
      return;

    switch (msg.what)
    {
      case RECO_CONFIGURATION_BEGIN:
        l.recoConfigurationBegin();
        break;
      case RECO_CONFIGURATION_END:
        l.recoConfigurationEnd();
        break;
      case RECO_CONFIGURATION_ERROR:
        l.recoConfigurationError((String) msg.obj);
        break;
      case RECO_END:
        l.recoEnd();
        break;
      case ERASED_GESTURE_DONE:
        l.erasedGestureDone();
        break;
      case TRIGONOMETRIC_FUNCTION_USED:
        l.onTrigonometricFunctionUsed(bool(msg.obj));
        break;
      case UPDATE_REFERENCE_LINE:
        l.updateReferenceLine((ReferenceLineInfos) msg.obj);
        break;
      case UPDATE_DEV_OPTION:
        l.updateDevOption(bool(msg.obj));
        break;
      case UNDO_REDO_STATE_CHANGED:
        l.undoRedoStateChanged();
        break;
      case SAVE_RESTORE_CONTENT:
        l.stackSaveRestoreContent();
        break;
      case CLEAR_VIEW:
        l.clearView();
        break;
      case CLEAR:
        l.clear(bool(msg.obj));
        break;
      case SOLVE:
        l.solve();
        break;
      case INTERNAL_SOLVE:
        l.internalSolve(bool(msg.obj));
        break;
      case SETTINGS_CHANGED:
        l.onSettingsChanged();
        break;
      case CONFIGURE:
      {
        final Bundle data = msg.getData();
        // The Bundle must carry the BUNDLE_NAME and CONFIG_NAME strings; a missing key passes
        // null.
        l.configure(data.getString("BUNDLE_NAME"), data.getString("CONFIG_NAME"));
        break;
      }
      case PEN_DOWN:
      case ERASER_DOWN:
        // For example ERASER_DOWN calls penDownPerformed with isEraser true, and PEN_DOWN with
        // false.
        l.penDownPerformed((CaptureInfo) msg.obj, msg.what == ERASER_DOWN);
        break;
      case PEN_MOVE:
      case ERASER_MOVE:
        l.penMovePerformed((CaptureInfo) msg.obj, msg.what == ERASER_MOVE);
        break;
      case PEN_UP:
      case ERASER_UP:
        l.penUpPerformed((CaptureInfo) msg.obj, msg.what == ERASER_UP);
        break;
      case PEN_ABORT:
      case ERASER_ABORT:
        l.penAbortPerformed(msg.what == ERASER_ABORT);
        break;
      default:
        super.handleMessage(msg);
        break;
    }
  }
}
