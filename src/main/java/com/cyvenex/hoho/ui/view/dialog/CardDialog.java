/*
 * Builds a modal dialog from the send_card_dialog layout. The Builder collects a title, a message
 * and up to two button texts with their click listeners, and create() inflates the layout and
 * fills each view. It hides the title and any button whose text was never set. Each setter returns
 * the Builder so calls can chain, and create() reads the fields when it is called, so setters must
 * run before it. Button clicks are passed to the stored listener with the created dialog; nothing
 * in create() dismisses the dialog on a click.
 */
package com.cyvenex.hoho.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyvenex.hoho.R;

public class CardDialog extends Dialog {

    /**
     * create() passes R.style.Dialog as the theme here.
     */
    public CardDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the pending dialog content until create() turns it into a CardDialog; a field left
     * null means that part is hidden.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        /**
         * OnClickListener here is DialogInterface.OnClickListener, inherited through Dialog, so
         * listeners receive the dialog and a BUTTON_ constant.
         */
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int stringId) {
            // The string resource is resolved at once through the builder's Context, not when
            // create() runs.
            this.title = (String) context.getText(stringId);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(int stringId, OnClickListener negativeListener) {
            this.negativeText = (String) context.getText(stringId);
            this.negativeListener = negativeListener;
            return this;
        }


        public Builder setPositiveButton(int stringId, OnClickListener positiveListener) {
            this.positiveText = (String) context.getText(stringId);
            this.positiveListener = positiveListener;
            return this;
        }

        public CardDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CardDialog dialog = new CardDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.send_card_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
            TextView titleTv = (TextView) layout.findViewById(R.id.dialog_title);
            // The title view is hidden when no title was set.
            if (title != null) {
                titleTv.setText(title);
            } else {
                titleTv.setVisibility(View.GONE);
            }

            // With text but no listener, the button is shown and labelled, but clicking it runs
            // nothing from this code.
            if (negativeText != null) {
                Button backBtn = ((Button) layout.findViewById(R.id.dialog_back));
                backBtn.setText(negativeText);
                if (negativeListener != null) {
                    backBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.dialog_back).setVisibility(View.GONE);
            }

            // Mirrors the negative branch, reporting BUTTON_POSITIVE to the listener.
            if (positiveText != null) {
                Button confirmBtn = ((Button) layout.findViewById(R.id.dialog_confirm));
                confirmBtn.setText(positiveText);
                if (positiveListener != null) {
                    confirmBtn
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveListener
                                            .onClick(dialog,
                                                    DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.dialog_confirm).setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            // The back key and touches outside the dialog do not close it, so only listeners or
            // the caller can end it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
