/*
 * Declares the views of a dialog list row as package-private fields.
 */
package com.cyvenex.hoho.ui.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class DialogViewHolder extends com.chad.library.adapter.base.BaseViewHolder {

    TextView tvTime;
    TextView tvNumber;
    SimpleDraweeView sdvAvatar;
    TextView tvTitle;
    TextView tvMsg;
    TextView tvAlert;
    TextView tvMenu;
    View divider;

    public DialogViewHolder(View itemView) {
        // No view is looked up here, so every field starts null.
        super(itemView);
    }
}
