/*
 * Coordinates a handwritten-math widget. It owns the engine context, document, page, layout,
 * content field and math pen, feeds pen input from MathView through an ActionsHandler message
 * queue, and turns recognition into text, MathML, LaTeX and symbol-list exports. A WidgetState
 * held in an AtomicReference gates each operation; the usual path is RELEASED, REGISTERED,
 * LOADING_DOCUMENT, READY_TO_CONFIGURE, CONFIGURING, IDLE, then cycles of RECOGNIZING, SOLVING and
 * ANIMATING. Engine callbacks delete the native wrappers they receive and post IMathWidgetActions
 * messages to a handler built with this controller as its listener. Solving, beautifying,
 * restyling and view clearing are debounced through delayed messages, and flags such as
 * mSkipRecognitionUpdate carry intent from one callback to the next.
 */
package com.evtatec.atk.math.widget.controller;

import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import com.evtatec.atk.core.ActiveArea;
import com.evtatec.atk.core.CaptureInfo;
import com.evtatec.atk.core.Content;
import com.evtatec.atk.core.ContentFieldType;
import com.evtatec.atk.core.Context;
import com.evtatec.atk.core.Document;
import com.evtatec.atk.core.EngineError;
import com.evtatec.atk.core.Extent;
import com.evtatec.atk.core.GestureContext;
import com.evtatec.atk.core.GestureGeometry;
import com.evtatec.atk.core.GestureProcessor;
import com.evtatec.atk.core.GestureType;
import com.evtatec.atk.core.Glyph;
import com.evtatec.atk.core.IContentListener;
import com.evtatec.atk.core.IDocumentListener;
import com.evtatec.atk.core.IGestureListener;
import com.evtatec.atk.core.ILayoutListener;
import com.evtatec.atk.core.InkSampler;
import com.evtatec.atk.core.InkStyle;
import com.evtatec.atk.core.Layout;
import com.evtatec.atk.core.LayoutItemString;
import com.evtatec.atk.core.Logger;
import com.evtatec.atk.core.ModelLock;
import com.evtatec.atk.core.Page;
import com.evtatec.atk.core.Parallelogram;
import com.evtatec.atk.core.PendingStroke;
import com.evtatec.atk.core.Point;
import com.evtatec.atk.core.Rectangle;
import com.evtatec.atk.core.Selection;
import com.evtatec.atk.core.Transaction;
import com.evtatec.atk.core.VO_INK_T;
import com.evtatec.atk.core.ViewTransform;
import com.evtatec.atk.math.AngleUnit;
import com.evtatec.atk.math.Beautify;
import com.evtatec.atk.math.IMathPenListener;
import com.evtatec.atk.math.IUnitListener;
import com.evtatec.atk.math.MathPen;
import com.evtatec.atk.math.MathSolver;
import com.evtatec.atk.math.MathTree;
import com.evtatec.atk.math.Node;
import com.evtatec.atk.math.OutputFormat;
import com.evtatec.atk.math.RoundingMode;
import com.evtatec.atk.math.SymbolRectangles;
import com.evtatec.atk.math.Update;
import com.evtatec.atk.math.widget.MathWidget;
import com.evtatec.atk.math.widget.MathWidgetApi;
import com.evtatec.atk.math.widget.MathWidgetApi.AdditionalGestures;
import com.evtatec.atk.math.widget.MathWidgetApi.RecognitionBeautification;
import com.evtatec.atk.math.widget.MathWidgetApi.Symbol;
import com.evtatec.atk.math.widget.MathWidgetSettings;
import com.evtatec.atk.math.widget.actions.ActionsHandler;
import com.evtatec.atk.math.widget.actions.IMathWidgetActions;
import com.evtatec.atk.math.widget.debug.Debug;
import com.evtatec.atk.math.widget.export.PictureExporter;
import com.evtatec.atk.math.widget.listener.IMathAnimationListener;
import com.evtatec.atk.math.widget.listener.OnConfigurationChangedListener;
import com.evtatec.atk.math.widget.listener.OnTrigonometricFunctionUsed;
import com.evtatec.atk.math.widget.listener.OnUndoRedoActionListener;
import com.evtatec.atk.math.widget.listener.RecoListener;
import com.evtatec.atk.math.widget.listener.SimpleRecoListener;
import com.evtatec.atk.math.widget.model.Export;
import com.evtatec.atk.math.widget.model.UndoRedoState;
import com.evtatec.atk.math.widget.utils.CharacterBoxes;
import com.evtatec.atk.math.widget.utils.FontManager;
import com.evtatec.atk.math.widget.utils.MathTreeManipulator;
import com.evtatec.atk.math.widget.views.MathView;
import com.evtatec.atk.math.widget.views.grid.GridParam;
import com.evtatec.atk.math.widget.views.grid.GridView;
import com.evtatec.atk.math.widget.views.grid.ReferenceLineInfos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

