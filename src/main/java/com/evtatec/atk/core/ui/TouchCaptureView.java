/*
 * Turns Android touch events into pen down, move, up and abort calls on the current Tool, and
 * mirrors them to an optional OnPenListener. Without palm rejection it follows the first pointer
 * of every event. With palm rejection it follows one pointer, chosen by its x position against a
 * limit set by the view width and handedness, and aborts the stroke when another pointer takes
 * over. Batched history samples reach the tool as one penMove list before the current sample,
 * which goes through handleEvent. Finger samples get SIMULATED_PRESSURE, and no event is handled
 * until a tool is set.
 */
package com.evtatec.atk.core.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtatec.atk.core.CaptureInfo;
import com.evtatec.atk.core.Page;
import com.evtatec.atk.core.Tool;

import java.util.ArrayList;
import java.util.List;

public class TouchCaptureView extends View
{

  /**
   * Listener for pen
   */
  public interface OnPenListener
  {
    /**
     * Down, move and up receive the view's shared CaptureInfo, which is rewritten on every event.
     * simulated is true only for input that comes through simulateTouchEvent.
     */
    public void onPenDown(CaptureInfo info, boolean simulated);

    public void onPenMove(CaptureInfo info, boolean simulated);

    public void onPenUp(CaptureInfo info, boolean simulated);

    public void onPenAbort(boolean simulated);
  }

  private static final String TAG = "InkCaptureView";
  /**
   * When false, MOVE events forward only the current sample, without the batched history.
   */
  private static final boolean HANDLE_POINTER_HISTORY = true;

  private static float SIMULATED_PRESSURE = 0.0f;

  private float mWidth;
  /**
   * Starting x threshold for choosing the pointer to follow: 0 when left-handed, the view width
   * otherwise.
   */
  private float mPalmRejectionLimit;

  private Page mPage;
  private Tool mTool;

  private final CaptureInfo mInfos = new CaptureInfo();
  private float mLastX;

  private boolean mPalmRejection = false;
  private boolean mPalmRejectionLeftHanded = false;
  /**
   * Pointer id followed in palm-rejection mode; it is INVALID_POINTER_ID between strokes.
   */
  private int mCurrentEventPointerId = MotionEvent.INVALID_POINTER_ID;

  private OnPenListener mOnPenListener;

  /**
   * Reads the tool type of the pointer at the action index, which is 0 for MOVE. Before API 14
   * every pointer counts as a finger.
   */
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  private boolean isStylus(MotionEvent motionEvent)
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
      return motionEvent.getToolType(motionEvent.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS;
    else
      return false;
  }

