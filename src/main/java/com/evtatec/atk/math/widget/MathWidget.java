/*
 * Hosts handwritten-math input as a RelativeLayout with a GridView below a MathView. Nearly every
 * public call is forwarded to a MathWidgetController, which the constructor creates only outside
 * the layout editor. The controller reports back through the listener interfaces this class
 * implements. Most of those callbacks become NOTIFY_* messages sent to mNotifyHandler, which holds
 * the client listeners; the erase-gesture callback instead calls its listener directly. The
 * configuration callbacks hide the MathView while the recognizer is configured and show it again
 * afterwards. After release() the widget has no child views and its controller has been released.
 */
package com.evtatec.atk.math.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.evtatec.atk.core.CaptureInfo;
import com.evtatec.atk.math.widget.controller.MathWidgetController;
import com.evtatec.atk.math.widget.debug.Debug;
import com.evtatec.atk.math.widget.listener.OnTrigonometricFunctionUsed;
import com.evtatec.atk.math.widget.listener.OnUndoRedoActionListener;
import com.evtatec.atk.math.widget.listener.RecoListener;
import com.evtatec.atk.math.widget.listener.SimpleRecoListener;
import com.evtatec.atk.math.widget.utils.FontManager;
import com.evtatec.atk.math.widget.views.MathView;
import com.evtatec.atk.math.widget.views.grid.GridView;

import java.util.List;

/**
 * Implements the client-facing MathWidgetApi and the controller-side listener interfaces together,
 * so the controller created in the constructor calls back into this same object.
 */
