/*
 * Shows a translucent loading indicator with an optional message. Its views come from
 * loading_layout in onCreate, and setMessage forces that creation when it is called before the
 * dialog was ever shown.
 */
package com.cyvenex.hoho.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;

public class LoadingDialog extends Dialog {

    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.loading_layout);
        LinearLayout loadingLayout = (LinearLayout) findViewById(R.id.ll_loading_layout);
        messageView = (TextView) findViewById(R.id.tv_loading);
        // An alpha of 210 out of 255, about 82% opaque, is applied to the layout's background
        // drawable only, not to its child views.
        loadingLayout.getBackground().setAlpha(210);
    }

    public void setMessage(String message) {
        if (getContext() != null) {
            if (messageView == null) {
                //视图尚未创建时，先 show 再 dismiss 以触发 onCreate
                show();
                dismiss();
            }
            // A null or empty message hides the text view instead of showing a blank line.
            if (!TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dismissing when the dialog is not showing is skipped, and any exception is printed rather
     * than thrown, so repeated calls are harmless.
     */
    @Override
    public void dismiss() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