  /**
   * True when the secondary or tertiary button bit is set; always false before API 14.
   */
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  private boolean isStylusButtonPressed(MotionEvent motionEvent)
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
      return (motionEvent.getButtonState() & (MotionEvent.BUTTON_SECONDARY | MotionEvent.BUTTON_TERTIARY)) != 0;
    else
      return false;
  }

  public TouchCaptureView(Context context)
  {
    super(context);
  }

  public TouchCaptureView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public TouchCaptureView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public TouchCaptureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    // The right-handed limit equals the width, so it is recomputed here.
    mWidth = w;
    updatePalmRejectionLimit();
  }

  public void setPalmRejectionEnabled(boolean enabled)
  {
    mPalmRejection = enabled;
  }

  public void setPalmRejectionLeftHanded(boolean leftHanded)
  {
    mPalmRejectionLeftHanded = leftHanded;
    updatePalmRejectionLimit();
  }

  private void updatePalmRejectionLimit()
  {
    if (mPalmRejectionLeftHanded)
      mPalmRejectionLimit = 0;
    else
      mPalmRejectionLimit = mWidth;
  }

  public boolean isPalmRejectionEnabled()
  {
    return mPalmRejection;
  }

  public boolean isPalmRejectionLeftHanded()
  {
    return mPalmRejectionLeftHanded;
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent)
  {
    // Without a tool the event is not consumed, for example after release().
    if (mTool == null)
      return false;

    if (mPalmRejection)
      return onTouchEventPalmRejection(motionEvent);
    else
      return onTouchEventNoPalmRejection(motionEvent);
  }

  private void storeLastEventAttributes(float x, float y, float f, long t)
  {
    mLastX = x;
  }

  public boolean onTouchEventPalmRejection(MotionEvent motionEvent)
  {
    final int action = MotionEventCompat.getActionMasked(motionEvent);

    final boolean stylus = isStylus(motionEvent);

    if (action == MotionEvent.ACTION_DOWN)
    {
      // The first finger down starts a stroke and becomes the followed pointer.
      mCurrentEventPointerId = MotionEventCompat.getPointerId(motionEvent, 0);
      handleEvent(MotionEvent.ACTION_DOWN, MotionEventCompat.getX(motionEvent, 0), MotionEventCompat.getY(motionEvent, 0), stylus ? motionEvent.getPressure(0)
          : SIMULATED_PRESSURE, motionEvent.getEventTime(), false);
    } else if (action == MotionEvent.ACTION_POINTER_DOWN)
    {
      final int pointerCount = MotionEventCompat.getPointerCount(motionEvent);
      // Scans every pointer, including the followed one, starting from the limit. Left-handed
      // keeps the largest x above 0; right-handed keeps the smallest x below the width. Example:
      // right-handed, width 800, followed id 0 at x 500. A new pointer at 200 wins; a new pointer
      // at 700 loses to 500 and nothing changes.
      int chosenPointerId = mCurrentEventPointerId;

      float chosenPointerX = mPalmRejectionLimit;
      if (mPalmRejectionLeftHanded)
      {
        for (int i = 0; i < pointerCount; ++i)
        {
          final int currentPointerId = MotionEventCompat.getPointerId(motionEvent, i);
          final float currentPointerX = MotionEventCompat.getX(motionEvent, i);
          if (currentPointerX > chosenPointerX)
          {
            chosenPointerX = currentPointerX;
            chosenPointerId = currentPointerId;
          }
        }
      } else
      {
        for (int i = 0; i < pointerCount; ++i)
        {
          final int currentPointerId = MotionEventCompat.getPointerId(motionEvent, i);
          final float currentPointerX = MotionEventCompat.getX(motionEvent, i);
          if (currentPointerX < chosenPointerX)
          {
            chosenPointerX = currentPointerX;
            chosenPointerId = currentPointerId;
          }
        }
      }

      /*
       * Not the same id we keep => the pointer that has just been added is the
       * chosen one
       */
      if (chosenPointerId != mCurrentEventPointerId)
      {
        // Indicate to the currently running event that it will be aborted
        if (mCurrentEventPointerId != MotionEvent.INVALID_POINTER_ID)
          abortPreviousEvent();

        // Any stroke in progress is aborted before the chosen pointer starts its own stroke with a
        // down event.
        final int i = MotionEventCompat.findPointerIndex(motionEvent, chosenPointerId);
        handleEvent(MotionEvent.ACTION_DOWN, MotionEventCompat.getX(motionEvent, i), MotionEventCompat.getY(motionEvent, i), stylus ? motionEvent.getPressure(i)
            : SIMULATED_PRESSURE, motionEvent.getEventTime(), false);
        mCurrentEventPointerId = chosenPointerId;
      }
    } else if (action == MotionEvent.ACTION_POINTER_UP)
    {
      final int i = MotionEventCompat.getActionIndex(motionEvent);
      final int pointerId = MotionEventCompat.getPointerId(motionEvent, i);
      // If the POINTER_UP is from the pointer on which an event is running and
      // by convention all POINTER_UPs are in the event history
      if (pointerId == mCurrentEventPointerId)
      {
        // The lifted pointer's history is sent as one penMove batch, followed by a pen up at its
        // last position. Lifting a pointer that is not followed is ignored.
        final int historySize = motionEvent.getHistorySize();
        final List<CaptureInfo> infos = new ArrayList<CaptureInfo>();
        for (int h = 0; h < historySize; h++)
        {
          final float hx = motionEvent.getHistoricalX(i, h);
          final float hy = motionEvent.getHistoricalY(i, h);
          final float hf = motionEvent.getHistoricalPressure(i, h);
          final long ht = motionEvent.getHistoricalEventTime(h);
          final CaptureInfo info = new CaptureInfo();
          info.setX(hx);
          info.setY(hy);
          info.setF(stylus ? hf : SIMULATED_PRESSURE);
          info.setT(ht);
          info.setW(0);
          infos.add(info);
        }
        mTool.penMove(infos);

        // Only the followed pointer sends a pen up, and the followed id is then cleared.
        handleEvent(MotionEvent.ACTION_UP, MotionEventCompat.getX(motionEvent, i), MotionEventCompat.getY(motionEvent, i), stylus ? motionEvent.getPressure(i)
            : SIMULATED_PRESSURE, motionEvent.getEventTime(), false);
        mCurrentEventPointerId = MotionEvent.INVALID_POINTER_ID;
      }
    } else if (action == MotionEvent.ACTION_UP)
    {
      // Last pointer up. Nothing is sent if no pointer is followed or the followed pointer is not
      // in the event.
      if (mCurrentEventPointerId != MotionEvent.INVALID_POINTER_ID)
      {
        // The 'if' should not happen (pointer lost won't fire an ACTION_UP)
        final int i = MotionEventCompat.findPointerIndex(motionEvent, mCurrentEventPointerId);
        if (i != -1)
        {
          // An ACTION_UP event carries a single pointer, so the historical getters without an
          // index read that pointer.
          final int historySize = motionEvent.getHistorySize();
          final List<CaptureInfo> infos = new ArrayList<CaptureInfo>();
          for (int h = 0; h < historySize; h++)
          {
            final float hx = motionEvent.getHistoricalX(h);
            final float hy = motionEvent.getHistoricalY(h);
            final float hf = motionEvent.getHistoricalPressure(h);
            final long ht = motionEvent.getHistoricalEventTime(h);
            final CaptureInfo info = new CaptureInfo();
            info.setX(hx);
            info.setY(hy);
            info.setF(stylus ? hf : SIMULATED_PRESSURE);
            info.setT(ht);
            info.setW(0);
            infos.add(info);
          }
          mTool.penMove(infos);
          handleEvent(MotionEvent.ACTION_UP, MotionEventCompat.getX(motionEvent, i), MotionEventCompat.getY(motionEvent, i), stylus ? motionEvent.getPressure(i)
              : SIMULATED_PRESSURE, motionEvent.getEventTime(), false);
          mCurrentEventPointerId = MotionEvent.INVALID_POINTER_ID;
        }
      }
    } else if (action == MotionEvent.ACTION_MOVE)
    {
      if (mCurrentEventPointerId != MotionEvent.INVALID_POINTER_ID)
      {
        final int i = MotionEventCompat.findPointerIndex(motionEvent, mCurrentEventPointerId);
        if (i != -1)
        {
          // The followed pointer's batched samples go first, in time order, then its current
          // position through handleEvent.
          if (HANDLE_POINTER_HISTORY)
          {
            final int historySize = motionEvent.getHistorySize();
            final List<CaptureInfo> infos = new ArrayList<CaptureInfo>();
            for (int h = 0; h < historySize; h++)
            {
              final float hx = motionEvent.getHistoricalX(i, h);
              final float hy = motionEvent.getHistoricalY(i, h);
              final float hf = motionEvent.getHistoricalPressure(i, h);
              final long ht = motionEvent.getHistoricalEventTime(h);
              final CaptureInfo info = new CaptureInfo();
              info.setX(hx);
              info.setY(hy);
              info.setF(stylus ? hf : SIMULATED_PRESSURE);
              info.setT(ht);
              info.setW(0);
              infos.add(info);
            }
            mTool.penMove(infos);
          }
        }
        handleEvent(MotionEvent.ACTION_MOVE, MotionEventCompat.getX(motionEvent, i), MotionEventCompat.getY(motionEvent, i), stylus ? motionEvent.getPressure(i)
            : SIMULATED_PRESSURE, motionEvent.getEventTime(), false);
      }
    } else if (action == MotionEvent.ACTION_CANCEL)
    {
      // Aborts the tool directly; this path does not call the listener's onPenAbort.
      abortPreviousEvent();
      mCurrentEventPointerId = MotionEvent.INVALID_POINTER_ID;
    }

    // Every event is consumed so the later events of the gesture keep arriving.
    return true;
  }

  public boolean onTouchEventNoPalmRejection(MotionEvent motionEvent)
  {
    int action = MotionEventCompat.getActionMasked(motionEvent);

    final boolean stylus = isStylus(motionEvent);

    // Only the first pointer is followed. POINTER_DOWN and POINTER_UP reach handleEvent, whose
    // switch ignores them, so extra fingers have no effect.
    if (action == MotionEvent.ACTION_MOVE)
    {
      final int historySize = HANDLE_POINTER_HISTORY ? motionEvent.getHistorySize() : 0;
      final List<CaptureInfo> infos = new ArrayList<CaptureInfo>();
      for (int h = 0; h < historySize; h++)
      {
        float hx = motionEvent.getHistoricalX(h);
        float hy = motionEvent.getHistoricalY(h);
        float hf = motionEvent.getHistoricalPressure(h);
        long ht = motionEvent.getHistoricalEventTime(h);
        final CaptureInfo info = new CaptureInfo();
        info.setX(hx);
        info.setY(hy);
        info.setF(stylus ? hf : SIMULATED_PRESSURE);
        info.setT(ht);
        info.setW(0);
        infos.add(info);
      }
      mTool.penMove(infos);
    }

    // getX, getY and getPressure without an index read the first pointer.
    handleEvent(action, motionEvent.getX(), motionEvent.getY(), stylus ? motionEvent.getPressure() : SIMULATED_PRESSURE, motionEvent.getEventTime(), false);

    return true;
  }

  /**
   * Replays a sample through handleEvent with simulated set, so the listener can tell it apart
   * from real input.
   */
  public void simulateTouchEvent(int action, CaptureInfo info)
  {
    handleEvent(action, info.getX(), info.getY(), info.getW(), info.getT(), true);
  }

  private void handleEvent(int action, float x, float y, float f, long t, boolean simulated)
  {
    // mInfos is a single reused object. The tool and the listener get the same instance every
    // time, and its values change on the next event, so a copy is needed to keep them.
    storeLastEventAttributes(x, y, f, t);
    mInfos.setX(x);
    mInfos.setY(y);
    mInfos.setF(f);
    mInfos.setT(t);

    switch (action)
    {
    case MotionEvent.ACTION_DOWN:
      mTool.penDown(mInfos);
      if (mOnPenListener != null)
        mOnPenListener.onPenDown(mInfos, simulated);
      break;
    case MotionEvent.ACTION_UP:
      mTool.penUp(mInfos);
      if (mOnPenListener != null)
        mOnPenListener.onPenUp(mInfos, simulated);
      break;
    case MotionEvent.ACTION_MOVE:
      mTool.penMove(mInfos);
      if (mOnPenListener != null)
        mOnPenListener.onPenMove(mInfos, simulated);
      break;
    // A cancel that reaches this method aborts the tool and tells the listener. Other action codes
    // fall through unhandled.
    case MotionEvent.ACTION_CANCEL:
      abortPreviousEvent();
      if (mOnPenListener != null)
        mOnPenListener.onPenAbort(simulated);
      break;
    }
  }

  private void abortPreviousEvent()
  {
    mTool.penAbort();
  }

  public void setTool(Tool tool)
  {
    mTool = tool;
  }

  public Tool getTool()
  {
    return mTool;
  }

  /**
   * Sets page and tool together; events go to the tool.
   */
  public void setPage(Page page, Tool tool)
  {
    mPage = page;
    mTool = tool;
  }

  public void setOnPenListener(OnPenListener onPenListener)
  {
    mOnPenListener = onPenListener;
  }

  public void release()
  {
    // With the tool cleared, onTouchEvent returns false until a new tool is set.
    mTool = null;
    mPage = null;
  }
}
