/*
 * Turns touch input into pen calls on a Tool and forwards each one to an optional private pen
 * listener. onTouchEvent drops all input until a Tool is set, then routes to one of two paths:
 * without palm rejection, the first pointer of every event goes straight through with its history;
 * with palm rejection, only one followed pointer is passed on, chosen as the one farthest from the
 * palm side. Both paths and simulateTouchEvent end in _handleEvent, which fills one shared
 * CaptureInfo and calls penDown, penMove, penUp or penAbort. The view width, updated on size
 * change, and the handedness together fix the x limit used to pick the followed pointer.
 */
package com.evtatec.atk.math.widget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtatec.atk.core.CaptureInfo;
import com.evtatec.atk.core.Tool;
import com.evtatec.atk.math.widget.controller.MathWidgetController;
import com.evtatec.atk.math.widget.debug.Debug;

public class InkCaptureView
  extends View
{
  private static final String TAG = "InkCaptureView";
  private static final boolean DBG = Debug.DBG_ENABLED;
  private static final boolean HANDLE_POINTER_HISTORY = true;
  private Tool mTool;
  /**
   * One CaptureInfo is reused for every event, so the tool and listener get the same instance each
   * time, overwritten by the next event.
   */
  private final CaptureInfo mInfos;
  private MathWidgetController.OnPrivatePenListener mOnPrivatePenListener;
  private boolean mPalmRejection = false;
  private boolean mPalmRejectionLeftHanded = false;
  private int mCurrentEventPointerId;
  private float mLastX;
  private float mWidth;
  /**
   * The x at which the search for the followed pointer starts: the view width when right-handed, 0
   * when left-handed.
   */
  private float mPalmRejectionLimit;
  
  public InkCaptureView(Context context)
  {
    super(context);
    mCurrentEventPointerId = -1;
    mInfos = new CaptureInfo();
  }
  
  public InkCaptureView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    mCurrentEventPointerId = -1;
    mInfos = new CaptureInfo();
  }
  
  public InkCaptureView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    mCurrentEventPointerId = -1;
    mInfos = new CaptureInfo();
  }
  
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public InkCaptureView(Context context, AttributeSet attrs, int defStyle, int style)
  {
    super(context, attrs, defStyle, style);
    mCurrentEventPointerId = -1;
    mInfos = new CaptureInfo();
  }
  
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  private boolean isStylus(MotionEvent event)
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      // The check uses the pointer at the action index.
      return event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS;
    }
    return false;
  }
  
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  private boolean isStylusButtonPressed(MotionEvent event)
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      return (event.getButtonState() & 0x6) != 0;
    }
    return false;
  }
  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    // A width change moves the limit for right-handed use, so the limit is recomputed here.
    mWidth = w;
    _updatePalmRejectionLimit();
  }
  
  public void setPalmRejectionEnabled(boolean enable)
  {
    // Only the flag changes, because the limit already tracks width and handedness and needs no
    // recompute.
    mPalmRejection = enable;
  }
  
  public void setPalmRejectionLeftHanded(boolean left)
  {
    mPalmRejectionLeftHanded = left;
    _updatePalmRejectionLimit();
  }
  
  private void _updatePalmRejectionLimit()
  {
    if (mPalmRejectionLeftHanded) {
      mPalmRejectionLimit = 0.0F;
    } else {
      mPalmRejectionLimit = mWidth;
    }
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
  public boolean onTouchEvent(MotionEvent event)
  {
    if (mTool == null)
    {
      // Returning false leaves the event unconsumed, so with no tool set nothing reaches a pen
      // call.
      return false;
    }
    return mPalmRejection ? _onTouchEventPalmRejection(event) : _onTouchEventNoPalmRejection(event);
  }
  
  private void _storeLastEventAttributes(float x, float y, float w, long t)
  {
    // Only x is kept; y, w and t are accepted but not stored.
    mLastX = x;
  }
  
  /**
   * mCurrentEventPointerId is -1 whenever no stroke is being followed.
   */
  public boolean _onTouchEventPalmRejection(MotionEvent event)
  {
    int eventMaskedAction = MotionEventCompat.getActionMasked(event);
    if (eventMaskedAction == MotionEvent.ACTION_DOWN)
    {
      // A new gesture always follows its first pointer, whatever its x, so the palm-side choice
      // happens only when more pointers join.
      mCurrentEventPointerId = MotionEventCompat.getPointerId(event, 0);
      _handleEvent(MotionEvent.ACTION_DOWN, MotionEventCompat.getX(event, 0), MotionEventCompat.getY(event, 0), event.getPressure(0), event.getEventTime(), false);
    }
    else if (eventMaskedAction == MotionEvent.ACTION_POINTER_DOWN)
    {
      int pointerCount = MotionEventCompat.getPointerCount(event);
      int candidatePointerId = mCurrentEventPointerId;
      // Starting from the limit rather than the followed pointer's x means every pointer competes,
      // the followed one included; right-handed with width 1080 and pointers at x=300 and x=900,
      // the one at 300 wins.
      float candidateX = mPalmRejectionLimit;
      // keep the pointer farthest from the palm side
      if (mPalmRejectionLeftHanded) {
        for (int i = 0; i < pointerCount; i++)
        {
          int pointerId = MotionEventCompat.getPointerId(event, i);
          float x = MotionEventCompat.getX(event, i);
          if (x > candidateX)
          {
            candidatePointerId = pointerId;
            candidateX = x;
          }
        }
      } else {
        for (int i = 0; i < pointerCount; i++)
        {
          int pointerId = MotionEventCompat.getPointerId(event, i);
          float x = MotionEventCompat.getX(event, i);
          if (x < candidateX)
          {
            candidatePointerId = pointerId;
            candidateX = x;
          }
        }
      }
      // Switching pointers aborts the stroke in progress and begins a new one at the chosen
      // pointer's current position; if the followed pointer still wins, nothing changes.
      if (candidatePointerId != mCurrentEventPointerId)
      {
        if (mCurrentEventPointerId != -1) {
          _abortPreviousEvent();
        }
        int index = MotionEventCompat.findPointerIndex(event, candidatePointerId);
        _handleEvent(MotionEvent.ACTION_DOWN, MotionEventCompat.getX(event, index), MotionEventCompat.getY(event, index), event.getPressure(index), event.getEventTime(), false);
        mCurrentEventPointerId = candidatePointerId;
      }
    }
    else if (eventMaskedAction == MotionEvent.ACTION_POINTER_UP)
    {
      int pointerIndex = MotionEventCompat.getActionIndex(event);
      int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);
      // Lifting any other pointer is ignored; lifting the followed one first replays its batched
      // history as moves before the up, so no sample of the stroke is lost.
      if (pointerId == mCurrentEventPointerId)
      {
        int historySize = event.getHistorySize();
        for (int i = 0; i < historySize; i++)
        {
          long historicalEventTime = event.getHistoricalEventTime(i);
          float historicalX = event.getHistoricalX(pointerIndex, i);
          float historicalY = event.getHistoricalY(pointerIndex, i);
          float historicalP = event.getHistoricalPressure(pointerIndex, i);
          _handleEvent(MotionEvent.ACTION_MOVE, historicalX, historicalY, historicalP, historicalEventTime, false);
        }
        long eventTime = event.getEventTime();
        float x = MotionEventCompat.getX(event, pointerIndex);
        float y = MotionEventCompat.getY(event, pointerIndex);
        float w = event.getPressure(pointerIndex);
        _handleEvent(MotionEvent.ACTION_UP, x, y, w, eventTime, false);
        mCurrentEventPointerId = -1;
      }
    }
    else if (eventMaskedAction == MotionEvent.ACTION_UP)
    {
      if (mCurrentEventPointerId != -1)
      {
        int index = MotionEventCompat.findPointerIndex(event, mCurrentEventPointerId);
        // findPointerIndex gives -1 when the followed id is absent from this event; the up is then
        // dropped and the id stays set.
        if (index != -1)
        {
          int historySize = event.getHistorySize();
          for (int i = 0; i < historySize; i++)
          {
            long historicalEventTime = event.getHistoricalEventTime(i);
            float historicalX = event.getHistoricalX(index, i);
            float historicalY = event.getHistoricalY(index, i);
            float historicalP = event.getHistoricalPressure(index, i);
            _handleEvent(MotionEvent.ACTION_MOVE, historicalX, historicalY, historicalP, historicalEventTime, false);
          }
          long eventTime = event.getEventTime();
          float x = MotionEventCompat.getX(event, index);
          float y = MotionEventCompat.getY(event, index);
          float w = event.getPressure(index);
          _handleEvent(MotionEvent.ACTION_UP, x, y, w, eventTime, false);
          
          mCurrentEventPointerId = -1;
        }
      }
    }
    else if (eventMaskedAction == MotionEvent.ACTION_MOVE)
    {
      if (mCurrentEventPointerId != -1)
      {
        int index = MotionEventCompat.findPointerIndex(event, mCurrentEventPointerId);
        if (index != -1)
        {
          if (HANDLE_POINTER_HISTORY)
          {
            int historySize = event.getHistorySize();
            for (int i = 0; i < historySize; i++)
            {
              long historicalEventTime = event.getHistoricalEventTime(i);
              float historicalX = event.getHistoricalX(index, i);
              float historicalY = event.getHistoricalY(index, i);
              float historicalP = event.getHistoricalPressure(index, i);
              _handleEvent(MotionEvent.ACTION_MOVE, historicalX, historicalY, historicalP, historicalEventTime, false);
            }
          }
          long eventTime = event.getEventTime();
          float x = MotionEventCompat.getX(event, index);
          float y = MotionEventCompat.getY(event, index);
          float w = event.getPressure(index);
          _handleEvent(MotionEvent.ACTION_MOVE, x, y, w, eventTime, false);
        }
      }
    }
    else if (eventMaskedAction == MotionEvent.ACTION_CANCEL)
    {
      // The abort is sent even when no pointer is followed, and it is reported as non-synthetic.
      _abortPreviousEvent();
      if (mOnPrivatePenListener != null) {
        mOnPrivatePenListener.onPenAbort(false);
      }
      mCurrentEventPointerId = -1;
    }
    return true;
  }
  
  public boolean _onTouchEventNoPalmRejection(MotionEvent event)
  {
    int eventMaskedAction = MotionEventCompat.getActionMasked(event);
    // Without palm rejection every action is handled on pointer index 0, and a batched move first
    // replays its history so the stroke keeps every sample.
    if (eventMaskedAction == MotionEvent.ACTION_MOVE)
    {
      int historySize = event.getHistorySize();
      for (int i = 0; i < historySize; i++)
      {
        long historicalEventTime = event.getHistoricalEventTime(i);
        float historicalX = event.getHistoricalX(i);
        float historicalY = event.getHistoricalY(i);
        float historicalP = event.getHistoricalPressure(i);
        _handleEvent(MotionEvent.ACTION_MOVE, historicalX, historicalY, historicalP, historicalEventTime, false);
      }
    }
    long eventTime = event.getEventTime();
    float x = event.getX();
    float y = event.getY();
    float w = event.getPressure();
    // Actions other than down, move, up and cancel, such as a secondary pointer going down or up,
    // reach _handleEvent and are ignored by its default case.
    _handleEvent(eventMaskedAction, x, y, w, eventTime, false);
    
    return true;
  }
  
  /**
   * Feeds a recorded sample through the same path as real touch, flagged as synthetic so the
   * listener can tell the two apart; setTool must have been called first, since only onTouchEvent
   * checks for a null tool.
   */
  public void simulateTouchEvent(int eventMaskedAction, CaptureInfo info)
  {
    float x = info.getX();
    float y = info.getY();
    float w = info.getW();
    long t = info.getT();
    _handleEvent(eventMaskedAction, x, y, w, t, true);
  }
  
  private void _handleEvent(int eventMaskedAction, float x, float y, float w, long t, boolean synthetic)
  {
    // The shared CaptureInfo is filled before the tool call, so each pen call sees exactly these
    // values.
    _storeLastEventAttributes(x, y, w, t);
    mInfos.setX(x);
    mInfos.setY(y);
    mInfos.setW(w);
    mInfos.setT(t);
    switch (eventMaskedAction)
    {
    case MotionEvent.ACTION_DOWN: 
      // The tool is always called before the listener, so the listener sees the tool's state after
      // the event.
      mTool.penDown(mInfos);
      if (mOnPrivatePenListener != null) {
        mOnPrivatePenListener.onPenDown(mInfos, synthetic);
      }
      break;
    case MotionEvent.ACTION_MOVE: 
      mTool.penMove(mInfos);
      if (mOnPrivatePenListener != null) {
        mOnPrivatePenListener.onPenMove(mInfos, synthetic);
      }
      break;
    case MotionEvent.ACTION_UP: 
      mTool.penUp(mInfos);
      if (mOnPrivatePenListener != null) {
        mOnPrivatePenListener.onPenUp(mInfos, synthetic);
      }
      break;
    case MotionEvent.ACTION_CANCEL: 
      _abortPreviousEvent();
      if (mOnPrivatePenListener != null) {
        mOnPrivatePenListener.onPenAbort(synthetic);
      }
      break;
    default: 
      break;
    }
  }
  
  private void _abortPreviousEvent()
  {
    mTool.penAbort();
  }
  
  public void setOnPrivatePenListener(MathWidgetController.OnPrivatePenListener listener)
  {
    mOnPrivatePenListener = listener;
  }
  
  public void setTool(Tool tool)
  {
    mTool = tool;
  }
  
  public Tool getTool()
  {
    return mTool;
  }
}
