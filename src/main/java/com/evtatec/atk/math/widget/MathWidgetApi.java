package com.evtatec.atk.math.widget;

import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.evtatec.atk.core.CaptureInfo;

import java.util.List;

/**
 * Public contract of the math widget; MathWidget implements it and delegates most calls to its
 * controller.
 */
public interface MathWidgetApi {
    /**
     * AngleUnit represents the angular unit of trigonometric functions.
     *
     * see: public AngleUnit getAngleUnit()
     * see: public void setAngleUnit(final AngleUnit angleUnit)
     */
    public enum AngleUnit {
        /**
         * Indicates the angular unit is degree.
         */
        DEGREE,
        /**
         * Indicates the angular unit is radian.
         */
        RADIAN
    };

    /**
     * AdditionalGestures describes flags needed in order to support the different gestures
     * supported by the library.
     *
     * see: public void setGesturesEnabled(int gestureFlags)
     */
    public class AdditionalGestures {
        /**
         * Flag values are separate bits meant to be combined with OR: StrikeGesture 0x0001 |
         * OverwriteGesture 0x0002 = 0x0003. NoAdditionalGesture, 0, sets none of them.
         */
        public static final int NoAdditionalGesture = 0x0000;
        /**
         * DefaultGestures is its own bit, 0x0004, not the union of the two flags below, which is
         * 0x0003.
         */
        public static final int DefaultGestures = 0x0004;
        /**
         * OverwriteGesture flag enables overwrite gesture
         */
        public static final int OverwriteGesture = 0x0002;
        /**
         * StrikeGesture flag enables strike gesture
         *
         */
        public static final int StrikeGesture = 0x0001;
    }

    /**
     * Interface definition for a callback to be invoked when the widget begins and ends
     * its configuration.
     */
    public interface OnConfigureListener {
        /**
         * Called when configuration starts; MathWidget clears its error string and hides the math
         * view before sending this notification.
         */
        void onConfigureBegin(MathWidgetApi widget);

        /**
         * Callback reporting the end of the configuration of the recognizer. Check for
         * errors by calling MathWidget#getErrorString.
         *
         * @param widget
         *  The MathWidget that initiated the callback.
         * @param success
         *  Indicates if the configuration has ended successfully or not.
         */
        void onConfigureEnd(MathWidgetApi widget, boolean success);
    }

    /**
     * Interface definition for a callback to be invoked when the widget's
     * recognition begins and ends.
     */
    public interface OnRecognitionListener {

        /**
         * In MathWidget both recognition callbacks are sent as messages through its notification
         * handler rather than called inline.
         */
        void onRecognitionBegin(MathWidgetApi widget);

        void onRecognitionEnd(MathWidgetApi widget);
    }

    /**
     * interface definition for a callback to be invoked after an erase gesture
     */
    interface OnGestureListener {
        /**
         * Callback reporting gesture events aiming to erase the widget's content.
         *
         * @param widget
         *  The MathWidget that initiated the callback.
         * @param partial
         *  true if some content remains after the erase
         */
        void onEraseGesture(MathWidgetApi widget, boolean partial);
    }

    /**
     * Reports which angular unit was used when trigonometric functions were evaluated.
     */
    public interface OnSolvingListener {
        /**
         * usingRadian is the flag MathWidget receives in onTrigonometricFunctionUsed and passes
         * unchanged as message 12.
         */
        void onUsingAngleUnitChanged(MathWidgetApi widget, boolean usingRadian);
    }

    /**
     * MathWidget reports only pen events whose controller callback is not marked private, and only
     * while a listener is set.
     */
    public interface OnPenListener {
        /**
         * Callback reporting new pen attitude after pen-down.
         *
         * @param widget The MathWidget concerned by the callback.
         * @param captureInfo The CaptureInfo, holding pen point attitude.
         */
        void onPenDown(MathWidgetApi widget, CaptureInfo captureInfo);

        /**
         * Callback reporting new pen attitude after pen-move.
         *
         * @param widget The MathWidget concerned by the callback.
         * @param captureInfo The CaptureInfo, holding pen point attitude.
         */
        void onPenMove(MathWidgetApi widget, CaptureInfo captureInfo);

