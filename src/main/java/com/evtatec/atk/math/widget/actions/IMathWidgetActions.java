/*
 * Message codes for ActionsHandler, together with the listener interface those codes run. Codes
 * run from 1 to 25 with 9 unused, and each pen phase code sits four below its eraser counterpart,
 * PEN_DOWN 18 to ERASER_DOWN 22. SAVE_RESTORE_CONTENT runs stackSaveRestoreContent.
 */
package com.evtatec.atk.math.widget.actions;

import com.evtatec.atk.core.CaptureInfo;
import com.evtatec.atk.math.widget.views.grid.ReferenceLineInfos;

/**
 * The actions the widget's controller runs from its ActionsHandler queue, by message code.
 */
public interface IMathWidgetActions
{
  int RECO_CONFIGURATION_BEGIN = 1;
  int RECO_CONFIGURATION_END = 2;
  int RECO_CONFIGURATION_ERROR = 3;
  int RECO_END = 4;
  int ERASED_GESTURE_DONE = 5;
  int TRIGONOMETRIC_FUNCTION_USED = 6;
  int UPDATE_REFERENCE_LINE = 7;
  int UPDATE_DEV_OPTION = 8;
  int UNDO_REDO_STATE_CHANGED = 10;
  int SAVE_RESTORE_CONTENT = 11;
  int CLEAR_VIEW = 12;
  int CLEAR = 13;
  int SOLVE = 14;
  int INTERNAL_SOLVE = 15;
  int SETTINGS_CHANGED = 16;
  int CONFIGURE = 17;
  int PEN_DOWN = 18;
  int PEN_MOVE = 19;
  int PEN_UP = 20;
  int PEN_ABORT = 21;
  int ERASER_DOWN = 22;
  int ERASER_MOVE = 23;
  int ERASER_UP = 24;
  int ERASER_ABORT = 25;

  /**
   * Implemented by the controller; when dispatched through ActionsHandler every method runs on the
   * main thread.
   */
  interface ActionsListener
  {
    void recoConfigurationBegin();

    void recoConfigurationEnd();

    void recoConfigurationError(String reason);

    void recoEnd();

    void erasedGestureDone();

    void onTrigonometricFunctionUsed(boolean used);

    void updateReferenceLine(ReferenceLineInfos infos);

    void updateDevOption(boolean enable);

    void undoRedoStateChanged();

    void stackSaveRestoreContent();

    void saveRestoreContent();

    void clearView();

    void clear(boolean withUndoRedo);

    void solve();

    void internalSolve(boolean animate);

    void onSettingsChanged();

    /**
     * Both names are read from the message Bundle's BUNDLE_NAME and CONFIG_NAME keys.
     */
    void configure(String bundleName, String configName);

    void penDownPerformed(CaptureInfo c, boolean isEraser);

    void penMovePerformed(CaptureInfo c, boolean isEraser);

    void penUpPerformed(CaptureInfo c, boolean isEraser);

    /**
     * An abort carries no CaptureInfo; only the tool kind is passed.
     */
    void penAbortPerformed(boolean isEraser);
  }
}
