/*
 * Relays widget events to user listeners on the handler's thread: a sender posts a Message whose
 * what field selects the event and whose obj field may carry a payload, and handleMessage calls
 * the matching listener method. Only a weak reference to the owning widget is kept, so queued
 * messages do not keep it alive. Once the widget has been collected, messages are dropped. There
 * is one listener slot per event family, set through setters; a null slot, including after
 * release, turns that family's notifications into no-ops.
 */
package com.evtatec.atk.math.widget;

import android.os.Handler;
import android.os.Message;

import com.evtatec.atk.core.CaptureInfo;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Dispatches widget notifications to the registered listeners.
 */
class NotificationHandler extends Handler {

    /**
     * Message codes read from msg.what; there is no code 11, and any code not listed here falls to
     * the default case and is ignored.
     */
    protected static final int NOTIFY_CONFIG_BEGIN = 1;
    protected static final int NOTIFY_CONFIG_END = 2;
    protected static final int NOTIFY_CONFIG_ERROR = 3;

    protected static final int NOTIFY_RECO_BEGIN = 4;
    protected static final int NOTIFY_RECO_END = 5;

    protected static final int NOTIFY_GESTURE_ERASE = 6;

    protected static final int NOTIFY_PEN_UP = 7;
    protected static final int NOTIFY_PEN_DOWN = 8;
    protected static final int NOTIFY_PEN_MOVE = 9;
    protected static final int NOTIFY_PEN_ABORT = 10;

    protected static final int NOTIFY_SOLVER_UNITCHANGED = 12;
    protected static final int NOTIFY_UNDOREDO_STATECHANGED = 13;

    /**
     * Reference back to the owner of the notification handler.
     */
    private final WeakReference<MathWidgetApi> mSource;

    // Public listeners
    private MathWidgetApi.OnConfigureListener mOnConfigureListener;
    private MathWidgetApi.OnRecognitionListener mOnRecognitionListener;
    private MathWidgetApi.OnGestureListener mOnGestureListener;
    private MathWidgetApi.OnSolvingListener mOnSolvingListener;
    private MathWidgetApi.OnUndoRedoListener mOnUndoRedoListener;

    private MathWidgetApi.OnPenListener mOnPenListener;

    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so this
     * must be built on a thread that has one, and listeners are called on that thread.
     */
    protected NotificationHandler(MathWidgetApi source) {
        super();

        mSource = new WeakReference<>(source);
    }

    /**
     * Clears the listeners in order to release all references.
     */
    protected void release() {
        // Only the listener slots are cleared; the weak widget reference stays, and later messages
        // are still handled but reach no listener.
        mOnConfigureListener = null;
        mOnRecognitionListener = null;
        mOnGestureListener = null;

        mOnPenListener = null;

        mOnSolvingListener = null;
        mOnUndoRedoListener = null;
    }

    /**
     * Copies the five fields into a new CaptureInfo, so a listener that keeps or changes the
     * object it receives does not touch the message payload.
     */
    private CaptureInfo copyCaptureInfo(CaptureInfo ci) {
        CaptureInfo copy = new CaptureInfo();
        copy.setX(ci.getX());
        copy.setY(ci.getY());
        copy.setW(ci.getW());
        copy.setT(ci.getT());
        copy.setF(ci.getF());

        return copy;
    }

