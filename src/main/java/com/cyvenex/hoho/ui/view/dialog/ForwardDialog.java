/*
 * Builds a confirm-send dialog in code, with an optional title, a target row showing an avatar and
 * a name, and up to two buttons. Builder collects the fields, and create lays them out, starting
 * an avatar load through ImageUtils when a file id is given. show(boolean) sets whether an outside
 * touch cancels the dialog, then shows it. A null label skips a button; a click on a button goes
 * to its listener with the dialog and its BUTTON_ constant, or dismisses the dialog when no
 * listener was given. The Builder has no show method, so callers call create and then show.
 */
package com.cyvenex.hoho.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.utils.ImageUtils;

/**
 * Asks whether to send something to a target: title, the target's avatar and name, cancel and
 * confirm buttons. Built through {@link Builder}.
 */
public class ForwardDialog extends Dialog {

    public ForwardDialog(Context context) {
        super(context);
    }

    /**
     * Shows the dialog; outsideCancel says whether a touch outside closes it.
     */
    public void show(boolean outsideCancel) {
        // Replaces any earlier outside-touch setting each time the dialog is shown this way.
        setCanceledOnTouchOutside(outsideCancel);
        show();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private String contactName;
        private String fileId;
        private String mode;
        private String figureId;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContactName(String contactName) {
            this.contactName = contactName;
            return this;
        }

        /** The avatar: a file id of the file server or a url. */
        public Builder setFileId(String fileId) {
            this.fileId = fileId;
            return this;
        }

        /** "0": the target is a contact. */
        public Builder setMode(String mode) {
            this.mode = mode;
            return this;
        }

        /**
         * The figure id is stored as the avatar view's tag in create; if it is never set, the tag
         * is null.
         */
        public Builder setFigureId(String figureId) {
            this.figureId = figureId;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public ForwardDialog create() {
            final ForwardDialog dialog = new ForwardDialog(context);
            // Removes the window title bar; the feature request has to come before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 16dp in pixels; it pads the panel and the target row, and three times this value
            // sizes the avatar.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                root.addView(titleView);
            }
            LinearLayout target = new LinearLayout(context);
            target.setOrientation(LinearLayout.HORIZONTAL);
            target.setPadding(0, pad, 0, pad);
            ImageView avatar = new ImageView(context);
            avatar.setTag(figureId);
            // An empty or null file id starts no image load; the avatar stays blank but still
            // takes its space.
            if (!TextUtils.isEmpty(fileId)) {
                ImageUtils.loadImageUrl(avatar, fileId.startsWith("http") ? fileId : "hoho://" + fileId);
            }
            // The avatar is a square of 3 × 16dp = 48dp.
            target.addView(avatar, new LinearLayout.LayoutParams(pad * 3, pad * 3));
            TextView nameView = new TextView(context);
            // A null contact name shows as empty text.
            nameView.setText(contactName);
            nameView.setPadding(pad, 0, 0, 0);
            target.addView(nameView);
            root.addView(target);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // The negative button is added first so it sits on the left; with neither label set,
            // the empty row is still added.
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        private void addButton(final ForwardDialog dialog, LinearLayout parent, CharSequence text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // Only a null label skips the button; an empty label still adds a blank one.
            if (text == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener the dialog stays open unless the listener dismisses it;
                    // dismissal happens automatically only when there is no listener.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Width 0 and weight 1 split the row equally between the buttons present.
            parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