        /**
         * Callback reporting new pen attitude after pen-up.
         *
         * @param widget The MathWidget concerned by the callback.
         * @param captureInfo The CaptureInfo, holding pen point attitude.
         */
        void onPenUp(MathWidgetApi widget, CaptureInfo captureInfo);

        /**
         * Callback reporting pen-abort.
         *
         * @param widget The MathWidget concerned by the callback.
         */
        void onPenAbort(MathWidgetApi widget);
    }

    /**
     * interface definition for a callback to be invoked when the undo/redo state changes
     */
    interface OnUndoRedoListener {
        /**
         * MathWidget sends this through its notification handler each time the controller reports
         * an undo/redo state change. Query canUndo() and canRedo() for the new state.
         */
        void onUndoRedoStateChanged(MathWidgetApi widget);
    }

    /**
     * RecognitionBeautification flag define the kind of output you want
     *
     * see: public void setBeautificationOption(RecognitionBeautification option)
     */
    public enum RecognitionBeautification {
        /**
         * Won't try to fontify the result, it keeps the original ink
         */
        BeautifyDisabled,
        /**
         * MathWidget will draw the formatted math expression with beautified ink
         */
        BeautifyFontify,
        /**
         * MathWidget will draw the formatted math expression with beautified ink (only if the whole
         * expression is solvable)
         */
        BeautifyFontifyAndSolve
    }

    /**
     * RoundingMode flags define the way results will be rounded
     *
     * see: public RoundingMode getRoundingMode()
     * see: public void setRoundingMode(final RoundingMode roundingMode)
     */
    public enum RoundingMode {
        /**
         * Indicates that the result should be truncated without any rounding
         */
        TRUNCATION,
        /**
         * Indicates that the result should be rounded
         */
        ROUNDING
    };

    /**
     * A symbol with its label and bounding box
     */
    public class Symbol {
        /**
         * Fields are public and mutable; a Symbol is a plain holder with no checks.
         */
        public String label;
        /**
         * Stored as the reference passed in, so later changes to the caller's RectF show through
         * here.
         */
        public RectF boundingBox;
        public boolean transitory;

        /**
         * No argument is checked, so label and boundingBox may be null.
         */
        public Symbol(String label, RectF boundingBox, boolean transitory) {
            this.label = label;
            this.boundingBox = boundingBox;
            this.transitory = transitory;
        }
    }

    /**
     * Define a callback to be invoked when the widget's configuration begins and ends.
     * @param listener
     */
    void setOnConfigureListener(OnConfigureListener listener);

    /**
     *
     * @return last occurred configuration error, reported through
     * {@link com.evtatec.atk.math.widget.MathWidgetApi.OnConfigureListener#onConfigureEnd(MathWidgetApi, boolean)}
     */
    String getErrorString();

    /**
     * Define a callback to be invoked when the widget's recognition begins and ends.
     * @param listener
     */
    void setOnRecognitionListener(OnRecognitionListener listener);

    /**
     * Define a callback to be invoked after an erase gesture
     */
    void setOnGestureListener(OnGestureListener listener);

    /**
     * Defines a callback to be invoked after a pen action.
     * @param listener
     */
    void setOnPenListener(OnPenListener listener);

    /**
     * Defines a callback that is to be called whenever the Undo/Redo state of the math widget is modified.
     * Useful to support add/remove items in a dynamic toolbar, or enabling/disabling Undo/Redo UI components.
     * @param listener
     */
    void setOnUndoRedoListener(OnUndoRedoListener listener);

    /**
     * Register the certificate to use in order for the engine to be unlocked.
     *
     * @var certificate
     *  the certificate bytes
     */
    boolean registerCertificate(byte[] certificate);

    /**
     * Sets the gestures enabled in this library, as a combination of
     * {@link com.evtatec.atk.math.widget.MathWidgetApi.AdditionalGestures} flags.
     *
     * @param gestureFlags
     */
    void setGesturesEnabled(int gestureFlags);