// *****************************************************************************
// MathWidgetController
// *****************************************************************************
public class MathWidgetController implements IContentListener,
        IDocumentListener, IGestureListener, ILayoutListener,
        IMathWidgetActions.ActionsListener, GridView.GridViewListener {

    /**
     * Delay in milliseconds used for debounced settings restyles, delayed solves, deferred view
     * clearing and retrying a solve while the engine is busy.
     */
    private static final int LONG_DELAY = 750;
    private static final String TAG = MathWidgetController.class.getSimpleName();
    private static final boolean DBG = Debug.DBG_ENABLED;
    /**
     * Upper bound in milliseconds that _saveAsFile waits for documentSaved to notify
     * mSynchronizationSave before it returns the document file anyway.
     */
    private static final long TIMEOUT_DOCUMENT_SAVE = 2000; //2s
    /**
     * Passed to Context.getInstance together with the certificate bytes when registering.
     */
    private static final int MATH_WIDGET_PRODUCT_ID = 62191308;
    /**
     * Delay between a trigger (recognition end, settings change, configuration change) and the
     * INTERNAL_SOLVE message that performs solving and beautification.
     */
    private static final int SOLVE_DELAY = LONG_DELAY;
    /**
     * Retry delay for configure and clear when the widget is not ready, and also the gesture
     * fast-decision delay given to the gesture processor.
     */
    private static final int SHORT_DELAY = 100;
    /**
     * Prefix and extension joined with a millisecond timestamp into cache-directory paths, for
     * example "MathWidget-<millis>.backup", by _open and unserialize.
     */
    private static final String TMP_FILENAME = "MathWidget";
    private static final String TMP_FILENAME_EXTENSION = ".backup";
	
	/**
	 * Reused by every buildGrid call; only when its own buildGrid reports a change are the
	 * reference lines reset.
	 */
	private final GridParam mGridParam = new GridParam();
	private final List<String> mResourcesPath = new ArrayList<String>();
	/**
	 * Default reference line, set by buildGrid to three fifths of the grid height and used
	 * whenever updateReferenceLine receives null.
	 */
	private final ReferenceLineInfos mDefaultReferenceLine = new ReferenceLineInfos(0.f, 0.f);
	/**
	 * Current reference line pushed to the GridView; mutated in place by buildGrid and
	 * updateReferenceLine rather than replaced.
	 */
	private final ReferenceLineInfos mReferenceLineInfos   = new ReferenceLineInfos(0.f, 0.f);
	
    /**
     * Lifecycle of the controller; only the transitions rejected by canChangeStateTo are
     * forbidden, every other pair of states is allowed.
     */
    private enum WidgetState { RELEASED, REGISTERED, LOADING_DOCUMENT, READY_TO_CONFIGURE, CONFIGURING, IDLE, RECOGNIZING, CLEARED, SOLVING, ANIMATING; }
    /**
     * Held in an AtomicReference so a state written on one thread is visible to reads on another,
     * such as the handler callbacks and engine listeners.
     */
    private AtomicReference<WidgetState> mState = new AtomicReference<WidgetState>(WidgetState.RELEASED);

    /**
     * Only three source states restrict transitions: REGISTERED may go only to LOADING_DOCUMENT,
     * LOADING_DOCUMENT only to READY_TO_CONFIGURE, and READY_TO_CONFIGURE only to CONFIGURING or
     * IDLE. From any other state every target is accepted, including the same state. Example: in
     * REGISTERED, setState(IDLE) is refused, so unserialize must pass through _open before
     * reaching IDLE.
     */
    private boolean canChangeStateTo(final WidgetState state) {
        return !((isState(WidgetState.REGISTERED) && state != WidgetState.LOADING_DOCUMENT)
                || (isState(WidgetState.LOADING_DOCUMENT) && state != WidgetState.READY_TO_CONFIGURE)
                || (isState(WidgetState.READY_TO_CONFIGURE) && (state != WidgetState.CONFIGURING && state != WidgetState.IDLE)));
    }

    /**
     * A refused transition changes nothing and is only logged in debug builds, so callers cannot
     * assume the state moved after calling this.
     */
    private void setState(final WidgetState state) {
        if (canChangeStateTo(state)) {
            if (DBG)
                Log.d(TAG, "Will change state: " + mState.get() + " -> " + state);

            mState.set(state);

            onStateDidChangedTo(state);
        }
        else {
            if (DBG)
                Log.d(TAG, "Failed to change state: " + mState.get() + " -> " + state);
        }
    }

    /**
     * Entering RELEASED, LOADING_DOCUMENT, READY_TO_CONFIGURE or CONFIGURING resets the exports,
     * so the result getters never return output from a document that is being replaced or
     * reconfigured.
     */
    private void onStateDidChangedTo(final WidgetState state) {
        switch (state) {

            case RELEASED:
            case LOADING_DOCUMENT:
            case READY_TO_CONFIGURE:
            case CONFIGURING:

                _initializeExportResult();
                break;
            default:
                break;
        }
    }

    private boolean isState(final WidgetState state){
        return state() == state;
    }

    private WidgetState state() {
        return mState.get();
    }


    /**
     * Message queue created in the constructor with this controller as its listener; deferred work
     * such as solving, clearing, restyling and pen events is posted here.
     */
    private final ActionsHandler mActionsHandler;

    /**
     * Monitor waited on by _saveAsFile and notified by documentSaved; the next one is notified by
     * documentSavedToTemp.
     */
    private final Object mSynchronizationSave = new Object();
    private final Object mSynchronizationSaveToTemp = new Object();

    private MathView mMathView;
    private GridView mGridView;

    /**
     * Native engine objects: the context comes from registerCertificate, the document and its
     * page, layout and content from _open, and all are deleted in _deleteDocument or release.
     */
    private Context mContext;
    private Document mDocument;
    private ViewTransform mTransform;

    /**
     * Recreated by _configureMathPen at every document load; the gesture processor and ink sampler
     * below are obtained from it and released with it.
     */
    private MathPen mMathPen;

    private GestureProcessor mGestureProcessor;
    private InkSampler mInkSampler;
    private Layout mLayout;
    private Content mContent;
    private Page mPage;

    /**
     * Bundle and configuration names last handed to the content field by configure.
     */
    private String mBundleName;
    private String mConfig;

    /**
     * Snapshot of the latest exported results, replaced as a whole by _updateExportResults or
     * _initializeExportResult and read by the getResultAs getters.
     */
    private Export mExportResults;

    /**
     * When true, the next recognitionEnd neither refreshes exports nor posts RECO_END; it returns
     * to IDLE and clears the flag. It is set around edits the controller makes itself (clear,
     * document update after beautify, open, unserialize, undo and redo) and cleared on pen up and
     * erase gestures.
     */
    private boolean mSkipRecognitionUpdate = false;
    /**
     * Reported to the math pen through isStartingWritingSession; set true after loading and after
     * each document-model update, and set to mUseUndoRedo when a recognition starts without
     * skipping.
     */
    private boolean mIsWriting = false;
    /**
     * True after undo or redo; internalSolve then skips animation and clears it, and pen down,
     * addSymbols and _open reset it.
     */
    private boolean mUseUndoRedo = false;
    /**
     * True once a solve produced a tree; while true, recognitionEnd keeps the exports and
     * internalSolve runs solve and beautify whatever the beautification option.
     */
    private boolean mIsSolvedAndBeautified = false;
    /**
     * Set by the public solve so that internalSolve solves the formula even with a fontify-only
     * option; reset by clear, undo, redo and recoEnd.
     */
    private boolean mIsSolveRequested = false;
    /**
     * Last value reported by the solver's angleUnitIsUsed; each change posts
     * TRIGONOMETRIC_FUNCTION_USED with the new value.
     */
    private boolean mIsAngleUnitUsed = false;
    /**
     * Bit mask of AdditionalGestures flags; -1 means no mask was given, and _applyGestures then
     * leaves the processor's gesture settings untouched.
     */
    private int mGesturesEnabled = -1;

    /**
     * Styling and solver options read when the stylesheet is built and when solving, beautifying
     * or choosing the beautification path.
     */
    private final MathWidgetSettings mSettingsCache = new MathWidgetSettings();

    // UI callbacks
    private SimpleRecoListener mSimpleRecoListener;
    /**
     * Client callbacks; each may be null and every use checks for null before calling.
     */
    private OnPrivatePenListener mOnPenListener;
    private RecoListener.OnRecognizerConfigureListener mOnRecognizerConfigureListener;
    private RecoListener.OnRecognizerUpdateListener mOnRecognizerUpdateListener;
    private RecoListener.OnRecognizerGestureListener mOnRecognizerGestureListener;
    private OnTrigonometricFunctionUsed mOnTrigonometricFunctionUsed;
    private OnUndoRedoActionListener mOnUndoRedoActionListener;

    /**
     * Kept for registerCertificate and saveRestoreContent, which need an Android context; cleared
     * by release.
     */
    private android.content.Context mAndroidContext = null;
    
	/**
	 * Guards the blocks that create or destroy the pen and document (unserialize,
	 * _endDocumentLoading) and the ones that read them (isEmpty, isBusy, restyling), so they do
	 * not interleave.
	 */
	private final Object mReleaseLock = new Object();
	
	/**
	 * Last undo/redo availability reported to the client; undoRedoStateChanged notifies only when
	 * the newly computed state differs from it.
	 */
	private UndoRedoState mUndoRedoState = UndoRedoState.CannotUndoRedo;

    // *****************************************************************************
    // Constructors
    // *****************************************************************************
    public MathWidgetController(final android.content.Context ctx, final MathWidget mathWidget) {
    	// Builds the handler and view transform, wires the widget's views and starts in RELEASED
    	// with empty exports; registerCertificate must be called before any document exists.
    	if (DBG) Log.i(TAG, "constructor");
    	
    	// Sets the engine logger to debug level for the whole process, not just this widget.
    	Logger.getLogger().setLevel(Logger.Level.Debug);
    	
        mAndroidContext = ctx;
        mActionsHandler = new ActionsHandler(this);

        setState(WidgetState.RELEASED);

        // The transform is built from the display's physical horizontal and vertical dpi, so map
        // and imap convert between document units and view pixels at this screen's density.
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        mTransform = new ViewTransform(metrics.xdpi, metrics.ydpi);

        // Must run after the transform exists, because _setWidget hands it to the MathView.
        _setWidget(mathWidget);
        _initializeExportResult();
    }

    /**
     * Set the enabled gestures (bit mask) and apply them.
     */
    public void setGesturesEnabled(final int gesturesEnabled) {
        // The mask is stored even before a gesture processor exists; _configureMathPen calls
        // _applyGestures again once the pen is created.
        mGesturesEnabled = gesturesEnabled;
        _applyGestures();
    }

    /**
     * Apply gestures setting on the gesture processor
     */
    private void _applyGestures() {
        if (DBG) Log.i(TAG, "_applyGestures");

        final GestureContext selector = GestureContext.MATH;
        // Before a document is loaded there is no gesture processor, so the call returns and the
        // stored mask waits for the next document load.
        if (isState(WidgetState.RELEASED) || isState(WidgetState.REGISTERED) || isState(WidgetState.LOADING_DOCUMENT))
        {
            if (DBG) Log.i(TAG, "_applyGestures cancelled, unable to proceed inside state: " + state());

            return;
        }
        // All three gestures are disabled first so the mask alone decides what ends up enabled.
        // Example: a mask holding only OverwriteGesture leaves strike-through and scratch-out off
        // and enables overwrite; DefaultGestures enables all three. Each test is (mask & flag) ==
        // flag, so a flag made of several bits needs all of them set.
        if (mGesturesEnabled != -1)
        {
            // Always disable theses three gestures.
            mGestureProcessor.disableType(GestureType.STRIKE_THROUGH, selector);
            mGestureProcessor.disableType(GestureType.SCRATCH_OUT, selector);
            mGestureProcessor.disableType(GestureType.OVERWRITE_STROKES, selector);

            if (((mGesturesEnabled & AdditionalGestures.StrikeGesture) == AdditionalGestures.StrikeGesture)
                    || ((mGesturesEnabled & AdditionalGestures.DefaultGestures) == AdditionalGestures.DefaultGestures))
            {
                // Enable gestures manually.
                mGestureProcessor.enableType(GestureType.STRIKE_THROUGH,
                        selector);
                mGestureProcessor.enableType(GestureType.SCRATCH_OUT, selector);
            }

            if (((mGesturesEnabled & AdditionalGestures.OverwriteGesture) == AdditionalGestures.OverwriteGesture)
                    || ((mGesturesEnabled & AdditionalGestures.DefaultGestures) == AdditionalGestures.DefaultGestures))
            {
                mGestureProcessor.enableType(GestureType.OVERWRITE_STROKES,
                        selector);
            }

            // Applied only when a mask was given, and uses SHORT_DELAY (100 ms).
            mGestureProcessor.setGestureFastDecisionDelay(SHORT_DELAY); // 100 ms delay
        }
    }

    /**
     * Register the certificate, initialize the context and open a new document.
     * 
     * @param certificate
     *            the certificate
     * @return <code>true</code> if the certificate was registered,
     *         <code>false</code> otherwise
     */
    public synchronized boolean registerCertificate(final byte[] certificate)
    {
        if (DBG) Log.i(TAG, "registerCertificate");

        try {
            // Context.getInstance receives the certificate, product id and Android context; an
            // EngineError thrown here or while opening the first document makes this method return
            // false.
            mContext = Context.getInstance(certificate, MATH_WIDGET_PRODUCT_ID, mAndroidContext);
            // Only a RELEASED controller moves to REGISTERED, so calling this again later does not
            // rewind a widget that has already progressed.
            if (isState(WidgetState.RELEASED))
                setState(WidgetState.REGISTERED);

            // Opens a fresh temporary document right away; after success the widget sits in
            // READY_TO_CONFIGURE, waiting for configure.
            _open(mAndroidContext, (String)null);
        }
        catch(EngineError e) {
            Log.e(TAG, "Can not register certificate", e);
            return false;
        }

        return true;
    }

    /**
     * Clear all the search path for the Resources as well as associated
     * Configuration within content object.
     */
    public void clearSearchDirectory()
    {
        // Clears both the stored list and the content's search path, so directories added
        // afterwards start from an empty set.
        mResourcesPath.clear();
        if (mContent != null)
            mContent.clearSearchPath();
    }

    /**
     * Add a search path for the Resources used by the recognizer.
     * 
     * @param path
     *            the path
     */
    public void addSearchDirectory(final String path)
    {
        // Every stored path is added again on each call, not only the new one; unserialize also
        // re-adds the whole list to the reopened content.
        mResourcesPath.add(path);
        if (mContent != null)
            for (final String res : mResourcesPath)
                mContent.addConfigurationSearchDir(res);
    }

    /**
     * Configure the internal content.
     * 
     * @param pBubdleName
     *            the Bundle name
     * @param pConfigName
     *            the configurationName
     */
    @Override
    public void configure(final String pBubdleName, final String pConfigName) {
        if (DBG) Log.i(TAG, "configure");

        // Drops any pending CONFIGURE retry so only the most recent bundle and configuration names
        // are applied.
        if (mActionsHandler.hasMessages(IMathWidgetActions.CONFIGURE))
            mActionsHandler.removeMessages(IMathWidgetActions.CONFIGURE);

        // Until a document is loaded the request is re-posted every SHORT_DELAY (100 ms), carrying
        // the names in a Bundle under BUNDLE_NAME and CONFIG_NAME, until the state allows it to
        // run.
        if (isState(WidgetState.RELEASED) || isState(WidgetState.REGISTERED) || isState(WidgetState.LOADING_DOCUMENT))
        {
            // Retry later, once the document is loaded
            Message msg = mActionsHandler.obtainMessage(IMathWidgetActions.CONFIGURE);
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_NAME", pBubdleName);
            bundle.putString("CONFIG_NAME", pConfigName);
            msg.setData(bundle);
            mActionsHandler.sendMessageDelayed(msg, SHORT_DELAY);
            return;
        }

        // CONFIGURING is left by configurationEnd, which moves the widget to IDLE; from
        // READY_TO_CONFIGURE this is one of the two accepted targets.
        setState(WidgetState.CONFIGURING);
        mBundleName = pBubdleName;
        mConfig = pConfigName;
        // Targets the single math content field that _open creates under the MathArea active area.
        mContent.configure("MathArea/MathContentField", mBundleName, mConfig);

        // Clears undo history so the configuration step itself cannot be undone.
        mPage.preventUndo();
    }

    private void _configureMathPen(Page page)
    {
        if (DBG) Log.i(TAG, "_configureMathPen");

        // An existing pen is released first so the old gesture processor stops calling this
        // listener before the new one is registered.
        if (mMathPen != null) {
            _releaseMathPen();
        }

        // Uses the "regularstyle" class that _applyStyleSheet defines in the document stylesheet.
        mMathPen = new MathPen(page, "regularstyle", mTransform);
        mMathPen.setPenListener(new IMathPenListener() {
            @Override
            public boolean isStartingWritingSession() {
                return mIsWriting;
            }

            @Override
            public boolean shouldCommitIndividualStrokesInSession() {
                return mSettingsCache.getBeautificationOption() == RecognitionBeautification.BeautifyDisabled;
            }

            @Override
            public void eraseGesturePerformed() {
                mActionsHandler.sendMessage(mActionsHandler.obtainMessage(IMathWidgetActions.ERASED_GESTURE_DONE));
            }
        });

        // Configure gesture gestureProcessor
        mGestureProcessor = mMathPen.gestureProcessor();
        // Update gestures
        _applyGestures();

        if (null != mGestureProcessor)
        {
            // The ink sampler is what _isEmpty queries for pending stroke counts.
            mInkSampler = mGestureProcessor.inkSampler();
            mGestureProcessor.addListener(this);
        }
    }

    private void _releaseMathPen()
    {
        if (DBG) Log.i(TAG, "_releaseMathPen");

        // dispose gesture gestureProcessor
        if (null != mGestureProcessor)
        {
            mGestureProcessor.removeListener(this);
            mGestureProcessor.delete();
            mGestureProcessor = null;
        }

        if (null != mMathPen)
        {
            mMathPen.setRenderer(null);
            mMathPen.setPenListener(null);
            mMathPen.delete();
            mMathPen = null;
        }

        if (null != mInkSampler)
        {
            mInkSampler.delete();
            mInkSampler = null;
        }
        Log.i(TAG, "_releaseMathPen end");
    }

    /**
     * Finalize function of the controller.
     */
    @Override
    protected void finalize() throws Throwable
    {
        if (DBG) Log.i(TAG, "finalize");

        // Calls release so native objects are freed even if the owner never did it explicitly.
        release();
        super.finalize();
    }

    /**
     * Release all the resources of the controller.
     */
    public void release()
    {
        if (DBG) Log.d(TAG, "release");

        // RELEASED is requested first; once accepted, the state checks in isEmpty, isBusy,
        // solveWithDelay and others make them return early during teardown.
        setState(WidgetState.RELEASED);

        mActionsHandler.release();

        // Pending content changes are synchronized before the content is deleted below.
        if (mContent != null)
            mContent.sync();

        // Cancel all the pending messages.
        mActionsHandler.removeMessages();

        // The view is detached from its listeners and from the transform before the transform is
        // deleted further down.
        if (null != mMathView)
        {
            mMathView.disable();
            mMathView.setOnConfigurationChangedListener(null);
            mMathView.setAnimationListener(null);
            mMathView.setOnPrivatePenListener(null);
            mMathView.setViewTransform(null);
            clear(false);
            mMathView.release();
            mMathView = null;
        }

        // free math pen
        _releaseMathPen();

        // free document and its associates objects
        _deleteDocument();

        if (null != mGridView)
            mGridView.setListener(null);
        
        mGridView = null;

        if (null != mTransform)
        {
            mTransform.delete();
            mTransform = null;
        }

        clearSearchDirectory();
        mBundleName = null;
        mConfig = null;
        mOnUndoRedoActionListener = null;
        mAndroidContext = null;

        // Counts the native user objects still alive, for debug logging, before the context itself
        // is deleted.
        if (null != mContext)
        {
            long remainingUserObjects = mContext.getUserObjectCount();
            if (DBG)
                Log.d(TAG, "Remaining User Objects alive before releasing the Context: " + remainingUserObjects);

            mContext.delete();
        }

        mContext = null;
    }

    private void _deleteContent()
    {
        if (DBG) Log.i(TAG, "_deleteContent");
        
        if (null != mContent)
        {
            mContent.removeListener(this);
            mContent.delete();
        }
        mContent = null;
    }

    private void _deleteLayout()
    {
        if (DBG) Log.i(TAG, "_deleteLayout");
        
        if (null != mLayout)
        {
            mLayout.removeLayoutListener(this);
            mLayout.delete();
            mLayout = null;
        }
    }
    private void _deletePage()
    {
        if (DBG) Log.i(TAG, "_deletePage");
        
        if (null != mPage)
        {
            mPage.delete();
            mPage = null;
        }
    }

    private void _deleteDocument()
    {
        if (DBG) Log.d(TAG, "_deleteDocument");

        // Content and layout are deleted before the page and document that own them.
        _deleteContent();
        _deleteLayout();
        if (null != mDocument)
        {
            _deletePage();
            // The document's backing file is removed from disk, whether it was a generated cache
            // file or a file handed to _open.
            final File f = mDocument.getFile();
            if (f != null && f.exists())
                f.delete();
            mDocument.removeListener(this);
            mDocument.remove();
            mDocument.delete();
            mDocument = null;
        }
    }

    /**
     * Retrieve recognition results as utf-8 encoded string.
     * 
     * @return the text result
     */
    public String getResultAsText()
    {
        // Returns the last snapshot; before any recognition this is an empty string.
        return mExportResults.sText;
    }

    /**
     * Retrieve recognition results as MathML utf-8 encoded string.
     * 
     * @return the MathML result
     */
    public String getResultAsMathML()
    {
        // Returns the last snapshot; before any result this is an empty math element.
        return mExportResults.sMathML;
    }

    /**
     * Retrieve recognition results as LaTeX utf-8 encoded string.
     * 
     * @return the LaTeX result
     */
    public String getResultAsLaTeX()
    {
        return mExportResults.sLaTeX;
    }

    /**
     * Retrieve recognition results as image.
     * @param ctx
     *            the android context
     * @return the rendered formula, or <code>null</code> if there is nothing to render
     */
    public Bitmap getResultAsImage(final android.content.Context ctx)
    {
        if (DBG) Log.d(TAG, "getResultAsImage");

        // Before a document is loaded there is nothing to render, so null is returned.
        if (isState(WidgetState.RELEASED) || isState(WidgetState.REGISTERED) || isState(WidgetState.LOADING_DOCUMENT))
        {
            if (DBG) Log.i(TAG, "getResultAsImage cancelled, unable to proceed inside state: " + state());

            return null;
        }

        Bitmap result = null;

        // An empty page also yields null.
        if (!this.isEmpty()) {
            // The model lock is held while the full-layout selection and its extent are read.
            ModelLock lock = new ModelLock(mDocument);

            Selection selection = new Selection(mLayout);

            try {

                selection.selectAll();

                Extent extent = selection.getExtent();

                // The extent's corners are converted from document units to view pixels so the
                // crop matches the on-screen ink.
                Point p1 = mTransform.map(extent.getXMin(), extent.getYMin());
                float xmin = p1.getX();
                float ymin = p1.getY();


                Point p2 = mTransform.map(extent.getXMax(), extent.getYMax());
                float xmax = p2.getX();
                float ymax = p2.getY();
                p2.delete();

                float width = xmax - xmin;
                float height = ymax - ymin;

                // The margin is 10% of the smaller side. Example: a 300 by 80 pixel extent gives a
                // margin of 8, so the region grows to 316 by 96 pixels.
                float margin;

                // Compute Margin
                if (width > height)
                    margin =  height * 0.1f;
                else
                    margin = width * 0.1f;

                RectF region = new RectF(xmin - margin, ymin - margin, xmax + margin, ymax + margin);

                // The exporter draws the root view plus the ink bitmap into the region.
                result =  PictureExporter.generateData(ctx, region, mMathView.getRootView(), mMathView.getInkView().getBitmap());
            }
            finally
            {
                selection.delete();
                lock.delete();
            }
        }

        return result;
    }

    /**
     * Measures the label with the typeface for the style's font family and style at the reference
     * character height, fills outSymbolRect with the bounds of the whole label and returns the
     * character boxes; addSymbols indexes them as one box per character, in order.
     */
    private List<RectF> _getSubCharactersRectForReferenceFontSize(final String label, final InkStyle style, RectF outSymbolRect) {
        if (DBG) Log.d(TAG, "_getSubCharactersRectForReferenceFontSize");

        final Typeface typeface = FontManager.getTypeface(style.getFontFamily(), style.getFontStyle());

        return CharacterBoxes.getCharacterBoxes(typeface, label, CharacterBoxes.getCharacterBoundingBoxReferenceFontHeight(), outSymbolRect);
    }

    public void addSymbol(final Symbol symbol, final boolean pWithUndoRedo) {
        if (DBG) Log.d(TAG, "addSymbol");

        // Wraps one symbol in a list so both entry points share addSymbols.
        final List<Symbol> symbols = new ArrayList<Symbol>(1);

        symbols.add(symbol);

        addSymbols(symbols, pWithUndoRedo);
    }

    public void addSymbols(final List<Symbol> symbols, final boolean pWithUndoRedo) {
        if (DBG) Log.d(TAG, "addSymbols(final List<MathWidgetApi.Symbol> symbols, final boolean allowUndo");

        // Reset so the next internal solve is allowed to animate.
        mUseUndoRedo = false;

        // Symbols are accepted only once the widget is configured, that is in IDLE, RECOGNIZING,
        // CLEARED, SOLVING or ANIMATING.
        if (isState(WidgetState.RELEASED) || isState(WidgetState.REGISTERED)
            || isState(WidgetState.LOADING_DOCUMENT) || isState(WidgetState.READY_TO_CONFIGURE) || isState(WidgetState.CONFIGURING))
        {
            if (DBG) Log.i(TAG, "addSymbols cancelled, unable to proceed inside state: " + state());

            return;
        }

        setState(WidgetState.RECOGNIZING);

        // When the insertion must not be undoable, undo history is cleared first and clients are
        // told the undo state may have changed.
        if (pWithUndoRedo == false) {
            mPage.preventUndo();
            mActionsHandler.sendMessage(mActionsHandler.obtainMessage(IMathWidgetActions.UNDO_REDO_STATE_CHANGED));
        }

        final List<Symbol> singleCharactersList = new ArrayList<Symbol>();

        // Both styles are resolved once for all symbols and deleted after the loop.
        final InkStyle regularStyle = mLayout.resolveStyle(VO_INK_T.Glyph.swigValue(),"regularstyle");
        final InkStyle transientStyle = mLayout.resolveStyle(VO_INK_T.Glyph.swigValue(),"transientstyle");

        for (final Symbol symbol : symbols) {
            // Split name into single character string.
            final String label = symbol.label;
            final int count = label.length();

            RectF outSymbolRect = new RectF();

            final List<RectF> characterBounds = _getSubCharactersRectForReferenceFontSize(label, (symbol.transitory) ? transientStyle : regularStyle, outSymbolRect);

            // A zero width or height would make the scale factors below infinite, so such symbols
            // are rejected.
            if (symbol.boundingBox.width() == 0 || symbol.boundingBox.height() == 0) {
                throw new IllegalArgumentException("A symbol's bounding box cannot have a null width or height.");
            }

            // Each factor is the reference-size label dimension divided by the requested box
            // dimension; character sizes are divided by it to fit the box.
            final float xFactor = outSymbolRect.width() / symbol.boundingBox.width();
            final float yFactor = outSymbolRect.height() / symbol.boundingBox.height();

            // Characters are placed left to right: each box starts at the running offset plus its
            // reference left offset, shares the symbol's top, and has the reference size divided
            // by the factors. Example: left 100, xFactor 2, character widths 18 and 22 with zero
            // left offsets give x ranges 100 to 109 and 109 to 120.
            float xOffset = symbol.boundingBox.left;
            for (int i = 0; i < count; ++i) {
                final String substring = label.substring(i, i + 1);
                final RectF characterBound = characterBounds.get(i);
                final RectF bound = new RectF();
                bound.left = xOffset + characterBound.left;
                bound.top = symbol.boundingBox.top;

                final float dx = characterBound.width();
                final float dy = characterBound.height();

                bound.right = bound.left + dx / xFactor;
                bound.bottom = bound.top + dy / yFactor;

                xOffset += dx / xFactor;

                singleCharactersList.add(new Symbol(substring, bound, symbol.transitory));
            }
        }

        regularStyle.delete();
        transientStyle.delete();

        // Add characters
        if (pWithUndoRedo) {
            final Transaction tr = new Transaction(mPage);
            _addSymbols(singleCharactersList);
            tr.commit();
            tr.delete();
        } else
            _addSymbols(singleCharactersList);

        // New content invalidates any earlier solve, so recognitionEnd again refreshes exports
        // from the raw parse.
        mIsSolvedAndBeautified = false;
    }

    private void _addSymbols(final List<Symbol> singleCharactersList) {
        if (DBG) Log.d(TAG, "_addSymbols( final Page page, final Layout layout, final List<MathWidgetApi.Symbol> singleCharactersList)");

        // The document stays locked for the whole batch of layout insertions.
        ModelLock lock = new ModelLock(mDocument);

        final Selection selection = new Selection(mLayout);

        for (final Symbol symbol : singleCharactersList) {
                // The view-pixel origin and size of each box are converted to document units with
                // imap to form the glyph parallelogram.
                Point pointXY = mTransform.imap(symbol.boundingBox.left, symbol.boundingBox.top);
                Point pointUxUy = mTransform.imap(symbol.boundingBox.width(),
                        symbol.boundingBox.height());

                final Parallelogram r = new Parallelogram();
                
                r.setX(pointXY.getX());
                r.setY(pointXY.getY());
                r.setUx(pointUxUy.getX());
                r.setUy(pointUxUy.getY());

                pointXY.delete();
                pointUxUy.delete();

                List<Parallelogram> vector = new ArrayList<Parallelogram>();
                vector.add(r);
                // The layout creates glyphs for the label inside that parallelogram.
                List<Glyph> glyphList = mLayout.createGlyphsFromLabel(vector,
                        symbol.label);

                r.delete();
                for (Parallelogram p : vector) {
                        p.delete();
                }

                String style = symbol.transitory ? "transientstyle" : "regularstyle";
                Selection symbolSelection = new Selection(mLayout);

                // Each glyph becomes a layout string in the style class, and the new items are
                // united into one selection for this symbol.
                for (int i = 0; i < glyphList.size(); ++i) {
                        LayoutItemString item = mLayout.makeString(
                                        glyphList.get(i), style);
                        Selection sub = mLayout.addLayoutItem(item);

                        item.delete();
                        symbolSelection.combine(sub, Selection.Mode.UNION);

                        sub.delete();
                }

                // Transitory symbols stay in the layout for display but are left out of the
                // selection handed to recognition.
                if (!symbol.transitory) {
                        selection.combine(symbolSelection, Selection.Mode.UNION);
                }

                symbolSelection.delete();

                for (Glyph glyph : glyphList) {
                        glyph.delete();
                }

        }

        // Only the non-transitory items are given to the math content field, which starts
        // recognition on them.
        if (mContent != null) {
                mContent.addItems("MathArea/MathContentField", selection);
        }

        selection.delete();

        lock.delete();
    }

    public List<Symbol> getResultAsSymbolList(final android.content.Context ctx) {
        // Returns the list stored by the last export; the context argument is not consulted.
        return mExportResults.sSymbols;
    }

    private List<Symbol> _getResultAsSymbolsList(final MathTree tree) {
        if (DBG) Log.d(TAG, "_getResultAsSymbolsList");

        final List<Symbol> symbolsList = new ArrayList<Symbol>();

        final List<Node> mathNodes = tree.getNodesList();

        final long count = mathNodes.size();

        // An empty list results when the tree has no nodes or the transform has already been
        // released.
        if (count > 0 && mTransform != null) {

            for (int i = 0; i < count; ++i) {
                final Node node = mathNodes.get(i);

                // Each node's beautified box is mapped corner by corner to view pixels; its label
                // and transient flag are copied into the Symbol.
                final Rectangle bbox = node.getBoundingBoxBeautified();

                final Point p1 = mTransform.map(bbox.getLeft(), bbox.getTop());
                final Point p2 = mTransform.map(bbox.getRight(), bbox.getBottom());
                final RectF boundingBox = new RectF(p1.getX(), p1.getY(), p2.getX(), p2.getY());

                final Symbol symbol = new Symbol(node.getLabel(), boundingBox, node.isTransient());

                symbolsList.add(symbol);

                p1.delete();
                p2.delete();
            }
        }

        return symbolsList;
    }

    // *****************************************************************************
    // Private classes, methods, etc
    // *****************************************************************************
    private void _setWidget(MathWidget mathWidget)
    {
        if (DBG) Log.d(TAG, "_setWidget");

        // Views are located by their tags "equationView" and "gridView" inside the widget.
        mMathView = (MathView) mathWidget.findViewWithTag("equationView");
        mMathView.setViewTransform(mTransform);

        // Pen events from the view are turned into PEN_ or ERASER_ messages carrying the
        // CaptureInfo, so they are handled through the handler queue rather than inside the view
        // callback.
        mMathView.setOnPrivatePenListener(new OnPrivatePenListener()
        {
            @Override
            public void onPenDown(CaptureInfo c, boolean isEraser)
            {
                if (DBG) Log.d(TAG, "onPenDown");

                final Message m = (isEraser) ?
                        mActionsHandler.obtainMessage(IMathWidgetActions.ERASER_DOWN, c) :
                        mActionsHandler.obtainMessage(IMathWidgetActions.PEN_DOWN, c);

                mActionsHandler.sendMessage(m);
            }

            @Override
            public void onPenMove(CaptureInfo c, boolean isEraser)
            {
                if (DBG) Log.d(TAG, "onPenMove");

                final Message m = (isEraser) ?
                        mActionsHandler.obtainMessage(IMathWidgetActions.ERASER_MOVE, c) :
                        mActionsHandler.obtainMessage(IMathWidgetActions.PEN_MOVE, c);

                mActionsHandler.sendMessage(m);
            }

            @Override
            public void onPenUp(CaptureInfo c, boolean isEraser)
            {
                if (DBG) Log.d(TAG, "onPenUp");

                final Message m = (isEraser) ?
                        mActionsHandler.obtainMessage(IMathWidgetActions.ERASER_UP, c) :
                        mActionsHandler.obtainMessage(IMathWidgetActions.PEN_UP, c);

                mActionsHandler.sendMessage(m);
            }

            @Override
            public void onPenAbort(boolean isEraser)
            {
                if (DBG) Log.d(TAG, "onPenAbort");

                final Message m = (isEraser) ?
                        mActionsHandler.obtainMessage(IMathWidgetActions.ERASER_ABORT) :
                        mActionsHandler.obtainMessage(IMathWidgetActions.PEN_ABORT);

                mActionsHandler.sendMessage(m);
            }
        });

        // A configuration change stops any running animation and schedules an unanimated re-solve
        // so the beautified layout fits the new view size.
        mMathView.setOnConfigurationChangedListener(new OnConfigurationChangedListener() {

            @Override
            public void configurationChanged() {
                if (DBG) Log.d(TAG, "configurationChanged");

                if (isState(WidgetState.ANIMATING))
                    mMathView.stopAnimation();
                
                // The configuration has changed so we force the beautification.
                solveWithDelay(false);
            }
        });

        // GridView initialization
        mGridView = (GridView) mathWidget.findViewWithTag("gridView");
        // The controller answers the grid view's buildGrid requests.
        mGridView.setListener(this);
    }

    @Override
    public void clear(final boolean withUndoRedo) {
        if (DBG) Log.d(TAG, "clear");

        // A pending CLEAR retry is dropped so repeated calls do not queue several clears.
        if (mActionsHandler.hasMessages(IMathWidgetActions.CLEAR))
            mActionsHandler.removeMessages(IMathWidgetActions.CLEAR);

        // While strokes or gestures are still pending, or an animation runs, the animation is
        // stopped and the clear is retried after SHORT_DELAY with the same undo flag.
        if (isBusy() || isState(WidgetState.ANIMATING)) {
            mMathView.stopAnimation();

            final Message msg = mActionsHandler.obtainMessage(IMathWidgetActions.CLEAR, Boolean.valueOf(withUndoRedo));
            mActionsHandler.sendMessageDelayed(msg, SHORT_DELAY);
        } else if (isState(WidgetState.IDLE) || isState(WidgetState.RECOGNIZING) || isState(WidgetState.SOLVING) || isState(WidgetState.ANIMATING)) {
            setState(WidgetState.CLEARED);

            // Exports are reset whether or not there is content to remove.
            if (isEmpty()) {
                _initializeExportResult();

            }
            else {
                _initializeExportResult();

                // Skipping the next recognition update keeps the recognition triggered by the
                // clear from refilling the exports, and the pending internal solve is canceled.
                mSkipRecognitionUpdate = true;
                mIsSolvedAndBeautified = false;
                mIsSolveRequested = false;

                cancelDelayedSolve();

                // Clearing the layout inside a committed Transaction makes it a single undoable
                // step when withUndoRedo is true.
                ModelLock lock = new ModelLock(mPage);
                Transaction tmp = new Transaction(mPage);

                mLayout.clear();

                tmp.commit();
                tmp.delete();

                // Without undo, the history is wiped after the clear and clients are told undo
                // state changed.
                if (!withUndoRedo) {
                    mPage.preventUndo();
                    mActionsHandler
                            .sendMessage(mActionsHandler.obtainMessage(IMathWidgetActions.UNDO_REDO_STATE_CHANGED));
                }

                lock.delete();

                if (mActionsHandler.hasMessages(IMathWidgetActions.CLEAR_VIEW))
                    mActionsHandler.removeMessages(IMathWidgetActions.CLEAR_VIEW);

                // The view itself is cleared later, after LONG_DELAY, replacing any earlier
                // pending CLEAR_VIEW.
                mActionsHandler.sendMessageDelayed(mActionsHandler.obtainMessage(IMathWidgetActions.CLEAR_VIEW, Boolean.valueOf(withUndoRedo)), LONG_DELAY);

                // With the content gone, an active angle-unit flag is reset and clients are told
                // trigonometric functions are no longer used.
                if (mIsAngleUnitUsed == true) {
                    mIsAngleUnitUsed = false;

                    mActionsHandler.sendMessage(mActionsHandler.obtainMessage(IMathWidgetActions.TRIGONOMETRIC_FUNCTION_USED, Boolean.valueOf(mIsAngleUnitUsed)));
                }
            }
        } else {
            if (DBG) Log.i(TAG, "clear cancelled, unable to proceed inside state: " + state());

        }
    }

    @Override
    public void clearView() {
        // Clears only what the MathView draws; the document model is untouched.
        mMathView.clear();
    }

    private boolean _open(android.content.Context ctx, final Uri file) {
        // A null Uri means a new temporary document.
        return _open(ctx, (file == null) ? null : file.getPath());
    }

    private boolean _open(android.content.Context ctx, final String file) {
        // A null path maps to a null File, which makes the last overload create a new temporary
        // document.
        return _open(ctx, file == null || file == "" ? null : new File(file));
    }

    private boolean _open(android.content.Context ctx, final File file) {
        if (DBG) Log.d(TAG, "_open: file = " + file);
        mUseUndoRedo = false;

        // Refused in RELEASED, so documents can be opened only after registerCertificate.
        if (isState(WidgetState.RELEASED))
        {
            if (DBG) Log.i(TAG, "_open cancelled, unable to proceed inside state: " + state());

            return false;
        }

        // Entering LOADING_DOCUMENT also resets the exports.
        setState(WidgetState.LOADING_DOCUMENT);

        File _inputFile;

        if (file == null)
        {
            if (DBG) Log.d(TAG, "_open: random file");

            // The temporary document lives in the app cache directory under a timestamped name and
            // is marked for deletion when the process exits.
            String path = ctx.getCacheDir().getAbsolutePath() + File.separator + TMP_FILENAME
                              + "-" + System.currentTimeMillis() + TMP_FILENAME_EXTENSION;

            if (DBG) Log.d(TAG, "_open: path = " + path);

            _inputFile = new File(path);
            _inputFile.deleteOnExit();
            mDocument = new Document(_inputFile);
        }
        else
        {
            if (DBG) Log.d(TAG, "_open: path = " + file.getAbsolutePath());

            // For an existing file the first recognitionEnd after loading returns to IDLE without
            // posting RECO_END.
            mSkipRecognitionUpdate = true;
            _inputFile = file;

            try {
                mDocument = new Document(_inputFile);
            } catch (EngineError e) {
                Log.d(TAG, "Fail to create a Document from specific file (" + file.getAbsolutePath() + ")");
                e.printStackTrace();

                return false;
            }
        }

        mDocument.addListener(this);

        // Creates the logical document from the file
        Page page;
        // Existing documents reuse their first page; new ones get a single page added.
        if (mDocument.hasPages())
        {
            page = _getPage();
        }
        else
        {
            page = mDocument.addPage();
        }

        mPage = page;
        mLayout = page.getLayout();

        // The controller listens to layout changes of this page.
        mLayout.addLayoutListener(this);

        Content content = page.getContent();
        mContent = content;

        // Create Active Area
        if (!content.activeAreaExist("MathArea"))
        {
            Extent activeAreaRect = new Extent(Float.MIN_VALUE, Float.MIN_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
            ActiveArea activeArea = content.addActiveArea(activeAreaRect, "MathArea");

            activeArea.delete();
            activeAreaRect.delete();
        }

        // Create the Content field
        if (!content.hasContentField("MathArea/MathContentField"))
        {
            if (DBG) Log.d(TAG, "_configureDocument: add content field to document (MathContentField)");

            // Failure to add the content field is only logged, and loading continues without it.
            try {
                content.addContentField("MathArea/MathContentField", ContentFieldType.MATH);
            } catch (EngineError e) {
                Log.d(TAG, e.getMessage());
                e.printStackTrace();
            }
        }

        content.addListener(this);

        // From here configure may run and style sheets may be applied.
        setState(WidgetState.READY_TO_CONFIGURE);

        _endDocumentLoading();

        return true;
    }

    private void _endDocumentLoading()
    {
        if (DBG) Log.d(TAG, "_endDocumentLoading");

        // The stylesheet is applied immediately, which the READY_TO_CONFIGURE state permits,
        // before the new pen is built.
        onSettingsChanged();
        
        // Holding mReleaseLock keeps unserialize from deleting the page or layout while the pen
        // and view are being attached.
        synchronized (mReleaseLock) {
            // Skipped if the Controller is released
            if (mPage != null && mLayout != null) {
                _configureMathPen(mPage);

                // The baseline guide is positioned from any content already in the loaded
                // document.
                final MathTree tree = _getCurrentMathTree();
                _updateBaselinePosition(tree);
                if (tree != null)
                    tree.delete();

                // The view starts rendering this layout and capturing ink into this pen.
                mMathView.enable(mLayout, mMathPen);
                // Undo history is wiped so the loaded content cannot be undone away.
                mPage.preventUndo();
            }
        }
        
        mIsWriting = true;
        // Clients are told to refresh their undo and redo buttons for the new document.
        mActionsHandler.sendMessage(mActionsHandler.obtainMessage(IMathWidgetActions.UNDO_REDO_STATE_CHANGED));

    }

    private MathTree _solve(final MathTree tree) {
        if (DBG) Log.d(TAG, "_solve");

        // A null or empty tree gives null, and callers then keep using the unsolved tree.
        if (tree == null)
            return null;

        final List<Node> mathNodes = tree.getNodesList();
        final int count = mathNodes.size();
        mathNodes.clear();

        if (count == 0)
            return null;

        MathTree solveTree = null;
        final MathSolver solver = new MathSolver();
        // Of the unit callbacks only angleUnitIsUsed acts: when the reported value differs from
        // the cached one, it is stored and TRIGONOMETRIC_FUNCTION_USED is posted.
        solver.setUnitListener(new IUnitListener() {

            @Override
            public void radianSelected() {

            }

            @Override
            public void degreeSelected() {

            }

            @Override
            public void unitChanged() {

            }

            @Override
            public void angleUnitIsUsed(boolean used) {
                if (mIsAngleUnitUsed != used) {
                    mIsAngleUnitUsed = used;

                    mActionsHandler.sendMessage(mActionsHandler.obtainMessage(IMathWidgetActions.TRIGONOMETRIC_FUNCTION_USED, Boolean.valueOf(mIsAngleUnitUsed)));
                }
            }
        });
        // The result tree is created before solving, so when the solver throws
        // IndexOutOfBoundsException the caller receives this tree without a solution rather than
        // null.
        solveTree = new MathTree();
        try {

            // Solving uses the cached decimal count, separator, angle unit and rounding mode; the
            // solution root becomes the new tree's nodes.
            Node solution = solver.solve(tree, mSettingsCache.getDecimalsCount().intValue(), mSettingsCache.getDecimalsSeparator(), mSettingsCache.getAngleUnit(), mSettingsCache.getRoundingMode());
            solveTree.setNodesTree(solution);

            solution.delete();
        } catch (IndexOutOfBoundsException e) {
            //We may have an incomplete input formula
            Log.d(TAG, "IndexOutOfBoundException: May be an incomplete formula");
        } finally {
            // The listener is detached before the solver is deleted.
            solver.setUnitListener(null);
            solver.delete();
        }

        return solveTree;
    }

    private MathTree _beautify(final MathTree tree) {
        if (DBG) Log.d(TAG, "_beautify");

        // Runs only in SOLVING; any other state returns null, which callers treat like a failed
        // beautification.
        if (!isState(WidgetState.SOLVING)) {
            if (DBG) Log.i(TAG, "_beautify cancelled, unable to proceed inside state: " + state());

            return null;
        }

        MathTree beautifyTree = null;
        // Symbol boxes are computed from the layout under the page lock, which is released before
        // the longer beautification step.
        final ModelLock lock = new ModelLock(mPage);
        final List<SymbolRectangles> symbols =
                MathTreeManipulator.computeSymbolBoxes(tree, mLayout);
        lock.delete();

        final Point size = mMathView.getCaptureSize();

        float viewWidth = size.getX();
        float viewHeight= size.getY();

        size.delete();

        // Each side is inset by a quarter of the view dimension times its padding ratio. Example:
        // an 800 by 400 view with all ratios 0.5 gives left 100, top 50, right 700, bottom 350, so
        // a 600 by 300 area starting at (100, 50).
        float l = viewWidth / 4 *  mSettingsCache.getPaddingRatioLeft();
        float t = viewHeight/ 4 * mSettingsCache.getPaddingRatioTop();
        float r = viewWidth - viewWidth / 4 * mSettingsCache.getPaddingRatioRight();
        float b = viewHeight - viewHeight/ 4 * mSettingsCache.getPaddingRatioBottom();

        final Rectangle area = new Rectangle(l, t, r - l, b - t);

        final Beautify beautify = new Beautify();

        try {
            // Any exception from beautification is swallowed and reported as null after freeing
            // the helper objects.
            beautifyTree = beautify.beautifyField(tree, symbols, area);
        } catch (IndexOutOfBoundsException e) {
            // We may have an incomplete input formula
            symbols.clear();
            beautify.delete();
            area.delete();
            return null;
        } catch (Throwable e) {
            symbols.clear();
            beautify.delete();
            area.delete();
            return null;
        }

        symbols.clear();
        beautify.delete();
        area.delete();
        return beautifyTree;
    }

    @Override
    public void solve() {
        if (DBG) Log.d(TAG, "solve");

        // Remove the delayed solve action
        if (mActionsHandler.hasMessages(IMathWidgetActions.SOLVE))
            mActionsHandler.removeMessages(IMathWidgetActions.SOLVE);

        // While strokes or gestures are pending the request is retried after LONG_DELAY.
        if (isBusy()) {
            if (DBG) Log.d(TAG, "solve delayed, isBusy");

            mActionsHandler.sendMessageDelayed(mActionsHandler.obtainMessage(IMathWidgetActions.SOLVE), LONG_DELAY);
            return;
        }

        // Beyond the busy check, an explicit solve runs only from IDLE.
        if (!isState(WidgetState.IDLE))
        {
            if (DBG) Log.i(TAG, "Solve cancelled, unable to proceed inside state: " + state());

            return;
        }

        setState(WidgetState.SOLVING);
        // The flag makes the result count as a requested solve; the call always solves, animates
        // and notifies listeners.
        mIsSolveRequested = true;
        _solveAndBeautified(true, true, true);
    }

    @Override
    public void internalSolve(final boolean animate) {
        if (DBG) Log.d(TAG, "internalSolve");

        // Listener begin and end notifications are sent only when solving follows recognition or
        // an animation.
        final boolean monitorState = isState(WidgetState.RECOGNIZING) || isState(WidgetState.ANIMATING);

        setState(WidgetState.SOLVING);

        boolean shouldAnimte = false;

        // After undo or redo the result is shown without animation, and the flag is consumed here.
        if (mUseUndoRedo) {
            // we don't want to animate the solution after an undo or a
            // redo.
            mUseUndoRedo = false;
        } else {
            shouldAnimte = animate;
        }
        boolean shouldSolveTheFormula = mIsSolveRequested;
        final RecognitionBeautification option = mSettingsCache.getBeautificationOption();

        // The formula is solved when requested or when the option is BeautifyFontifyAndSolve or
        // BeautifyDisabled; BeautifyFontify alone only beautifies.
        if (option == RecognitionBeautification.BeautifyFontifyAndSolve || option == RecognitionBeautification.BeautifyDisabled) {
            shouldSolveTheFormula |= true;
        }
        // Work happens only for the two fontify options or after an earlier solve. Example:
        // BeautifyDisabled with no prior solve sets shouldSolveTheFormula but does not call
        // _solveAndBeautified.
        if (option == RecognitionBeautification.BeautifyFontifyAndSolve
                || option == RecognitionBeautification.BeautifyFontify
                || mIsSolvedAndBeautified) {
            _solveAndBeautified(shouldSolveTheFormula, shouldAnimte, monitorState);
        }
    }

    private void _solveAndBeautified(final boolean shouldSolveTheFormula, final boolean animate,
            boolean monitorState) {
        if (DBG) Log.d(TAG, "_solveAndBeautified");

        // Every caller sets SOLVING first; another state here means something intervened, such as
        // a pen down, and the work is dropped.
        if (!isState(WidgetState.SOLVING))
        {
            if (DBG) Log.i(TAG, "Solve and beautify cancelled, unable to proceed inside state: " + state());

            return;
        }

        final MathTree tree = _getCurrentMathTree();
        if (!this.isEmpty() && tree != null) {
            MathTree resultingTree;

            // A non-null solve result replaces the parsed tree, which is deleted; otherwise the
            // parsed tree is used as it is.
            if (shouldSolveTheFormula) {
                resultingTree = _solve(tree);

                if (resultingTree != null) {
                    tree.delete();
                    mIsSolvedAndBeautified = true;
                } else {
                    resultingTree = tree;
                }
            } else {
                resultingTree = tree;
            }

            // Exports are refreshed from the solved tree before beautifying, so they hold the
            // solution even if beautification later fails.
            if (monitorState) {
                if (mOnRecognizerUpdateListener != null) {
                    mOnRecognizerUpdateListener.onRecognitionBegin();
                }
            }
            _updateExportResults(resultingTree);

            if (monitorState) {
                if (mOnRecognizerUpdateListener != null) {
                    mOnRecognizerUpdateListener.onRecognitionEnd();
                }
            }

            if (!this.isEmpty() && resultingTree != null) {
                // The beautified tree is a new object, so the input tree is deleted right after.
                final MathTree beauty = _beautify(resultingTree);
                resultingTree.delete();

                if (beauty == null) {
                    if (DBG) Log.w(TAG, "Parse failed");

                    setState(WidgetState.IDLE);
                } else {
                    // Exports are refreshed again so the symbol boxes come from the beautified
                    // layout.
                    _updateExportResults(beauty);

                    // The document update below triggers a new recognition pass; skipping it keeps
                    // that pass from overwriting these exports.
                    mSkipRecognitionUpdate = true;
                    _updateBaselinePosition(beauty);

                    // With animation the tree is handed to _animate, which deletes it later;
                    // otherwise the model is updated now and the widget returns to IDLE.
                    if (animate)
                        _animate(beauty);
                    else {
                        _updateDocModel(beauty);
                        beauty.delete();

                        setState(WidgetState.IDLE);
                    }
                }
            } else {
                if (DBG) Log.d(TAG, "solve canceled after solve: Empty Page");
                setState(WidgetState.IDLE);
            }
        } else {
            // With an empty page or no parsable tree, the widget returns to IDLE and exports are
            // rebuilt from the tree, or reset when it is null.
            if (DBG) Log.d(TAG, "solve canceled: Empty Page");
            setState(WidgetState.IDLE);
            if (monitorState) {
                if (mOnRecognizerUpdateListener != null) {
                    mOnRecognizerUpdateListener.onRecognitionBegin();
                }
            }
            _updateExportResults(tree);
            if (monitorState) {
                if (mOnRecognizerUpdateListener != null) {
                    mOnRecognizerUpdateListener.onRecognitionEnd();
                }
            }

        }
    }

    private void _animate(final MathTree tree)
    {
        if (DBG) Log.d(TAG, "_animate");

        // Without a view there is nothing to animate, so the tree is freed here.
        if (mMathView == null) {
            if (DBG) Log.d(TAG, "_animate cancelled, math view is null!");

            tree.delete();
            return;
        }

        // Posted so it runs after the current handler work; the state is checked again because a
        // pen down can leave SOLVING in between.
        mActionsHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!isState(WidgetState.SOLVING)) {
                    if (DBG) Log.i(TAG, "_animate cancelled, unable to proceed inside state: " + state());

                    tree.delete();
                    return;
                }

                // The model is updated when the animation starts, so the page changes while the
                // animation plays; when it ends the widget returns to IDLE only if still
                // ANIMATING, and the tree is freed at end or reset.
                mMathView.setAnimationListener(new IMathAnimationListener()
                {
                    @Override
                    public void onMathAnimationStart()
                    {
                        setState(WidgetState.ANIMATING);
                        _updateDocModel(tree);
                    }

                    @Override
                    public void onMathAnimationEnd()
                    {
                        if (isState(WidgetState.ANIMATING))
                        {
                            setState(WidgetState.IDLE);

                            mActionsHandler
                                    .sendMessage(mActionsHandler
                                            .obtainMessage(IMathWidgetActions.UNDO_REDO_STATE_CHANGED));
                        }
                        if (tree != null)
                        {
                            tree.delete();
                        }
                    }

                    @Override
                    public void onMathAnimationCanHide() {}

                    @Override
                    public void reset() {
                        if (tree != null)
                        {
                            tree.delete();
                        }
                    }
                });

                if (mPage.canUndo() || mPage.canRedo())
                {
                    mActionsHandler.sendMessage(mActionsHandler.obtainMessage(IMathWidgetActions.UNDO_REDO_STATE_CHANGED));
                }

                // The page is locked while nodes are read and handed to the view; their wrappers
                // are deleted once the animation has started.
                ModelLock lock = new ModelLock(mPage);

                List<Node> mathNodes = tree.getNodesList();

                mMathView.startAnimation(mLayout, mathNodes);

                for (Node node : mathNodes)
                    node.delete();

                lock.delete();
            }
        });
    }

    private void _updateDocModel(final MathTree tree) {
        if (DBG) Log.d(TAG, "_updateDocModel");

        // Glyphs are replaced by font rendering only for the two fontify options.
        final RecognitionBeautification option = mSettingsCache.getBeautificationOption();
        boolean fontify = option == RecognitionBeautification.BeautifyFontifyAndSolve
                || option == RecognitionBeautification.BeautifyFontify;

        final Update update = new Update(mPage);
        final ModelLock lock = new ModelLock(mPage);

        try {
            // Rewrites the math content field from the tree; on failure the skip flag is cleared
            // so the next recognition refreshes exports normally.
            update.updateDocModel(tree, "MathArea/MathContentField", fontify);
        } catch (IndexOutOfBoundsException e) {
            mSkipRecognitionUpdate = false;
            Log.d(TAG, "IndexOutOfBoundException: May be an incomplete formula");
        } catch (Exception e) {
            mSkipRecognitionUpdate = false;
            Log.d(TAG, "Exception: Error while attempting to update the document");
        } finally {
            lock.delete();
            update.delete();
            // Set in every case, so the pen treats the next strokes as a new writing session.
            mIsWriting = true;
        }
    }

    private void _updateExportResults(MathTree tree) {
        if (DBG) Log.d(TAG, "_updateExportResults");

        // Before configuration ends there is nothing meaningful to export, so the exports are
        // reset instead.
        if(isState(WidgetState.RELEASED) || isState(WidgetState.REGISTERED) || isState(WidgetState.REGISTERED)
            || isState(WidgetState.LOADING_DOCUMENT) || isState(WidgetState.READY_TO_CONFIGURE) || isState(WidgetState.CONFIGURING)) {
            _initializeExportResult();
            return;
        }

        if (null == tree) {
            _initializeExportResult();
            return;
        }

        // Get The root node
        Node rootNode = tree.getRootNode();
        if (null == rootNode) {
            _initializeExportResult();
            return;
        }

        // Export as MathML
        String mathML = com.evtatec.atk.math.Export.exportMath(rootNode, OutputFormat.MATHML);

        // Export as LaTeX
        String laTeX = com.evtatec.atk.math.Export.exportMath(rootNode, OutputFormat.LATEX);

        // Export as text
        String text = com.evtatec.atk.math.Export.exportMath(rootNode, OutputFormat.TEXT);

        // Release the rootNode
        rootNode.delete();

        // The symbol list covers every node of the tree, not just the root.
        List<Symbol> symbols = _getResultAsSymbolsList(tree);

        // A new Export replaces the old one in a single assignment, so getters see either the old
        // or the new set, never a mix.
        mExportResults = new Export(laTeX, mathML, text, symbols);
    }

    private void _initializeExportResult() {
        // Empty results: empty text and LaTeX, an empty math element and an empty symbol list.
        mExportResults = new Export("", "<math xmlns='http://www.w3.org/1998/Math/MathML'></math>", "", new ArrayList<Symbol>());
    }

    private MathTree _getCurrentMathTree() {
        if (DBG) Log.d(TAG, "_getCurrentMathTree");

        // Before a document is loaded there is no page to parse, so null is returned.
        if (isState(WidgetState.RELEASED) || isState(WidgetState.REGISTERED) || isState(WidgetState.LOADING_DOCUMENT))
        {
            if (DBG) Log.i(TAG, "_getCurrentMathTree cancelled, unable to proceed inside state: " + state());

            return null;
        }

        MathTree pubTree = null;
        final ModelLock lock = new ModelLock(mDocument);

        if (mPage != null && mContent != null && mContent.hasContentField("MathArea/MathContentField")) {
            MathTree privTree = new MathTree(mPage);
            // The tree is returned only if the content field parses; the caller owns it and must
            // delete it.
            if (privTree.parse("MathArea/MathContentField")) {
                pubTree = privTree;
            } else {
                privTree.delete();
            }
        }

        lock.delete();

        return pubTree;
    }

    // *****************************************************************************
    // Undo/Redo Methods
    // *****************************************************************************
    public boolean canUndo()
    {
        // Undo is reported unavailable in REGISTERED, while animating, or without a page.
        final boolean result = !isState(WidgetState.REGISTERED) && !isState(WidgetState.ANIMATING) && mPage != null
                && mPage.canUndo();

        if (DBG) Log.d(TAG, "canUndo: " + result);

        return result;
    }

    public boolean canRedo()
    {
        // Same rules as canUndo, applied to redo.
        final boolean result = !isState(WidgetState.REGISTERED) && !isState(WidgetState.ANIMATING) && mPage != null
                && mPage.canRedo();

        if (DBG) Log.d(TAG, "canRedo: " + result);

        return result;
    }

    public void undo()
    {
        if (DBG) Log.d(TAG, "undo");

        // While solving, animating or busy, the call re-posts itself to the handler and keeps
        // retrying until the widget is IDLE and idle.
        if (isState(WidgetState.ANIMATING) || isState(WidgetState.SOLVING) || isBusy())
        {
            mActionsHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (DBG) Log.d(TAG, "undo delayed");

                    undo();
                }
            });
            return;
        }

        if (isState(WidgetState.IDLE))
        {
            // Unless the option is BeautifyFontifyAndSolve, the recognition that follows the undo
            // goes back to IDLE without posting RECO_END, so no delayed solve is scheduled.
            mSkipRecognitionUpdate = !(mSettingsCache.getBeautificationOption() == RecognitionBeautification.BeautifyFontifyAndSolve);

            mUseUndoRedo = true;
            mIsSolvedAndBeautified = false;
            mIsSolveRequested = false;

            ModelLock lock = new ModelLock(mPage);

            mPage.undo();

            lock.delete();

            // An emptied page puts the baseline guide back to its default position.
            if (isEmpty())
            {
                _resetBaselinePosition();
            }
        }
        else
        {
            if (DBG) Log.i(TAG, "redo cancelled, unable to proceed inside state: " + state());

        }
    }

    public void redo()
    {
        if (DBG) Log.d(TAG, "redo");

        // Same retry rule as undo.
        if (isState(WidgetState.ANIMATING) || isState(WidgetState.SOLVING) || isBusy())
        {
            mActionsHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (DBG) Log.d(TAG, "redo delayed");

                    redo();
                }
            });
            return;
        }

        if (isState(WidgetState.IDLE))
        {
            // Same skip rule as undo, so redone content is solved again only under
            // BeautifyFontifyAndSolve.
            mSkipRecognitionUpdate = !(mSettingsCache.getBeautificationOption() == RecognitionBeautification.BeautifyFontifyAndSolve);

            mUseUndoRedo = true;
            mIsSolvedAndBeautified = false;
            mIsSolveRequested = false;

            ModelLock lock = new ModelLock(mPage);

            mPage.redo();

            lock.delete();
        }
        else
        {
            if (DBG) Log.i(TAG, "redo cancelled, unable to proceed inside state: " + state());

        }
    }

    private File _saveAsFile()
    {
        if (DBG) Log.d(TAG, "_saveAsFile");

        // Saving requires a configured document; earlier states return null.
        if(isState(WidgetState.RELEASED) || isState(WidgetState.REGISTERED) || isState(WidgetState.LOADING_DOCUMENT)
            || isState(WidgetState.READY_TO_CONFIGURE) || isState(WidgetState.CONFIGURING)) {

            if (DBG) Log.i(TAG, "_saveAsFile cancelled, unable to proceed inside state: " + state());

            return null;
        }

        // The save completes asynchronously; the thread waits up to TIMEOUT_DOCUMENT_SAVE for
        // documentSaved to notify and then returns the file even if no notification came.
        mDocument.save();

        synchronized (mSynchronizationSave) {
            try {
                mSynchronizationSave.wait(TIMEOUT_DOCUMENT_SAVE);
            }
            catch (InterruptedException e) {
                // An interrupted wait returns null rather than a file that may be incomplete.
                Log.e(TAG, "serialize: interrupted exception while waiting for the Document to be saved");
                return null;
            }

        }

        return mDocument.getFile();
    }

    /**
     * Serialize the Controller.
     *
     * @return A byte array which contains the whole states of the controller
     */
    public byte[] serialize(final android.content.Context ctx)
    {
        if (DBG) Log.d(TAG, "serialize");

        byte[] body = null;

        // Save the Document to a File
        File file = _saveAsFile();

        if (DBG) Log.d(TAG, "serialize: from path = " + file.getAbsolutePath());

        // Read from the File
        FileInputStream fis;

        try {
            fis = new FileInputStream(file);

            // Initialize a buffer with a size according to the file size
            body = new byte[(int) file.length()];
            // Read the data
            fis.read(body);
            // Close the stream
            fis.close();
        }
        catch (FileNotFoundException e) {
            if (DBG) Log.d(TAG, "serialize: Fail to save the content of the Document (file not found)");

            e.printStackTrace();
        }
        catch (IOException e) {
            if (DBG) Log.d(TAG, "serialize: Fail to write the MathWidget content");

            e.printStackTrace();
        }
        finally {
            if (DBG) Log.d(TAG, "serialize: done");

            // Returns the bytes read, or null when the file could not be opened or read.
            return body;
        }
    }

    /**
     * Un-Serialize the controller.
     *
     * @param content
     *            The previous content of the controller.
     * @return <code>true</code> if the content is the unserialize successfully
     */
    public boolean unserialize(final android.content.Context ctx, final byte[] content)
    {
        if (DBG) Log.d(TAG, "unserialize");

        boolean result = false;

        // Pending content changes are synchronized and queued messages canceled before the current
        // document is torn down.
        if (mContent != null)
            mContent.sync();

        // Cancel all the pending messages.
        mActionsHandler.removeMessages();

        // REGISTERED only permits LOADING_DOCUMENT next; a RELEASED controller stays released and
        // _open then refuses to load.
        if (!isState(WidgetState.RELEASED))
            setState(WidgetState.REGISTERED);

        // Under mReleaseLock the view stops using the pen and layout before both are deleted, so
        // isEmpty, isBusy and restyling cannot touch freed objects.
        synchronized (mReleaseLock) {
            mMathView.disable();

            // free math pen
            _releaseMathPen();

            // Delete the current Document
            _deleteDocument();
        }

        // Create a file using the saved data
        String path = ctx.getCacheDir().getAbsolutePath() + File.separator + TMP_FILENAME
                     + "-" + System.currentTimeMillis() + TMP_FILENAME_EXTENSION;

        if (DBG) Log.d(TAG, "unserialize: to path = " + path);

        File file = new File(path);

        FileOutputStream fos;

        try {
            // The bytes are written to a new timestamped cache file, which becomes the document's
            // backing file.
            fos = new FileOutputStream(file);
            fos.write(content);
            fos.flush();
            fos.close();

            // Open it
            result = _open(ctx, file);
            // The recognition triggered by the reopened content returns to IDLE without scheduling
            // a solve.
            mSkipRecognitionUpdate = true;

            // The new content has no search directories yet, so every stored path is added.
            if (mContent != null)
                for (final String res : mResourcesPath)
                    mContent.addConfigurationSearchDir(res);

            // Moves straight from READY_TO_CONFIGURE to IDLE; configure is not called here.
            setState(WidgetState.IDLE);

            // Exports are rebuilt from the reopened content at once rather than waiting for
            // recognition.
            updateExportResultsFromBeautificationState();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    private void updateExportResultsFromBeautificationState() {
        // Under BeautifyFontifyAndSolve the solved tree is exported, otherwise the parsed one;
        // with no parsable tree the exports are reset.
        MathTree tree = _getCurrentMathTree();

        if (tree != null) {
            // Solve a second time if asked by user
            if (mSettingsCache.getBeautificationOption() == RecognitionBeautification.BeautifyFontifyAndSolve) {

                MathTree solveResult = _solve(tree);

                if (null == solveResult) {
                    if (DBG)
                        Log.e(TAG, "solve tree is null");
                } else {
                    tree.delete();
                    tree = solveResult;
                }
            }

            _updateExportResults(tree);

            tree.delete();

        } else
            _initializeExportResult();
    }

    // *****************************************************************************
    // Setters / Getters
    // *****************************************************************************
    public void setTypeface(final Typeface typeface)
    {
        if (DBG) Log.d(TAG, "setTypeface");

        // If the new typeface is same as the previous one we just ignore it.
        if (typeface == null || (mSettingsCache.getTypeface() != null && mSettingsCache.getTypeface() == typeface))
        {
            return;
        }

        // Crate a unique name for the font
        final String name = "myfont-" + System.currentTimeMillis();
        // Add the font to the font manager (will use it later when apply the
        // style)
        FontManager.addTypeface(name + "-Regular", typeface);
        // Save the new Typeface
        mSettingsCache.setTypeface(typeface, name);

        // The restyle is debounced, so several setters in a row cause one stylesheet rebuild.
        _onSettingsChanged();
    }

    public void setItalicTypeface(final Typeface typeface)
    {
        if (DBG) Log.d(TAG, "setItalicTypeface");

        // If the new typeface is same as the previous one we just ignore it.
        if (typeface == null
                || (mSettingsCache.getItalicTypeface() != null && mSettingsCache
                        .getItalicTypeface() == typeface))
        {
            return;
        }

        // Crate a unique name for the font
        final String name = "myfont-" + System.currentTimeMillis();
        // Add the font to the font manager (will use it later when apply the
        // style)
        FontManager.addTypeface(name + "-Italic", typeface);
        // Save the new Typeface
        mSettingsCache.setItalicTypeface(typeface, name);

        _onSettingsChanged();
    }

    public void setBaselineColor(final int baselineColor)
    {
        if (DBG) Log.d(TAG, "setBaselineColor");

        // Baseline appearance lives only in the grid view and is not part of the cached settings.
        if (mGridView != null)
            mGridView.setBaselineColor(baselineColor);
    }

    public void setBaselineThickness(final int baselineThickness)
    {
        if (DBG) Log.d(TAG, "setBaselineThickness");

        if (mGridView != null)
            mGridView.setBaselineThickness(baselineThickness);
    }

    public void setBaselineStyle(final DashPathEffect baselineStyle)
    {
        if (DBG) Log.d(TAG, "setBaselineStyle");

        if (mGridView != null)
            mGridView.setBaselineStyle(baselineStyle);
    }

    /**
     * Set text color.
     *
     * @param color
     *            the text color
     */
    public void setTextColor(final int color)
    {
        if (DBG) Log.d(TAG, "setTextColor");

        // An unchanged color causes no restyle.
        if (color == mSettingsCache.getTextColor().intValue())
        {
            return;
        }

        mSettingsCache.setTextColor(color);

        _onSettingsChanged();
    }

    /**
     * Set ink color and alpha.
     *
     * @param color
     *            the stroke color
     */
    public void setInkColor(final int color)
    {
        if (DBG) Log.d(TAG, "setInkColor");

        // If the new color is same as the previous one we just ignore it.
        if (color == mSettingsCache.getInkColor().intValue())
        {
            return;
        }

        mSettingsCache.setInkColor(color);

        _onSettingsChanged();
    }

    /**
     * Sets the color for the ink when they are in transient state.
     *
     * @param color
     */
    public void setTransientTextColor(final int color)
    {
        if (DBG) Log.d(TAG, "setTransientTextColor");

        // If the new color is same as the previous one we just ignore it.
        if (color == mSettingsCache.getTransientTextColor().intValue())
        {
            return;
        }

        mSettingsCache.setTransientTextColor(color);

        _onSettingsChanged();
    }

    /**
     * Set ink thickness.
     *
     * @param thickness
     *            stroke thickness
     */
    public void setInkThickness(final int thickness)
    {
        if (DBG) Log.d(TAG, "setInkThickness");

        // If the new thickness is same as the previous one we just ignore it.
        if (thickness == mSettingsCache.getInkThickness().intValue())
        {
            return;
        }

        mSettingsCache.setInkThickness(thickness);

        _onSettingsChanged();
    }

    public void setPaddingRatio(final float left, final float top, final float right, final float bottom)
    {
        if (DBG) Log.d(TAG, "setPaddingRatio");

        // If the new padding is same as the previous one we just ignore it.
        if (left == mSettingsCache.getPaddingRatioLeft() && top == mSettingsCache.getPaddingRatioTop() && right == mSettingsCache.getPaddingRatioRight()&& bottom == mSettingsCache.getPaddingRatioBottom())
        {
            return;
        }

        mSettingsCache.setPaddingRatioLeft(left);
        mSettingsCache.setPaddingRatioTop(top);
        mSettingsCache.setPaddingRatioRight(right);
        mSettingsCache.setPaddingRatioBottom(bottom);

        // The grid view receives the same ratios so its guides match the beautification area
        // computed in _beautify.
        mGridView.setPaddingRatioLeft(left);
        mGridView.setPaddingRatioTop(top);
        mGridView.setPaddingRatioRight(right);
        mGridView.setPaddingRatioBottom(bottom);

        // A re-solve without animation relays out the formula inside the new padding.
        solveWithDelay(false);
    }

    /**
     * Set the number of decimal to round the decimal numbers.
     *
     * @param count
     *            the number of decimals
     */
    public void setDecimalsCount(final int count)
    {
        if (DBG) Log.d(TAG, "setDecimalsCount");

        // If the new count is same as the previous one we just ignore it.
        if (count == mSettingsCache.getDecimalsCount().intValue())
        {
            return;
        }

        mSettingsCache.setDecimalsCount(count);

        // A re-solve without animation rounds the displayed result to the new count.
        solveWithDelay(false);
    }

    /**
     * Sets the beautification option used once the user stops writing.
     *
     * @param beautification
     */
    public void setBeautificationOption(final RecognitionBeautification beautification) {
        if (DBG) Log.d(TAG, "setBeautificationOption");

        if (beautification != mSettingsCache.getBeautificationOption()) {
            // The new option takes effect through a re-solve without animation.
            mSettingsCache.setBeautificationOption(beautification);
            solveWithDelay(false);
        }
    }

    public MathWidgetApi.RoundingMode getRoundingMode() {
        // Any mode other than Rounding reports TRUNCATION.
        return mSettingsCache.getRoundingMode() == RoundingMode.Rounding ? MathWidgetApi.RoundingMode.ROUNDING
                : MathWidgetApi.RoundingMode.TRUNCATION;
    }

    /**
     * Sets the rounding used by the solver.
     * @param mode
     */
    public void setRoundingMode(final MathWidgetApi.RoundingMode mode) {
        if (DBG) Log.d(TAG, "setRoundingMode");
        // Only TRUNCATION maps to truncation; any other value, null included, maps to rounding.
        RoundingMode roundingMode = (mode == MathWidgetApi.RoundingMode.TRUNCATION) ? RoundingMode.Truncation
                : RoundingMode.Rounding;

        if (roundingMode != mSettingsCache.getRoundingMode()) {
            mSettingsCache.setRoundingMode(roundingMode);
            solveWithDelay(false);
        }
    }

    /**
     * Sets the angle unit used by the solver.
     * @param unit
     */
    public void setAngleUnit(final MathWidgetApi.AngleUnit unit) {
        if (DBG) Log.d(TAG, "setAngleUnit");

        // Only RADIAN maps to radians; any other value, null included, maps to degrees.
        AngleUnit angleUnit = unit == MathWidgetApi.AngleUnit.RADIAN ? AngleUnit.AngleRadian
                : AngleUnit.AngleDegree;

        if (angleUnit != mSettingsCache.getAngleUnit()) {
            mSettingsCache.setAngleUnit(angleUnit);
            solveWithDelay(false);
        }
    }

    public MathWidgetApi.AngleUnit getAngleUnit() {
        // Any unit other than degrees reports RADIAN.
        return mSettingsCache.getAngleUnit() == AngleUnit.AngleDegree ? MathWidgetApi.AngleUnit.DEGREE
                : MathWidgetApi.AngleUnit.RADIAN;
    }

    /**
     * Sets the palm rejection mode.
     * @param isPalmRejection
     */
    public void setPalmRejectionEnabled(final boolean isPalmRejection) {
        // Forwarded to the view, which owns touch filtering.
        mMathView.setPalmRejectionEnabled(isPalmRejection);
    }

    /**
     * Sets the current device hand side used.
     * @param isPalmRejectionLeftHanded
     */
    public void setPalmRejectionLeftHanded(final boolean isPalmRejectionLeftHanded) {
        mMathView.setPalmRejectionLeftHanded(isPalmRejectionLeftHanded);
    }

    /**
     * Check if the page is empty or not.
     *
     * @return <code>true</code> if the page is empty, <code>false</code>
     *         otherwise
     */
    public boolean isEmpty()
    {
        if (DBG) Log.d(TAG, "isEmpty");

        synchronized (mReleaseLock) {

            // Before configuration ends the page is reported empty.
            if(isState(WidgetState.RELEASED) || isState(WidgetState.REGISTERED) || isState(WidgetState.LOADING_DOCUMENT)
                    || isState(WidgetState.READY_TO_CONFIGURE) || isState(WidgetState.CONFIGURING)) {

                if (DBG) Log.i(TAG, "isEmpty cancelled, unable to proceed inside state: " + state());

                return true;
            }
            return _isEmpty();
        }
    }

    boolean _isEmpty()
    {
        if (DBG) Log.d(TAG, "_isEmpty");

        // Empty only when the ink sampler holds no pending strokes and the layout has no items.
        // Example: strokes captured but not yet in the layout make the page non-empty.
        final ModelLock lock = new ModelLock(mPage);

        boolean value = (mInkSampler == null) || (mInkSampler.getStrokeCount() == 0);

        final Selection selection = new Selection(mLayout);

        try
        {
            selection.selectAll();
            value &= selection.isEmpty();

        }
        finally
        {
            selection.delete();
            lock.delete();
        }

        return value;
    }

    public boolean isBusy() {
        if (DBG) Log.d(TAG, "isBusy");

        synchronized (mReleaseLock) {

            // Before configuration ends the widget reports busy, so solve, clear and
            // saveRestoreContent keep retrying until configuration completes.
            if(isState(WidgetState.RELEASED) || isState(WidgetState.REGISTERED) || isState(WidgetState.LOADING_DOCUMENT)
                    || isState(WidgetState.READY_TO_CONFIGURE) || isState(WidgetState.CONFIGURING)) {

                if (DBG) Log.i(TAG, "isBusy cancelled, unable to proceed inside state: " + state());

                return true;
            }
            return _isBusy();
        }
    }

    boolean _isBusy() {
        if (DBG) Log.d(TAG, "_isBusy");

        boolean value = false;

        final ModelLock lock = new ModelLock(mPage);

        // Busy while a gesture decision is pending or the content field still has processing
        // pending; an EngineError from that query also counts as busy.
        if (mGestureProcessor != null)
            value = mGestureProcessor.isGesturePending();

        if (mContent.hasContentField("MathArea/MathContentField")) {
            try {
                value |= mContent.isProcessPending("MathArea/MathContentField");
            } catch (EngineError e) {
                value = true;
            }
        }

        lock.delete();

        return value;
    }

    private void _onSettingsChanged()
    {
        if (DBG) Log.d(TAG, "_onSettingsChanged");

        // Debounce: each change restarts the LONG_DELAY timer, so a burst of setter calls produces
        // one restyle.
        if (mActionsHandler.hasMessages(IMathWidgetActions.SETTINGS_CHANGED))
            mActionsHandler.removeMessages(IMathWidgetActions.SETTINGS_CHANGED);

        mActionsHandler.sendMessageDelayed(mActionsHandler.obtainMessage(IMathWidgetActions.SETTINGS_CHANGED), LONG_DELAY);
    }

    @Override
    public void onSettingsChanged()
    {
        if (DBG) Log.d(TAG, "onSettingsChanged");

        // Get snapshot
        final int ink_thickness = mSettingsCache.getInkThickness();
        final int ink_color = mSettingsCache.getInkColor();
        final int text_color = mSettingsCache.getTextColor();
        final int transient_text_color = mSettingsCache.getTransientTextColor();
        final String font = mSettingsCache.getTypefaceName();
        final String italic_font = mSettingsCache.getItalicTypefaceName();

        // Synch any remaining changes
        if (mContent != null)
            mContent.sync();

        synchronized (mReleaseLock) {
            _applyStyleSheet(ink_thickness, ink_color, text_color, transient_text_color, font, italic_font);
        }
    }

    private void _applyStyleSheet(final float ink_thickness, final int ink_color, final int text_color, final int transient_color, final String font, final String italic_font) {
        if (DBG) Log.d(TAG, "_applyStyleSheet");

        // Without a document there is no stylesheet to set.
        if (isState(WidgetState.RELEASED) || isState(WidgetState.REGISTERED) || isState(WidgetState.LOADING_DOCUMENT))
        {
            if (DBG) Log.i(TAG, "_applyStyleSheet cancelled, unable to proceed into state: " + state());

            return;
        }


        // Color to string
        String strInkColor = String.format("#%06XFF", (0xFFFFFF & ink_color));
        String strTextColor = String.format("#%06XFF", (0xFFFFFF & text_color));
        String strTransientColor= String.format("#%06XFF", (0xFFFFFF & transient_color));

        StringBuilder stylesheet = new StringBuilder();

        // The rules style raw ink and strokes with vendor-prefixed pen properties, then glyph
        // color and the regularstyle, italicstyle, transientstyle and invisiblestyle classes that
        // the pen and addSymbols refer to by name.
        stylesheet.append("ink { -myscript-pen-width: " + ink_thickness
                + "; -myscript-pen-fill-color: " + strInkColor + "; } ");

        stylesheet.append("stroke { -myscript-pen-brush: FeltPen; -myscript-pen-fill-color: "
                + strInkColor + "; color: " + strInkColor + "; } ");

        stylesheet.append("glyph { color: " + strTextColor + ";} ");

        stylesheet.append(".regularstyle { font-style: normal; font-family: " + font + "; } ");
        stylesheet.append(".italicstyle { font-style: italic; font-family: " + italic_font + "; } ");
        stylesheet.append(".transientstyle { color: " + strTransientColor + "; font-style: regular; font-family: " + font + "; } ");
        stylesheet.append(".invisiblestyle { color: #00000000; } ");

        ModelLock lock = new ModelLock(mDocument);

        // The stylesheet is replaced under the document lock.
        mDocument.setStyleSheetFromString(stylesheet.toString());

        if (mMathPen != null)
            mMathPen.setStyleSelector(mMathPen.getStyleSelector());

        lock.delete();
    }

    private Page _getPage() {
        // Only the first page is used, matching _open, which creates at most one page.
        return (mDocument != null && mDocument.hasPages()) ? mDocument.getPage(0) : null;
    }

    private void _setBaselinePosition(final ReferenceLineInfos infos) {
        // Posted to the handler; a null value means the default reference line.
        mActionsHandler.sendMessage(mActionsHandler.obtainMessage(IMathWidgetActions.UPDATE_REFERENCE_LINE, infos));
    }

    private void _updateBaselinePosition(final MathTree tree) {
        if (DBG) Log.d(TAG, "_updateBaselinePosition");

        if (tree != null) {
            final Node node = tree.getRootNode();

            if (node != null) {

                // The root's baseline and midline shift are passed as one point through the
                // transform, so x holds the baseline and y the midline shift, both in view pixels.
                final Point p = mTransform.map(node.getBaseline(), node.getMidlineShift());

                float baseline = p.getX();
                float midlineshift = p.getY();
                p.delete();

                node.delete();

                // A null tree or root leaves the guide where it was.
                _setBaselinePosition(new ReferenceLineInfos(baseline, midlineshift));
            }
        }
    }

    private void _resetBaselinePosition() {
        _setBaselinePosition(null);
    }

    public void setDevOption(final boolean enable) {
        // Posted to the handler, which applies it to the grid view.
        mActionsHandler.sendMessage(mActionsHandler.obtainMessage(IMathWidgetActions.UPDATE_DEV_OPTION, Boolean.valueOf(enable)));
    }


	@Override
    public GridParam buildGrid(int width, int height) {
        if (DBG) Log.d(TAG, "buildGrid");

        // Only when the grid parameters change is the default baseline set to three fifths of the
        // height, using integer division; for example height 500 gives 300 and height 501 also
        // gives 300.
        if (mGridParam.buildGrid(width, height)) {
			mDefaultReferenceLine.setBaseLine((height * 3) / 5);
			mDefaultReferenceLine.setMidlineshift(0.0f);

			mReferenceLineInfos.setBaseLine(mDefaultReferenceLine.getBaseLine());
			mReferenceLineInfos.setMidlineshift(mDefaultReferenceLine.getMidlineshift());

			// The current line is reset to the default and pushed to the grid.
			mGridView.updateBaseline(mReferenceLineInfos.getBaseLine(), mReferenceLineInfos.getMidlineshift());
		}

		return mGridParam;
	}

	// *****************************************************************************
    // Content listener methods
    // *****************************************************************************
    @Override
    public void configurationStart(Content content, String containerName)
    {
        if (DBG) Log.d(TAG, "configurationStart: " + containerName);

        // Every engine callback deletes the wrappers it receives; the controller never keeps them.
        if (content != null)
            content.delete();

        mActionsHandler.sendMessage(mActionsHandler.obtainMessage(IMathWidgetActions.RECO_CONFIGURATION_BEGIN));
    }

    @Override
    public void configurationEnd(Content content, String containerName)
    {
        if (DBG) Log.d(TAG, "configurationEnd: " + containerName);

        if (content != null)
            content.delete();

        // Only CONFIGURING moves to IDLE here; a reconfiguration that started from IDLE already
        // left CONFIGURING, or never entered it.
        if (isState(WidgetState.CONFIGURING)) {
            setState(WidgetState.IDLE);
        }

        // Exports are rebuilt from existing content once the recognizer is configured, honoring
        // the current beautification option.
        updateExportResultsFromBeautificationState();

        mActionsHandler.sendMessage(mActionsHandler.obtainMessage(IMathWidgetActions.RECO_CONFIGURATION_END));
    }


    @Override
    public void recognitionStart(Content content, String containerName)
    {
        if (DBG) Log.d(TAG, "recognitionStart: fieldName = " + containerName);

        if (content != null)
            content.delete();

         // Notifications are sent only once the widget is configured; earlier starts are ignored.
         if (isState(WidgetState.RECOGNIZING) || isState(WidgetState.IDLE) || isState(WidgetState.CLEARED)
             || isState(WidgetState.SOLVING) || isState(WidgetState.ANIMATING)) {

            if (mOnRecognizerUpdateListener != null) {
                mOnRecognizerUpdateListener.onRecognitionBegin();
            }

            // Unless skipping, mIsWriting follows mUseUndoRedo: false during normal recognition,
            // true after an undo or redo.
            if (mSkipRecognitionUpdate == false)
                mIsWriting = mUseUndoRedo;

        } else {
            if (DBG) Log.i(TAG, "recognitionStart cancelled, unable to proceed inside state: " + state());
        }
    }

    @Override
    public void recognitionUpdate(Content content, String selector, ContentFieldType type)
    {
        if (DBG) Log.d(TAG, "recognitionUpdate: fieldName = " + selector);

        if (null != content)
            content.delete();

        // nothing to do here
    }

    @Override
    public void recognitionEnd(Content content, String containerName)
    {

        if (DBG) Log.d(TAG, "recognitionEnd: fieldName = " + containerName);

        if (content != null)
            content.delete();

        // Recognition ends arriving before configuration finishes are ignored.
        if (!isState(WidgetState.RECOGNIZING) && !isState(WidgetState.IDLE) && !isState(WidgetState.CLEARED) && !isState(WidgetState.SOLVING) && !isState(WidgetState.ANIMATING))
        {
            if (DBG) Log.i(TAG, "recognitionEnd cancelled, unable to proceed inside state: " + state());

            return;
        }

        // Exports are refreshed from the raw parse unless a solved result is showing or this pass
        // was caused by the controller's own edit.
        if (!mIsSolvedAndBeautified && !mSkipRecognitionUpdate) {
            MathTree tree = _getCurrentMathTree();
            _updateExportResults(tree);
            if (tree != null)
                tree.delete();
        }

        if (mOnRecognizerUpdateListener != null)
            mOnRecognizerUpdateListener.onRecognitionEnd();


        // While work is still pending the widget goes back to IDLE and waits for the next
        // recognitionEnd to finish the job.
        if (_isBusy()) {
            if (DBG) Log.d(TAG, "recognitionEnd cancelled, is busy");

            setState(WidgetState.IDLE);
            return;
        }

        if (!isState(WidgetState.RECOGNIZING)) {
            setState(WidgetState.RECOGNIZING);
        }

        // The baseline guide follows the recognized content, or returns to default on an empty
        // page.
        if (_isEmpty()) {
            _resetBaselinePosition();
        } else {
            final MathTree tree = _getCurrentMathTree();
            _updateBaselinePosition(tree);
            if (tree != null)
                tree.delete();
        }

        mActionsHandler.sendMessage(mActionsHandler.obtainMessage(IMathWidgetActions.UNDO_REDO_STATE_CHANGED));

        // A skipped pass consumes the flag and ends in IDLE; otherwise RECO_END is posted to the
        // handler.
        if (mSkipRecognitionUpdate) {
            mSkipRecognitionUpdate = false;
            setState(WidgetState.IDLE);
        } else {
            mActionsHandler.sendMessage(mActionsHandler.obtainMessage(IMathWidgetActions.RECO_END));
        }
    }

    @Override
    public void recognitionStart(Content content, ActiveArea activeArea)
    {
        // Active-area and page level recognition events carry nothing the controller uses; their
        // wrappers are only freed.
        if (DBG) Log.d(TAG, "recognitionStart: activeArea");

        if (null != content)
            content.delete();

        if (null != activeArea)
            activeArea.delete();
    }

    @Override
    public void recognitionEnd(Content content, ActiveArea activeArea)
    {
        if (DBG) Log.d(TAG, "recognitionEnd: activeArea");

        if (null != content)
            content.delete();

        if (null != activeArea)
            activeArea.delete();
    }

    @Override
    public void recognitionStart(Content content, Page page)
    {
        if (DBG) Log.d(TAG, "recognitionStart: page");

        if (null != content)
            content.delete();

        if (null != page)
            page.delete();
    }

    @Override
    public void recognitionEnd(Content content, Page page)
    {
        if (DBG) Log.d(TAG, "recognitionEnd: page");

        if (null != content)
            content.delete();

        if (null != page)
            page.delete();
    }

    @Override
    public void onError(Content content, String containerName, int errorCode)
    {
        if (DBG) Log.e(TAG, "onError: " + containerName + " " + new EngineError(errorCode).getMessage());


        if (null != content)
            content.delete();

        // The error code is turned into a message and posted as RECO_CONFIGURATION_ERROR for the
        // configure listener.
        final String msg = new EngineError(errorCode).getMessage();
        mActionsHandler.sendMessage(mActionsHandler.obtainMessage(IMathWidgetActions.RECO_CONFIGURATION_ERROR, msg));
    }

    // *****************************************************************************
    // Document listener methods
    // *****************************************************************************

    @Override
    public void documentSavedToTemp(Document document, boolean succeeded)
    {
        if (DBG) Log.d(TAG, "documentSavedToTemp : success = " + succeeded);

        if (document != null)
            document.delete();

        // Wakes any thread waiting on mSynchronizationSaveToTemp, whatever the success flag.
        synchronized (mSynchronizationSaveToTemp) {
            mSynchronizationSaveToTemp.notifyAll();
        }
    }

    @Override
    public void documentSaved(Document document, boolean succeeded)
    {
        if (DBG) Log.d(TAG, "documentSaved : success = " + succeeded);

        if (document != null)
            document.delete();

        // Wakes _saveAsFile whether or not the save succeeded; the success flag is only logged.
        synchronized (mSynchronizationSave) {
            mSynchronizationSave.notifyAll();
        }
    }

    @Override
    public void documentSavedAs(Document document, String fileName, boolean succeeded)
    {
        if (DBG) Log.d(TAG, "documentSavedAs : filename = " + fileName + " success = " + succeeded);

        if (document != null)
            document.delete();
    }

    @Override
    public void documentPageNumberChanged(Document document, int pageNumber, boolean succeeded)
    {
        if (DBG) Log.d(TAG, "documentPageNumberChanged : number = " + pageNumber + " success = " + succeeded);

        if (null != document)
            document.delete();
    }

    @Override
    public void documentPageImported(Document document, Page importedPage, boolean succeeded)
    {
        if (DBG) Log.d(TAG, "documentPageImported : success = " + succeeded);

        if (null != importedPage)
            importedPage.delete();

        if (null != document)
            document.delete();
    }

    @Override
    public void documentPathChanged(Document document, String path, boolean succeeded)
    {
        if (DBG) Log.d(TAG, "documentPathChanged : path = " + path + " success = " + succeeded);

        if (null != document)
            document.delete();
    }

    @Override
    public void documentError(Document document, String filename, int n)
    {
        if (DBG) Log.e(TAG, "documentError : path = " + filename + " " + new EngineError(n));

        if (null != document)
            document.delete();
    }

    // *****************************************************************************
    // Gesture Processor methods
    // *****************************************************************************
    @Override
    public boolean addStrokesGesture(GestureType pType,
            GestureGeometry pGeometry, List<PendingStroke> pPendingStrokeList,
            Selection pSelectedLayoutItems, String pSelectedLabel)
    {
        // Gesture callbacks other than erase only free their arguments and return false.
        if (DBG) Log.d(TAG, "addStrokesGesture");

        if (pPendingStrokeList != null)
            pPendingStrokeList.clear();

        if (pSelectedLayoutItems != null)
            pSelectedLayoutItems.delete();

        return false;
    }

    /**
     * Notifies the erase gesture.
     */
    @Override
    public boolean eraseGesture(GestureType pType, GestureGeometry pGeometry,
            List<PendingStroke> pPendingStrokeList,
            Selection pSelectedLayoutItems, String pSelectedLabel)
    {
        if (DBG) Log.d(TAG, "eraseGesture");

        if (pPendingStrokeList != null)
        {
            for (PendingStroke stroke : pPendingStrokeList)
                stroke.delete();
        }

        if (pSelectedLayoutItems != null)
            pSelectedLayoutItems.delete();

        // Erase is the only gesture reported onward, as ERASED_GESTURE_DONE.
        mActionsHandler.sendMessage(mActionsHandler.obtainMessage(IMathWidgetActions.ERASED_GESTURE_DONE));

        return false;
    }

    @Override
    public boolean selectGesture(GestureType pType, GestureGeometry pGeometry,
            List<PendingStroke> pPendingStrokeList,
            Selection pSelectedLayoutItems, String pSelectedLabel)
    {
        if (DBG) Log.d(TAG, "selectGesture");

        if (pPendingStrokeList != null)
        {
            for (PendingStroke stroke : pPendingStrokeList)
                stroke.delete();
        }

        if (pSelectedLayoutItems != null)
            pSelectedLayoutItems.delete();

        return false;
    }

    @Override
    public boolean decorateGesture(GestureType pType,
            GestureGeometry pGeometry, List<PendingStroke> pPendingStrokeList,
            Selection pSelectedLayoutItems, String pSelectedLabel)
    {
        if (DBG) Log.d(TAG, "decorateGesture");

        if (pPendingStrokeList != null)
        {
            for (PendingStroke stroke : pPendingStrokeList)
                stroke.delete();
        }

        if (pSelectedLayoutItems != null)
            pSelectedLayoutItems.delete();

        return false;
    }

    @Override
    public boolean joinGesture(GestureType pType, GestureGeometry pGeometry,
            List<PendingStroke> pPendingStrokeList,
            Selection pTopSelectedLayoutItems,
            Selection pBottomSelectedLayoutItems, String pSelectedLabel)
    {
        if (DBG) Log.d(TAG, "joinGesture");

        if (pPendingStrokeList != null)
        {
            for (PendingStroke stroke : pPendingStrokeList)
                stroke.delete();
        }

        if (pTopSelectedLayoutItems != null)
            pTopSelectedLayoutItems.delete();

        if (pBottomSelectedLayoutItems != null)
            pBottomSelectedLayoutItems.delete();

        return false;
    }

    @Override
    public boolean insertGesture(GestureType pType, GestureGeometry pGeometry,
            List<PendingStroke> pPendingStrokeList,
            Selection pSurroundedLayoutItems, Selection pCrossedLayoutItems,
            String pSelectedLabel)
    {
        if (DBG) Log.d(TAG, "insertGesture");

        if (pPendingStrokeList != null)
        {
            for (PendingStroke stroke : pPendingStrokeList)
                stroke.delete();
        }

        if (pSurroundedLayoutItems != null)
            pSurroundedLayoutItems.delete();

        if (pCrossedLayoutItems != null)
            pCrossedLayoutItems.delete();

        return false;
    }

    @Override
    public boolean tapGesture(GestureType pType, GestureGeometry pGeometry,
            List<PendingStroke> pPendingStrokeList, float pX, float pY,
            String pPrefatoryStyle)
    {
        if (DBG) Log.d(TAG, "tapGesture");

        if (pPendingStrokeList != null)
        {
            for (PendingStroke stroke : pPendingStrokeList)
                stroke.delete();
        }

        return false;
    }

    // *****************************************************************************
    // LayoutItem Listener methods
    // *****************************************************************************
    @Override
    public void layoutModified()
    {

    }

    // *****************************************************************************
    // Layout listener methods
    // *****************************************************************************
    @Override
    public void modified(final Layout layout, final Extent extent, final int flags)
    {
        if (DBG) Log.d(TAG, "modified(Layout layout, Extent extent, int var3)");

        // The layout change notifications are not used; their wrappers are only freed.
        if (null != layout)
            layout.delete();

        if (null != extent)
            extent.delete();
    }

    @Override
    public void modified(Layout layout, Extent extent)
    {
        if (DBG) Log.d(TAG, "modified(Layout layout, Extent extent)");

        if (null != layout)
            layout.delete();

        if (null != extent)
            extent.delete();
    }

    // *****************************************************************************
    // Widget listener methods
    // *****************************************************************************
    @Override
    public void penDownPerformed(final CaptureInfo c, final boolean isEraser)
    {
        if (DBG) Log.d(TAG, "penDownPerformed");

        // A new stroke stops any animation, clears the undo/redo marker, enters RECOGNIZING and
        // cancels the pending internal solve so beautification does not run while the user writes.
        mMathView.stopAnimation();

        mUseUndoRedo = false;

        setState(WidgetState.RECOGNIZING);

        cancelDelayedSolve();

        if (mOnPenListener != null) {
            mOnPenListener.onPenDown(c, isEraser);
        }

    }

    @Override
    public void penMovePerformed(final CaptureInfo c, final boolean isEraser)
    {
        if (DBG) Log.d(TAG, "penMovePerformed");

        if (mOnPenListener != null) {
            mOnPenListener.onPenMove(c, isEraser);
        }
    }

    @Override
    public void penUpPerformed(final CaptureInfo c, final boolean isEraser)
    {
        if (DBG) Log.d(TAG, "penUpPerformed");

        // A new stroke must update exports when recognized, so the skip flag is cleared.
        mSkipRecognitionUpdate = false;

        if (mOnPenListener != null) {
            mOnPenListener.onPenUp(c, isEraser);
        }
    }

    @Override
    public void penAbortPerformed(final boolean isEraser)
    {
        if (DBG) Log.d(TAG, "penAbortPerformed");

        if (mOnPenListener != null) {
            mOnPenListener.onPenAbort(isEraser);
        }
    }

    public void penDown(CaptureInfo c)
    {
        if (DBG) Log.d(TAG, "penDown");

        // Programmatic strokes are sent through the ink capture view as simulated touch events, so
        // they follow the same path as real touches.
        mMathView.getInkCaptureView().simulateTouchEvent(MotionEvent.ACTION_DOWN, c);
    }

    public void penMove(CaptureInfo c)
    {
        if (DBG) Log.d(TAG, "penMove");

        mMathView.getInkCaptureView().simulateTouchEvent(MotionEvent.ACTION_MOVE, c);
    }

    public void penUp(CaptureInfo c)
    {
        if (DBG) Log.d(TAG, "penUp");

        mMathView.getInkCaptureView().simulateTouchEvent(MotionEvent.ACTION_UP, c);
    }

    public void penAbort()
    {
        if (DBG) Log.d(TAG, "penAbort");

        // no need to provide a c as it is discarded.
        mMathView.getInkCaptureView().simulateTouchEvent(MotionEvent.ACTION_CANCEL, new CaptureInfo());
    }

    public void addStroke(List<CaptureInfo> c)
    {
        if (DBG) Log.d(TAG, "addStroke");

        // Fewer than three samples are ignored; otherwise the first is pen down, the last pen up
        // and the rest moves. Example: five samples give one down, three moves and one up.
        if (c.size() < 3) // avoid empty stroke
            return;

        penDown(c.get(0));
        for (int i = 1; i < c.size() - 1; ++i)
        {
            penMove(c.get(i));
        }
        penUp(c.get(c.size() - 1));
    }

    @Override
    public void erasedGestureDone()
    {
        if (DBG) Log.d(TAG, "erasedGestureDone");

        // An erase changes content, so the next recognition must refresh exports.
        mSkipRecognitionUpdate = false;

        // Erasing everything puts the baseline guide back to its default position.
        if (isEmpty())
        {
            _resetBaselinePosition();
        }

        if (null != mOnRecognizerGestureListener)
        {
            mOnRecognizerGestureListener.onRecognizerGestureErase();
        }
    }

    @Override
    public void onTrigonometricFunctionUsed(boolean isTrigonometricFunctionUsed) {

        // Relays the angle-unit flag posted by the solver or by clear to the client.
        if (mOnTrigonometricFunctionUsed != null) {
            mOnTrigonometricFunctionUsed.onTrigonometricFunctionUsed(isTrigonometricFunctionUsed);
        }
    }

    // *****************************************************************************
    // Recognition Action Engine listener methods
    // *****************************************************************************
    @Override
    public void recoConfigurationBegin()
    {
        if (DBG) Log.d(TAG, "recoConfigurationBegin");

        // Configuration notifications are dropped before a document exists.
        if (isState(WidgetState.RELEASED) || isState(WidgetState.REGISTERED))
        {
            if (DBG) Log.i(TAG, "recoConfigurationBegin cancelled, unable to proceed inside state: " + state());

            return;
        }

        if (null != mOnRecognizerConfigureListener)
        {
            mOnRecognizerConfigureListener.onRecognizerConfigureBegin();
        }
    }

    @Override
    public void recoConfigurationEnd()
    {
        if (DBG) Log.d(TAG, "recoConfigurationEnd");

        if (isState(WidgetState.RELEASED) || isState(WidgetState.REGISTERED))
        {
            if (DBG) Log.i(TAG, "recoConfigurationEnd cancelled, unable to proceed inside state: " + state());

            return;
        }

        if (null != mOnRecognizerConfigureListener)
        {
            mOnRecognizerConfigureListener.onRecognizerConfigureEnd();
        }
    }

    @Override
    public void recoConfigurationError(final String reason)
    {
        if (DBG) Log.d(TAG, "recoConfigurationError : " + reason);

        if (isState(WidgetState.RELEASED) || isState(WidgetState.REGISTERED))
        {
            if (DBG) Log.d(TAG, "recoConfigurationError cancelled, unable to proceed inside state: " + state());

            return;
        }

        if (null != mOnRecognizerConfigureListener)
        {
            mOnRecognizerConfigureListener.onRecognizerConfigureError(reason);
        }
    }

    @Override
    public void recoEnd()
    {
        if (DBG) Log.d(TAG, "recoEnd: mSkipRecognitionUpdate = " + mSkipRecognitionUpdate);

        // Nothing happens while work is pending or outside RECOGNIZING; a later recognitionEnd
        // reposts RECO_END.
        if (isBusy()) {
            if (DBG) Log.d(TAG, "recognitionEnd cancelled, isBusy");

        }
        else if (!isState(WidgetState.RECOGNIZING))
        {
            if (DBG) Log.d(TAG, "recognitionEnd cancelled, unable to proceed inside state: " + state());

        }
        else
        {
            final RecognitionBeautification beautificationMode = mSettingsCache.getBeautificationOption();
            // New recognition invalidates any earlier solve; the fontify options schedule an
            // animated solve after SOLVE_DELAY, other options just return to IDLE.
            mIsSolvedAndBeautified = false;
            mIsSolveRequested = false;
            if (beautificationMode == RecognitionBeautification.BeautifyFontifyAndSolve
                    || beautificationMode == RecognitionBeautification.BeautifyFontify) {
                solveWithDelay(true);
            } else {
                setState(WidgetState.IDLE);
            }
        }
    }

    private void cancelDelayedSolve()
    {
        // Removes only the queued INTERNAL_SOLVE, not an explicit SOLVE retry.
        if (mActionsHandler.hasMessages(IMathWidgetActions.INTERNAL_SOLVE))
            mActionsHandler.removeMessages(IMathWidgetActions.INTERNAL_SOLVE);
    }

    private void solveWithDelay(final boolean animation)
    {
        // Before configuration ends there is nothing to solve.
        if (isState(WidgetState.RELEASED) || isState(WidgetState.REGISTERED) || isState(WidgetState.LOADING_DOCUMENT)
                || isState(WidgetState.READY_TO_CONFIGURE) || isState(WidgetState.CONFIGURING)) {
            if (DBG) Log.d(TAG, "solveWithDelay cancelled, unable to proceed inside state: " + state());

            return;
        }

        // Restarting the timer means several triggers within SOLVE_DELAY (750 ms) lead to one
        // internal solve, carrying the latest animation flag.
        cancelDelayedSolve();

        mActionsHandler.sendMessageDelayed(mActionsHandler.obtainMessage(IMathWidgetActions.INTERNAL_SOLVE, Boolean.valueOf(animation)), SOLVE_DELAY);
    }

	// *****************************************************************************
	// Events listener methods
	// *****************************************************************************
	@Override
    public void updateReferenceLine(final ReferenceLineInfos infos) {
        if (DBG) Log.d(TAG, "updateReferenceLine");

        // A null value selects the default line; values are copied into the shared object rather
        // than keeping the caller's instance.
        final ReferenceLineInfos info = (infos != null) ? infos : mDefaultReferenceLine;

        mReferenceLineInfos.setBaseLine(info.getBaseLine());
        mReferenceLineInfos.setMidlineshift(info.getMidlineshift());

        if (mGridView != null)
            mGridView.updateBaseline(mReferenceLineInfos.getBaseLine(),
                    mReferenceLineInfos.getMidlineshift());
    }

    @Override
    public void updateDevOption(final boolean enable) {
        if (DBG) Log.d(TAG, "updateDevOption: enabled = " + enable);

        // The view is invalidated so the grid's debug drawing updates at once.
        mGridView.setDevOption(enable);
        mMathView.invalidate();
    }

    @Override
    public void undoRedoStateChanged() {

        UndoRedoState lastState = mUndoRedoState;
        // canUndo and canRedo map onto four states; the client is notified only when the state
        // differs from the last one reported.
        if (canUndo() && !canRedo()) {
            lastState = UndoRedoState.CanUndo;
        } else if (!canUndo() && canRedo()) {
            lastState = UndoRedoState.CanRedo;
        } else if (canUndo() && canRedo()) {
            lastState = UndoRedoState.CanUndoRedo;
        } else {
            lastState = UndoRedoState.CannotUndoRedo;
        }

        if (lastState != mUndoRedoState) {
            mUndoRedoState = lastState;

            if (mOnUndoRedoActionListener != null) {
                mOnUndoRedoActionListener.onUndoRedoStateChanged();
            }
        }

    }

    public void sendSaveRestoreMessage() {
        // Debounced: each call restarts a 500 ms timer, so only the last request runs.
        if (mActionsHandler.hasMessages(IMathWidgetActions.SAVE_RESTORE_CONTENT)) {
            mActionsHandler.removeMessages(IMathWidgetActions.SAVE_RESTORE_CONTENT);
        }

        mActionsHandler.sendMessageDelayed(mActionsHandler.obtainMessage(IMathWidgetActions.SAVE_RESTORE_CONTENT), 500);
    }

    @Override
    public void stackSaveRestoreContent() {
        saveRestoreContent();
    }

    @Override
    public void saveRestoreContent() {
        // Retried every 500 ms until the widget is IDLE and not busy; then the content is
        // serialized, cleared with undo and reopened from the saved bytes in a fresh document.
        if (!isState(WidgetState.IDLE) || isBusy()) {
            sendSaveRestoreMessage();
        } else {

            byte[] dataSave = serialize(mAndroidContext);
            if (!isEmpty()) {
                clear(true);
            }

            if (dataSave != null) {
                unserialize(mAndroidContext, dataSave);
            }
        }
    }

    public void setOnPrivatePenListener(OnPrivatePenListener onPenListener) {
        // Receives pen events forwarded from the perform methods after the controller's own
        // handling.
        mOnPenListener = onPenListener;
    }

    public void setOnRecognizerConfigureListener(RecoListener.OnRecognizerConfigureListener onRecognizerConfigureListener) {
        mOnRecognizerConfigureListener = onRecognizerConfigureListener;
    }

    public void setOnRecognizerUpdateListener(RecoListener.OnRecognizerUpdateListener onRecognizerUpdateListener) {
        mOnRecognizerUpdateListener = onRecognizerUpdateListener;
    }

    public void setOnRecognizerGestureListener(RecoListener.OnRecognizerGestureListener onRecognizerGestureListener) {
        mOnRecognizerGestureListener = onRecognizerGestureListener;
    }

    public void setOnTrigonometricFunctionUsed(OnTrigonometricFunctionUsed onTrigonometricFunctionUsed) {
        mOnTrigonometricFunctionUsed = onTrigonometricFunctionUsed;
    }

    public void setSimpleRecoListener(SimpleRecoListener simpleRecoListener) {
        mSimpleRecoListener = simpleRecoListener;
    }

    public void setUndoRedoActionListener(OnUndoRedoActionListener onUndoRedoActionListener) {
        mOnUndoRedoActionListener = onUndoRedoActionListener;
    }

    /**
     * Pen event callbacks shared by the view, which reports raw pen events to the controller, and
     * by clients, who receive them through setOnPrivatePenListener.
     */
    public interface OnPrivatePenListener {
        void onPenAbort(boolean isEraser);

        void onPenDown(CaptureInfo c, boolean isEraser);

        void onPenMove(CaptureInfo c, boolean isEraser);

        void onPenUp(CaptureInfo c, boolean isEraser);
    }
}
