/*
 * Builds a wrap-content PopupWindow around the emoticon layout as soon as it is constructed. It
 * keeps the context and listener, and has no method of its own to show or dismiss the window.
 */
package com.cyvenex.hoho.ui.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cyvenex.hoho.R;

/**
 * 功能：表情选择
 */
public class EmoticonPopup {

    private Context context;

    private PopupWindow popupWindow;

    private EmoticonListener listener;

    private View contentView;

    public EmoticonPopup(Context context, EmoticonListener listener) {
        this.context = context;
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        contentView = mInflater.inflate(R.layout.pop_emoticon_select, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        // Not focusable, so the shown window does not take key or input focus from the activity
        // beneath it.
        popupWindow.setFocusable(false);
        // Replaces the background set two lines earlier; the last call wins.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public static interface EmoticonListener {
    }

}