    /**
     * Adds a directory in which the widget looks for its resources.
     *
     * @var path
     * - The absolute directory path where the resource files are located.
     */
    void addSearchDir(final String path);

    /**
     * Resets the directories used to search for resources.
     */
    void clearSearchPath();

    /**
     * Configures the recognition engine with the given files
     *
     * @param resourceFile
     *  The resource file
     * @param configurationPath
     *  The configuration file
     */
    void configure(String resourceFile, String configurationPath);

    /**
     * Release the MathWidget's resources
     */
    void release();

    /**
     * Retrieves the recognized content in plain text.
     *
     * @return
     *  The result content in plain text.
     */
    String getResultAsText();

    /**
     * Retrieves the recognized content as a LaTeX text string.
     *
     * @return
     *  The result content as a LaTeX text string.
     */
    String getResultAsLaTeX();

    /**
     * Retrieves the recognized content as an MathML document.
     *
     * @return
     *  The result content as an MathML document.
     */
    String getResultAsMathML();

    /**
     * Retrieves the recognized content in the form of an image representation.
     */
    Bitmap getResultAsImage();

    /**
     * Retrieves the list of the symbol of the result and their location
     * @return symbol list
     */
    List<Symbol> getResultAsSymbolList();

    /**
     * Add Symbol in the content
     * @param symbol symbol to add
     * @param transitory should symbol be transitory
     */
    void addSymbol(Symbol symbol, boolean transitory);

    /**
     * Add a list of Symbol
     * @param symbols symbol list
     * @param transitory should symbols be transitory
     */
    void addSymbols(List<Symbol> symbols, boolean transitory);

    /**
     * Serializes the current mathematical content.
     *
     * @return
     *  the serialized content within a byte array
     */
    byte[] serialize();

    /**
     *  Recreates a widget's math model from a prior saved representation.
     *
     * @param data
     *  The content, previously serialized as byte array
     *
     * @return
     *  true if processing was successful, false otherwise
     */
    boolean unserialize(byte[] data);

    //Pen APIs
    /**
     * (Low level API) Indicates the recognizer a pen down occurs at the given coordinates.
     *
     * see: penMove
     * see: penUp
     *
     * @param captureInfo
     *  pen information
     */
    void penDown(CaptureInfo captureInfo);

    /**
     * (Low level API) Indicates the recognizer a new pen point occurs at the given coordinates.
     *
     * see: penDown
     * see: penUp
     * @param captureInfo
     *  pen informations
     */
    void penMove(CaptureInfo captureInfo);

    /**
     * (Low level API) Indicates the recognizer a pen up action occurs at the given point.
     *
     * see: penDown
     * see: penMove
     *
     * @param captureInfo
     *  pen informations
     */
    void penUp(CaptureInfo captureInfo);

    /**
     * (Low level API) Indicates the recognizer to abort recording of a new stroke
     *
     * see: penDown
     */
    void penAbort();

    /**
     * Adds a stroke to be recognized
     *
     * @param CaptureInfoList
     *  pen informations
     */
    void addStroke(final List<CaptureInfo> CaptureInfoList);

    /**
     * Sets the color to be used for ordinary recorded stroke.
     * Allows transparency (using alpha channel)
     * @param inkColor color
     */
    void setInkColor(int inkColor);

    /**
     * Sets the thickness of the pen
     * @param penThickness pen thickness
     */
    void setInkThickness(int penThickness);

    /**
     * Sets the color to be used for the background.
     * Allows transparency (using alpha channel)
     * @param backgroundColor
     *  color
     */
    void setBackgroundColor(int backgroundColor);

    /**
     * Sets the drawable to be used as the view's background
     * @param bitmapDrawable
     *  Drawable
     */
    void setBackgroundDrawable(Drawable bitmapDrawable);

    /**
     * Sets the color to be used for recognized text
     * Allows transparency (using alpha channel)
     * @param textColor color
     */
    void setTextColor(int textColor);

    /**
     * Sets the color to be used for transient recognized text
     * Allows transparency (using alpha channel)
     * @param textColor color
     */
    void setTransientTextColor(int textColor);