public class MathWidget extends RelativeLayout implements MathWidgetApi,
        MathWidgetController.OnPrivatePenListener,
        OnTrigonometricFunctionUsed,
        OnUndoRedoActionListener,
        RecoListener.OnRecognizerConfigureListener,
        RecoListener.OnRecognizerGestureListener,
        RecoListener.OnRecognizerUpdateListener,
        SimpleRecoListener {
    public static final String ACTIVE_AREA = "MathArea";
    public static final String CONTENT_FIELD = "MathContentField";

    private static final String TAG = "MathWidget";

    /**
     * Read once when the class is initialized, so later changes made through Debug do not alter
     * the checks in this class.
     */
    private static final boolean DBG = Debug.DBG_ENABLED;

    /**
     * Null when the view is built in the layout editor; only the three result-text getters,
     * setPaddingRatio and _setDevOptionEnabled test for that case.
     */
    private final MathWidgetController mMathWidgetController;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the view; onRecognizerConfigureEnd posts its visibility change here.
     */
    private final Handler mUIHandler = new Handler();
    /**
     * Receives this widget at construction, holds the client listeners and is the target of every
     * NOTIFY_* message built by the callbacks below.
     */
    private final NotificationHandler mNotifyHandler = new NotificationHandler(this);

    /**
     * Set to null by release(), which is why the configuration callbacks check it before use.
     */
    private MathView mMathView;
    private GridView mGridView;
    /**
     * Last configuration error text; reset to null when a new configuration begins and by
     * release().
     */
    private String mErrorString;
    private OnConfigureListener mOnConfigureListener;
    private OnRecognitionListener mOnRecognitionListener;
    /**
     * Unlike the other listener fields, this one is read directly, by onRecognizerGestureErase,
     * and not only passed to mNotifyHandler.
     */
    private OnGestureListener mOnGestureListener;
    private OnSolvingListener mOnSolvingListener;
    private OnUndoRedoListener mOnUndoRedoListener;

    /**
     * Delegates down the constructor chain with no attributes and a default style of 0.
     */
    public MathWidget(Context context) {
        this (context, null);
    }

    public MathWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MathWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mMathView = new MathView(context);
        this.mMathView.setTag("equationView");

        this.mGridView = new GridView(context);
        this.mGridView.setTag("gridView");

        // add layout children in the correct order: grid below, math view on top
        this.addView(this.mGridView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(this.mMathView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // check if we're not in the layout editor
        if (!this.isInEditMode()) {
            // The controller receives this widget, and each of its listener slots below is pointed
            // back at this object; release() sets these same slots to null again.
            this.mMathWidgetController = new MathWidgetController(context, this);

            this.mMathWidgetController.setOnPrivatePenListener(this);
            this.mMathWidgetController.setOnTrigonometricFunctionUsed(this);
            this.mMathWidgetController.setOnRecognizerConfigureListener(this);
            this.mMathWidgetController.setOnRecognizerUpdateListener(this);
            this.mMathWidgetController.setOnRecognizerGestureListener(this);
            this.mMathWidgetController.setSimpleRecoListener(this);
            this.mMathWidgetController.setUndoRedoActionListener(this);

            // LAYER_TYPE_SOFTWARE makes this view draw in a software layer; the guard limits the
            // call to API level 14 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                this.setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
        }
        else
            this.mMathWidgetController = null;

        // set default padding ratio
        this.setPaddingRatio(0.1F, 0.1F, 0.1F, 0.1F);
    }

    // Public APIs

    public void setOnConfigureListener(OnConfigureListener listener) {
        // The listener is stored both here and in mNotifyHandler, the object to which the
        // configuration notifications are sent.
        this.mOnConfigureListener = listener;
        this.mNotifyHandler.setOnConfigureListener(this.mOnConfigureListener);
    }

    public boolean registerCertificate(byte[] bytes) {
        // Returns the controller's result unchanged; the bytes are not inspected here.
        return this.mMathWidgetController.registerCertificate(bytes);
    }

    /**
     * gesturesFlag is a bitwise combination of AdditionalGestures values, e.g. StrikeGesture |
     * OverwriteGesture gives 0x0001 | 0x0002 = 0x0003; it is passed on without any checking.
     */
    public void setGesturesEnabled(int gesturesFlag){ this.mMathWidgetController.setGesturesEnabled(gesturesFlag); }

    /*
     * Adds a directory in which the widget looks for its resource files.
     *
     * @var path
     * - The absolute directory path where the resource files are located.
     */
    public void addSearchDir(String path) {
        if (DBG)
            Log.d(TAG, "setResourcesPath: path = " + path);

        // Only appends a directory; clearSearchPath() is the way to drop the directories added
        // before.
        this.mMathWidgetController.addSearchDirectory(path);
    }

    public void clearSearchPath(){
        this.mMathWidgetController.clearSearchDirectory();
    }

    /*
     * Configures the recognizer with the given files and loads the fonts
     * from the assets.
     *
     * configure() @var handwritingDefinitionFile
     * - the handwriting definition file.
     *
     * configure() @var mathParameterFile
     * - the math parameter file.
     */
    public void configure(String handwritingDefinitionFile, String mathParameterFile) {
        if(DBG)
            Log.d(TAG, "configure");

        // The recognizer files go to the controller before FontManager loads the fonts from the
        // application assets.
        this.mMathWidgetController.configure(handwritingDefinitionFile, mathParameterFile);
        FontManager.initializeFromAssets(this.getContext());
    }

    public void release() {
        if (DBG)
            Log.d(TAG, "release");

        // Client-side references go first: the notification handler is released, then every client
        // listener field is cleared.
        this.mNotifyHandler.release();
        this.mOnConfigureListener = null;
        this.mOnRecognitionListener = null;
        this.mOnGestureListener = null;
        this.mOnSolvingListener = null;
        this.mOnUndoRedoListener = null;

        // The controller's listener slots are set to null before the controller itself is
        // released.
        this.mMathWidgetController.setOnPrivatePenListener(null);
        this.mMathWidgetController.setOnTrigonometricFunctionUsed(null);
        this.mMathWidgetController.setOnRecognizerConfigureListener(null);
        this.mMathWidgetController.setOnRecognizerUpdateListener(null);
        this.mMathWidgetController.setOnRecognizerGestureListener(null);
        this.mMathWidgetController.setSimpleRecoListener(null);
        this.mMathWidgetController.release();

        // The child views are dropped from the fields and then removed from the layout, so later
        // callbacks must tolerate a null mMathView.
        this.mMathView = null;
        this.mGridView = null;
        this.mErrorString = null;

        FontManager.release();

        this.removeAllViews();
    }

    @Override
    public void onRecognizerConfigureBegin() {
        if (DBG)
            Log.d(TAG, "onRecognizerConfigureBegin");

        // Clearing the error keeps getErrorString() from reporting a failure left over from an
        // earlier configuration; the MathView stays hidden until onRecognizerConfigureEnd.
        this.mErrorString = null;
        if (this.mMathView != null)
            this.mMathView.setVisibility(GONE);

        // The begin notification is sent only after the error has been reset and the view hidden.
        this.mNotifyHandler.sendMessage(this.mNotifyHandler.obtainMessage(NotificationHandler.NOTIFY_CONFIG_BEGIN));
    }

    @Override
    public void onRecognizerConfigureEnd() {
        if (DBG)
            Log.d(TAG, "onRecognizerConfigureEnd");

        // The show is posted rather than done inline, so it runs on the thread of mUIHandler's
        // Looper; the null check runs at that later time and therefore also covers a release() in
        // between.
        this.mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMathView != null)
                    mMathView.setVisibility(VISIBLE);
            }
        });

        this.mNotifyHandler.sendMessage(this.mNotifyHandler.obtainMessage(NotificationHandler.NOTIFY_CONFIG_END));
    }

    @Override
    public void onRecognizerConfigureError(final String error) {
        if (DBG)
            Log.d(TAG, "onRecognizerConfigureError: error = " + error);

        // Stored before NOTIFY_CONFIG_ERROR is sent, so a listener reacting to it can read the text
        // through getErrorString().
        this.mErrorString = error;
        // This notification carries no payload, so the error text reaches listeners only through
        // getErrorString().
        this.mNotifyHandler.sendMessage(this.mNotifyHandler.obtainMessage(NotificationHandler.NOTIFY_CONFIG_ERROR));
    }

    @Override
    public String getErrorString() {
        // Null until a configuration error occurs, and null again once a new configuration begins.
        return this.mErrorString;
    }

    @Override
    public void setOnRecognitionListener(OnRecognitionListener listener) {
        this.mOnRecognitionListener = listener;
        this.mNotifyHandler.setOnRecognitionListener(this.mOnRecognitionListener);
    }

    @Override
    public void onRecognitionBegin() {
        if (DBG)
            Log.d(TAG, "onRecognitionBegin");

        this.mNotifyHandler.sendMessage(this.mNotifyHandler.obtainMessage(NotificationHandler.NOTIFY_RECO_BEGIN));
    }

    public void onRecoDone() {
    }

    @Override
    public void onRecognitionEnd() {
        if (DBG)
            Log.d(TAG, "onRecognitionEnd");

        this.mNotifyHandler.sendMessage(this.mNotifyHandler.obtainMessage(NotificationHandler.NOTIFY_RECO_END));
    }

    @Override
    public String getResultAsText() {
        // Returns an empty string instead of failing when no controller exists, as in the layout
        // editor; the LaTeX and MathML getters below follow the same rule.
        return (this.mMathWidgetController != null ? this.mMathWidgetController.getResultAsText() : "");
    }

    @Override
    public String getResultAsLaTeX() {
        return (this.mMathWidgetController != null ? this.mMathWidgetController.getResultAsLaTeX() : "");
    }

    @Override
    public String getResultAsMathML() {
        return (this.mMathWidgetController != null ? this.mMathWidgetController.getResultAsMathML() : "");
    }

    @Override
    public Bitmap getResultAsImage() {
        return this.mMathWidgetController.getResultAsImage(getContext());
    }

    public List<Symbol> getResultAsSymbolList() {
        return this.mMathWidgetController.getResultAsSymbolList(getContext());
    }

    @Override
    public void addSymbol(Symbol symbol, boolean encloseInParentheses) {
        this.mMathWidgetController.addSymbol(symbol, encloseInParentheses);
    }

    @Override
    public void addSymbols(List<Symbol> symbols, boolean encloseInParentheses) {
        this.mMathWidgetController.addSymbols(symbols, encloseInParentheses);
    }

    @Override
    public byte[] serialize() {
        // Both serialize and unserialize pass this view's Context to the controller; unserialize
        // returns the controller's success flag as is.
        return this.mMathWidgetController.serialize(getContext());
    }

    @Override
    public boolean unserialize(byte[] data) {
        return this.mMathWidgetController.unserialize(getContext(), data);
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.mOnGestureListener = listener;
        this.mNotifyHandler.setOnGestureListener(this.mOnGestureListener);
    }

    @Override
    public void onRecognizerGestureErase() {
        if (DBG)
            Log.d(TAG, "onRecognizerGestureErase");

        // The gesture listener is called synchronously, not through mNotifyHandler, and its flag
        // is true when isEmpty() reports that the controller still holds content after the erase.
        if (this.mOnGestureListener != null)
            this.mOnGestureListener.onEraseGesture(this, !isEmpty());
    }

    @Override
    public void onEraseGestureDone(boolean erasedSomething) {
        if (DBG)
            Log.d(TAG, "onEraseGestureDone: partial = " + erasedSomething);

        // erasedSomething becomes the message object, autoboxed to Boolean by the Object
        // parameter.
        this.mNotifyHandler.sendMessage(this.mNotifyHandler.obtainMessage(NotificationHandler.NOTIFY_GESTURE_ERASE, erasedSomething));
    }

    @Override
    public void onEraseContent() {
        if (DBG)
            Log.d(TAG, "onEraseContent");
    }

    @Override
    public void penDown(final CaptureInfo captureInfo) {
        // Low-level pen events go straight to the controller; the onPen* callbacks at the end of
        // the class decide whether a client pen listener hears of them.
        this.mMathWidgetController.penDown(captureInfo);
    }

    @Override
    public void penUp(final CaptureInfo captureInfo) {
        this.mMathWidgetController.penUp(captureInfo);
    }

    @Override
    public void penMove(final CaptureInfo captureInfo) {
        this.mMathWidgetController.penMove(captureInfo);
    }

    @Override
    public void penAbort() {
        this.mMathWidgetController.penAbort();
    }

    @Override
    public void addStroke(List<CaptureInfo> captureInfoList) {
        // Hands over a whole stroke as one list instead of separate penDown, penMove and penUp
        // calls.
        this.mMathWidgetController.addStroke(captureInfoList);
    }

    @Override
    public void setTextColor(int color) {
        if(DBG)
            Log.d(TAG, "setTextColor: color = " + color);

        this.mMathWidgetController.setTextColor(color);
    }

    @Override
    public void setTransientTextColor(int color) {
        if(DBG)
            Log.d(TAG, "setTransientTextColor: color = " + color);

        this.mMathWidgetController.setTransientTextColor(color);

    }

    public void setInkColor(int color) {
        if(DBG)
            Log.d(TAG, "setInkColor: color = " + color);

        this.mMathWidgetController.setInkColor(color);
    }

    @Override
    public void setInkThickness(int thickness) {
        if (DBG)
            Log.d(TAG, "setInkThickness: thickness = " + thickness);

        // Values below 1 are ignored rather than clamped: the controller is not called, so its
        // current thickness stays in effect. For example 0 changes nothing, while 3 is passed on.
        if (thickness < 1) {
            if (DBG)
                Log.d(TAG, "setInkThickness: invalid thickness (" + thickness + "), using default");
        }
        else {
            this.mMathWidgetController.setInkThickness(thickness);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
    }

    @Override
    public void setDecimalsCount(int decimalThreshold) {
        if (DBG)
            Log.d(TAG, "setDecimalsCount: count = " + decimalThreshold);

        // Out-of-range counts are clamped, not rejected: 9 becomes min(6, 9) = 6 and -2 becomes
        // max(0, -2) = 0, and the clamped value is then sent.
        if (decimalThreshold < 0 || decimalThreshold > 6) {
            if (DBG)
                Log.d(TAG, "setDecimalsCount: invalid decimal count (" + decimalThreshold + "), value should be between 0 and 6. value has been clamped");

            decimalThreshold = Math.max(0, Math.min(6, decimalThreshold));
        }
        this.mMathWidgetController.setDecimalsCount(decimalThreshold);
    }

    @Override
    public void setBeautificationOption(MathWidgetApi.RecognitionBeautification beautification) {
        // beautification.name() runs only when DBG is on, so with logging off a null option is not
        // dereferenced here.
        if (DBG)
            Log.d(TAG, "setBeautificationOption: option = " + beautification.name());

        this.mMathWidgetController.setBeautificationOption(beautification);
    }

    @Override
    public void setPalmRejectionEnabled(boolean palmRejection) {
        if (DBG)
            Log.d(TAG, "setPalmRejectionEnabled: state = " + palmRejection);

        this.mMathWidgetController.setPalmRejectionEnabled(palmRejection);
    }

    @Override
    public void setPalmRejectionLeftHanded(boolean leftHanded) {
        if (DBG)
            Log.d(TAG, "setPalmRejectionLeftHanded: state = " + leftHanded);

        this.mMathWidgetController.setPalmRejectionLeftHanded(leftHanded);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        if (DBG)
            Log.d(TAG, "setTypeface: typeface = " + typeface);

        this.mMathWidgetController.setTypeface(typeface);
    }

    @Override
    public void setItalicTypeface(Typeface typeface) {
        if (DBG)
            Log.d(TAG, "setItalicTypeface: typeface = " + typeface);

        this.mMathWidgetController.setItalicTypeface(typeface);
    }

    @Override
    public void setBaselineColor(int color) {
        if (DBG)
            Log.d(TAG, "setBaselineColor: color = " + color);

        this.mMathWidgetController.setBaselineColor(color);
    }

    @Override
    public void setBaselineThickness(int thickness) {
        if (DBG)
            Log.d(TAG, "setBaselineThickness: thickness = " + thickness);

        // Same rule as setInkThickness: a thickness below 1 is dropped and the controller keeps
        // its current value.
        if (thickness < 1) {
            if (DBG)
                Log.d(TAG, "setBaselineThickness: invalid thickness (" + thickness + "), using default");
        }
        else {
            this.mMathWidgetController.setBaselineThickness(thickness);
        }
    }

    @Override
    public void setBaselineStyle(DashPathEffect style) {
        if (DBG)
            Log.d(TAG, "setBaselineStyle");

        this.mMathWidgetController.setBaselineStyle(style);
    }

    @Override
    public void setPaddingRatio(float left, float top, float right, float bottom) {
        if (DBG) {
            Log.d(TAG, "setPaddingRatio: left = " + left
                + " top = " + top
                + " right = " + right
                + " bottom = " + bottom);
        }
        // Each side is checked on its own and clamped into [0, 1] only when validateRatio rejects
        // it. For example left = 1.4 becomes 1, bottom = -0.3 becomes 0, and 0.1 passes unchanged.
        if (!validateRatio(left, "setPaddingRatio: invalid left padding ratio (" + left + "), value has been clamped"))
            left = Math.max(0, Math.min(1, left));
        if (!validateRatio(top, "setPaddingRatio: invalid left padding ratio (" + top + "), value has been clamped"))
            top = Math.max(0, Math.min(1, top));
        if (!validateRatio(right, "setPaddingRatio: invalid left padding ratio (" + right + "), value has been clamped"))
            right = Math.max(0, Math.min(1, right));
        if (!validateRatio(bottom, "setPaddingRatio: invalid left padding ratio (" + bottom + "), value has been clamped"))
            bottom = Math.max(0, Math.min(1, bottom));

        // no controller exists in edit mode
        if (this.mMathWidgetController != null)
            this.mMathWidgetController.setPaddingRatio(left, top, right, bottom);
    }

    @Override
    public AngleUnit getAngleUnit() {
        return this.mMathWidgetController.getAngleUnit();
    }

    @Override
    public void setAngleUnit(final AngleUnit angleUnit) {
        if (DBG)
            Log.d(TAG, "setAngleUnit: unit = " + angleUnit.name());

        this.mMathWidgetController.setAngleUnit(angleUnit);
    }

    @Override
    public void onTrigonometricFunctionUsed(boolean radian) {
        if (DBG)
            Log.d(TAG, "onTrigonometricFunctionUsed: used = " + radian);

        // The radian flag, boxed to Boolean, is the object of the NOTIFY_SOLVER_UNITCHANGED
        // message.
        this.mNotifyHandler.sendMessage(this.mNotifyHandler.obtainMessage(NotificationHandler.NOTIFY_SOLVER_UNITCHANGED, radian));

    }

    @Override
    public RoundingMode getRoundingMode() {
        return this.mMathWidgetController.getRoundingMode();
    }

    @Override
    public void setRoundingMode(final RoundingMode roundingMode) {
        if (DBG)
            Log.d(TAG, "setRoundingMode: mode = " + roundingMode.name());

        this.mMathWidgetController.setRoundingMode(roundingMode);
    }

    @Override
    public void setOnSolvingListener(MathWidgetApi.OnSolvingListener listener) {
        this.mOnSolvingListener = listener;
        this.mNotifyHandler.setOnSolvingListener(this.mOnSolvingListener);
    }

    public void setOnPenListener(OnPenListener listener) {
        // Unlike the other listener setters, no copy is kept in a field here; the onPen* callbacks
        // ask mNotifyHandler for the current pen listener.
        this.mNotifyHandler.setOnPenListener(listener);
    }

    @Override
    public boolean canRedo() {
        return this.mMathWidgetController.canRedo();
    }

    @Override
    public boolean canUndo() {
        return this.mMathWidgetController.canUndo();
    }

    @Override
    public void clear(boolean keepInMemory) {
        if (DBG)
            Log.d(TAG, "clear: allowRedo = " + keepInMemory);

        // keepInMemory is passed on unchanged; per the interface, true lets redo bring the cleared
        // content back.
        this.mMathWidgetController.clear(keepInMemory);
    }

    @Override
    public boolean isEmpty() {
        if(DBG)
            Log.d(TAG, "isEmpty");

        // Also called by onRecognizerGestureErase to compute the partial flag, so it logs there
        // too when DBG is on.
        return this.mMathWidgetController.isEmpty();
    }

    @Override
    public void redo() {
        if(DBG)
            Log.d(TAG, "redo");

        this.mMathWidgetController.redo();
    }

    @Override
    public void solve() {
        if(DBG)
            Log.d(TAG, "solve");

        this.mMathWidgetController.solve();
    }

    @Override
    public void undo() {
        if(DBG)
            Log.d(TAG, "undo");

        this.mMathWidgetController.undo();
    }

    @Override
    public void saveRestoreContent() {
        // Only sends a save/restore request to the controller; what gets saved or restored is
        // decided there.
        this.mMathWidgetController.sendSaveRestoreMessage();
    }

    @Override
    public boolean isBusy() {
        if(DBG)
            Log.d(TAG, "isBusy");

        return this.mMathWidgetController.isBusy();
    }

    @Override
    public void setOnUndoRedoListener(OnUndoRedoListener onUndoRedoListener) {
        this.mOnUndoRedoListener = onUndoRedoListener;
        this.mNotifyHandler.setOnUndoRedoListener(this.mOnUndoRedoListener);
    }

    @Override
    public void onUndoRedoStateChanged() {
            // Carries no payload, so the new state has to be read through canUndo() and canRedo().
            this.mNotifyHandler.sendMessage(this.mNotifyHandler.obtainMessage(NotificationHandler.NOTIFY_UNDOREDO_STATECHANGED));
    }

    // Private interface implementation
    @Override
    public void onPenDown(CaptureInfo captureInfo, boolean privateCall) {
        if (DBG)
            Log.d(TAG, "onPenDown: captureInfo = " + captureInfo);

        // A pen event is queued only when the controller did not flag it as private and a pen
        // listener is set, so no message is built when nobody would receive it. captureInfo rides
        // along as the message object. The move, up and abort callbacks below apply the same
        // check.
        if (!privateCall && this.mNotifyHandler.getOnPenListener() != null)
            this.mNotifyHandler.sendMessage(this.mNotifyHandler.obtainMessage(NotificationHandler.NOTIFY_PEN_DOWN, captureInfo));
    }

    @Override
    public void onPenMove(CaptureInfo captureInfo, boolean privateCall) {
        if (DBG)
            Log.d(TAG, "onPenMove: captureInfo = " + captureInfo);

        if (!privateCall && this.mNotifyHandler.getOnPenListener() != null)
            this.mNotifyHandler.sendMessage(this.mNotifyHandler.obtainMessage(NotificationHandler.NOTIFY_PEN_MOVE, captureInfo));
    }

    @Override
    public void onPenUp(CaptureInfo captureInfo, boolean privateCall) {
        if (DBG)
            Log.d(TAG, "onPenUp: captureInfo = " + captureInfo);

        if (!privateCall && this.mNotifyHandler.getOnPenListener() != null)
            this.mNotifyHandler.sendMessage(this.mNotifyHandler.obtainMessage(NotificationHandler.NOTIFY_PEN_UP, captureInfo));
    }

    @Override
    public void onPenAbort(boolean privateCall) {
        if (DBG)
            Log.d(TAG, "onPenAbort");

        if (!privateCall && this.mNotifyHandler.getOnPenListener() != null)
            this.mNotifyHandler.sendMessage(this.mNotifyHandler.obtainMessage(NotificationHandler.NOTIFY_PEN_ABORT));
    }

    /**
     * Forces debug logging on or off and toggles the controller's developer option.
     */
    public void _setDevOptionEnabled(boolean flag, boolean activateDevOption) {
        // DBG_FORCE_ENABLED is a static field of Debug and so is shared by every user of that
        // class, while the dev option reaches only this widget's controller, and only when one
        // exists.
        Debug.DBG_FORCE_ENABLED = flag;
        if (this.mMathWidgetController != null)
            this.mMathWidgetController.setDevOption(activateDevOption);
    }

    /**
     * Accepts ratios in [0, 1] inclusive, so 0 and 1 are valid. Otherwise it logs errorMessage
     * regardless of DBG and returns false so the caller clamps. NaN fails both comparisons, is
     * reported valid and reaches the controller unchanged.
     */
    private static boolean validateRatio(float ratio, String errorMessage) {
        boolean valid = true;
        if (ratio < 0 || ratio > 1) {
            valid = false;
            Log.d(TAG, errorMessage);
        }
        return valid;
    }
}