    @Override
    public void handleMessage(Message msg) {
        // The widget is read once per message; if it has been collected, nothing is delivered.
        MathWidgetApi widget = mSource.get();
        if (widget != null) {
            switch (msg.what) {
                case NOTIFY_CONFIG_BEGIN:
                    if (mOnConfigureListener != null)
                        mOnConfigureListener.onConfigureBegin(widget);
                    break;

                // CONFIG_END and CONFIG_ERROR go to the same callback, told apart only by the
                // boolean: true for success, false for error.
                case NOTIFY_CONFIG_END:
                    if (mOnConfigureListener != null)
                        mOnConfigureListener.onConfigureEnd(widget, true);
                    break;

                case NOTIFY_CONFIG_ERROR:
                    if (mOnConfigureListener != null)
                        mOnConfigureListener.onConfigureEnd(widget, false);
                    break;

                case NOTIFY_RECO_BEGIN:
                    if (mOnRecognitionListener != null)
                        mOnRecognitionListener.onRecognitionBegin(widget);
                    break;

                case NOTIFY_RECO_END:
                    if (mOnRecognitionListener != null)
                        mOnRecognitionListener.onRecognitionEnd(widget);
                    break;

                case NOTIFY_GESTURE_ERASE:
                    // The payload must be a Boolean; any other type throws ClassCastException
                    // here.
                    if (mOnGestureListener != null)
                        mOnGestureListener.onEraseGesture(widget, (Boolean) msg.obj);
                    break;

                case NOTIFY_PEN_UP:
                    // All three pen-motion codes expect a CaptureInfo payload and deliver a fresh
                    // copy to the listener.
                    if (mOnPenListener != null)
                        mOnPenListener.onPenUp(widget, copyCaptureInfo((CaptureInfo) msg.obj));
                    break;

                case NOTIFY_PEN_DOWN:
                    if (mOnPenListener != null)
                        mOnPenListener.onPenDown(widget, copyCaptureInfo((CaptureInfo) msg.obj));
                    break;

                case NOTIFY_PEN_MOVE:
                    if (mOnPenListener != null)
                        mOnPenListener.onPenMove(widget, copyCaptureInfo((CaptureInfo) msg.obj));
                    break;

                // Abort has no payload, so msg.obj is not read.
                case NOTIFY_PEN_ABORT:
                    if (mOnPenListener != null)
                        mOnPenListener.onPenAbort(widget);
                    break;

                case NOTIFY_SOLVER_UNITCHANGED:
                    // The payload is either a Boolean or an AtomicBoolean
                    boolean isRad;
                    // Casting to Boolean and unboxing is tried first; for example, an
                    // AtomicBoolean(true) payload makes the cast throw, and the catch then reads
                    // true from it. This conversion runs even when no solving listener is set.
                    try {
                        isRad = (Boolean) msg.obj;
                    } catch (ClassCastException e) {
                        isRad = ((AtomicBoolean) msg.obj).get();
                    }
                    if (mOnSolvingListener != null)
                        mOnSolvingListener.onUsingAngleUnitChanged(widget, isRad);
                    break;

                case NOTIFY_UNDOREDO_STATECHANGED:
                    if (mOnUndoRedoListener != null)
                        mOnUndoRedoListener.onUndoRedoStateChanged(widget);
                    break;

                // Unknown codes are ignored without error.
                default:
                    break;
            }
        }
    }

    /**
     * Each setter replaces the single listener for its family, and passing null disables that
     * family.
     */
    public MathWidgetApi.OnConfigureListener getOnConfigureListener() {
        return mOnConfigureListener;
    }

    public void setOnConfigureListener(MathWidgetApi.OnConfigureListener listener) {
        this.mOnConfigureListener = listener;
    }

    public MathWidgetApi.OnRecognitionListener getOnRecognitionListener() {
        return mOnRecognitionListener;
    }

    public void setOnRecognitionListener(MathWidgetApi.OnRecognitionListener listener) {
        this.mOnRecognitionListener = listener;
    }

    public MathWidgetApi.OnGestureListener getOnGestureListener() {
        return mOnGestureListener;
    }

    public void setOnGestureListener(MathWidgetApi.OnGestureListener listener) {
        this.mOnGestureListener = listener;
    }

    public MathWidgetApi.OnSolvingListener getOnSolvingListener() {
        return mOnSolvingListener;
    }

    public void setOnSolvingListener(MathWidgetApi.OnSolvingListener listener) {
        this.mOnSolvingListener = listener;
    }

    public MathWidgetApi.OnUndoRedoListener getOnUndoRedoListener() {
        return mOnUndoRedoListener;
    }

    public void setOnUndoRedoListener(MathWidgetApi.OnUndoRedoListener listener) {
        this.mOnUndoRedoListener = listener;
    }

    public MathWidgetApi.OnPenListener getOnPenListener() { return mOnPenListener; }

    public void setOnPenListener(MathWidgetApi.OnPenListener listener) { this.mOnPenListener = listener; }
}