    /**
     * Sets the decimal threshold
     * @param decimalThreshold threshold in [0 6] value
     */
    void setDecimalsCount(int decimalThreshold);

    /**
     * Set the beautification option flag. All value of {@link com.evtatec.atk.math.widget.MathWidgetApi.RecognitionBeautification}
     * are supported.
     * @param beautificationOption
     *  flag
     */
    void setBeautificationOption(RecognitionBeautification beautificationOption);

    /**
     * Enables/Disable Palm Rejection
     * @param isPalmRejectionEnabled enabled or disabled
     */
    public void setPalmRejectionEnabled(boolean isPalmRejectionEnabled);

    /** Enables/Disable Palm Rejection in left Handed mode
     * @param isPalmRejectionLeftHanded enabled or disabled
     */
    public void setPalmRejectionLeftHanded(boolean isPalmRejectionLeftHanded);

    /**
     * Set the font used to draw recognized symbols.
     * @param typeface font
     */
    void setTypeface(Typeface typeface);

    /**
     * Set the italic font used to draw recognized symbols.
     * @param typeface font
     */
    void setItalicTypeface(Typeface typeface);

    /**
     * Set the baseline color
     * @param baselineColor color
     */
    void setBaselineColor(int baselineColor);

    /**
     * Set the baseline thickness
     * @param baselineThickness thickness
     */
    void setBaselineThickness(int baselineThickness);

    /**
     * Set the baseline style
     * @param baselineStyle style
     */
    void setBaselineStyle(DashPathEffect baselineStyle);

    /**
     * Define the top, left, right and bottom padding, from the layout edges up to the internal ink bounds,
     * as ratios between 0 and 1.
     * By default, the padding ratio is 0.1 on each side.
     * @param left  padding from left
     * @param top   padding from top
     * @param right padding from right
     * @param bottom padding from bottom
     */
    void setPaddingRatio(float left, float top, float right, float bottom);

    /**
     * Returns the angular unit used when calculating value of trigonometric functions.
     *
     * see: AngleUnit
     *
     * @return
     *  The angular unit currently used for calculating value of trigonometric functions
     */
    AngleUnit getAngleUnit();

    /**
     * Sets the angular unit used when calculating value of trigonometric functions.
     *
     * see: AngleUnit
     *
     * @param angleUnit
     *  The angular unit to be used for calculating value of trigonometric functions
     */
    void setAngleUnit(AngleUnit angleUnit);

    /**
     * Returns the rounding mode with which results will be encoded.
     *
     * see: RoundingMode
     *
     * @return
     *  The rounding mode with which results will be encoded.
     */
    RoundingMode getRoundingMode();
    /**
     * Sets the rounding mode with which results will be encoded.
     *
     * see: RoundingMode
     *
     * @param roundingMode
     *  The rounding mode with which results will be encoded.
     */
    void setRoundingMode(RoundingMode roundingMode);

    /**
     * Defines a callback to be invoked about the solving of the content.
     *
     * @param listener callback to call
     */
    void setOnSolvingListener(OnSolvingListener listener);

    /**
     * Tells whether a redo is possible.
     *
     * @return
     *  true if a redo is possible.
     */
    boolean canRedo();

    /**
     * Tells whether an undo is possible.
     *
     * @return
     *  true if an undo is possible.
     */
    boolean canUndo();

    /**
     * Removes all content.
     *
     * @param keepInMemory
     *  Whether the removed content may be restored by redo.
     */
    void clear(boolean keepInMemory);

    /**
     * check if canvas is empty.
     *
     * @return true if empty false if not
     */
    boolean isEmpty();

    /**
     * Executes the redo action
     */
    public void redo();

    /**
     * Solves the mathematical expression.
     */
    void solve();

    /**
     * Undoes the last user action
     */
    public void undo();

    /**
     * MathWidget passes this on to its controller as a save/restore message; no result is returned
     * here.
     */
    void saveRestoreContent();

    /**
     * Tells whether the widget is currently busy.
     */
    public boolean isBusy();
}
