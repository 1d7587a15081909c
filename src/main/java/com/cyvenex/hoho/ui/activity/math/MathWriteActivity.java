package com.cyvenex.hoho.ui.activity.math;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.hhnet.longlink.entities.MathMessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.HtmlServiceUtil;
import com.evtatec.atk.math.widget.MathWidget;
import com.evtatec.atk.math.widget.MathWidgetApi;

import java.io.IOException;

import hoho.message.Protocol;

/**
 * Handwritten formula input hosting the MathWidget. The widget works only once its engine accepts
 * the certificate; otherwise the screen shows why and has nothing to send. A new formula goes back
 * with EventCenter.MATH_RESULT (latex, serializeData), which the chat paint panel sends as a formula
 * message; a formula message opened here starts from its serialized ink and is updated in place.
 */
public class MathWriteActivity extends BaseActivity implements MathWidgetApi.OnConfigureListener,
        MathWidgetApi.OnUndoRedoListener {

    /** Where a licensed build ships the engine's certificate; none is bundled here. */
    static final String CERTIFICATE_ASSET = "conf/certificate.bin";

    TopView topView;
    MathWidget mathWidget;
    TextView noticeText;
    TextView undoButton;
    TextView redoButton;

    MessageObj messageObj;
    boolean landscape;

    /**
     * Runs once the views are bound. Without an accepted certificate the widget is left
     * unconfigured (it then takes no ink and stays empty) and the notice says so.
     */
    void initWidget() {
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        topView.setAppTitle(R.string.str_math_write);
        topView.setLeftText(R.string.cancel);
        topView.setLeftTextBackListener();
        topView.setRightText(R.string.str_send);
        topView.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClicked();
            }
        });
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mathWidget.undo();
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mathWidget.redo();
            }
        });
        // Sets the initial button state before the listener is attached. If the certificate is
        // refused, this is the only update the buttons get.
        onUndoRedoStateChanged(mathWidget);

        // The certificate must be accepted before configure. On refusal no listeners are set, so
        // onConfigureEnd never runs and send finds the widget empty.
        if (!mathWidget.registerCertificate(readCertificate())) {
            showNotice(getString(R.string.tip_math_not_licensed));
            return;
        }
        mathWidget.setOnConfigureListener(this);
        mathWidget.setOnUndoRedoListener(this);
        // Configuration files are read from assets/conf inside this APK, the same folder as the
        // certificate. The outcome arrives in onConfigureEnd.
        mathWidget.addSearchDir("zip://" + getPackageCodePath() + "!/assets/conf");
        mathWidget.configure("math", "standard");
    }

    private byte[] readCertificate() {
        try {
            return HtmlServiceUtil.readStream(getAssets().open(CERTIFICATE_ASSET));
        } catch (IOException e) {
            // no certificate: the engine refuses the empty one
            return new byte[0];
        }
    }

    private void showNotice(String text) {
        noticeText.setText(text);
        noticeText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigureBegin(MathWidgetApi widget) {
    }

    /** A formula message being edited is loaded once the recogniser is ready. */
    @Override
    public void onConfigureEnd(MathWidgetApi widget, boolean success) {
        if (!success) {
            showNotice(widget.getErrorString());
            return;
        }
        MathMessageEntity formula = editedFormula();
        if (formula != null && !TextUtils.isEmpty(formula.serializeData)) {
            // Decoded with NO_WRAP to match the encoding in onSendClicked. The ink is loaded only
            // after a successful configure.
            widget.unserialize(Base64.decode(formula.serializeData, Base64.NO_WRAP));
        }
    }

    @Override
    public void onUndoRedoStateChanged(MathWidgetApi widget) {
        undoButton.setEnabled(widget.canUndo());
        redoButton.setEnabled(widget.canRedo());
    }

    private MathMessageEntity editedFormula() {
        return messageObj == null || messageObj.dialogMessageObj == null ? null : messageObj.dialogMessageObj.mathMessageEntity;
    }

    /** Nothing recognised, nothing sent: the screen stays open with a hint. */
    void onSendClicked() {
        // isEmpty is checked first so no LaTeX is requested from an empty widget. An empty LaTeX
        // result counts as nothing.
        String latex = mathWidget.isEmpty() ? null : mathWidget.getResultAsLaTeX();
        if (TextUtils.isEmpty(latex)) {
            showToastRes(R.string.tip_math_empty);
            return;
        }
        byte[] ink = mathWidget.serialize();
        // A null serialization is stored as an empty string. onConfigureEnd skips empty data, so
        // such a formula reopens blank.
        String serializeData = ink == null ? "" : Base64.encodeToString(ink, Base64.NO_WRAP);
        MathMessageEntity formula = editedFormula();
        if (formula != null) {
            // The entity is changed in memory before the server call. On failure it keeps the new
            // values while the screen closes.
            formula.latex = latex;
            formula.serializeData = serializeData;
            updateMessage(MessageContentHelper.getInstance().encodeFormula(latex, serializeData));
        } else {
            // A new formula is only posted; whoever handles MATH_RESULT does the sending.
            EventCenter.getInstance().post(EventCenter.MATH_RESULT, latex, serializeData);
            finish();
        }
    }

    /** The subclass runs this on a background thread; success and failure both close the screen. */
    void updateMessage(String content) {
        showLoading();
        // The content type is sent as an enum ordinal, so reordering Protocol.ContentType changes
        // the value sent.
        SyncApi.getInstance().updateMessageContent(messageObj.getMsgId(), Protocol.ContentType.FORMULA.ordinal(), content, context, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                // Only messages without a group id are put back into ChatCache.
                if (TextUtils.isEmpty(messageObj.getGroupId())) {
                    ChatCache.getInstance().addMessage(messageObj);
                }
                new MessageDao().updateMessageContent(messageObj);
                EventCenter.getInstance().post(EventCenter.MESSAGE_UPDATED, messageObj);
                EventCenter.getInstance().post(EventCenter.SESSION_MESSAGE_UPDATED, messageObj);
                hideLoading();
                finish();
            }

            @Override
            public void failed(String msg, int errCode) {
                hideLoading();
                showToastRes(R.string.edit_msg_fail);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null when the screen is destroyed before its views are bound.
        if (mathWidget != null) {
            mathWidget.release();
        }
        super.onDestroy();
    }
}
