/*
 * Builds a bottom share menu with four buttons, a cancel button and a source line for a
 * BaseActivity, whose own setWindowAlpha undims the window. The class wires only the cancel
 * button. Callers take the other buttons through the getters to set their text and actions, and
 * show the menu through the public popupWindow field. Both dismiss and the window's dismiss
 * callback reset the activity alpha to 1.
 */
package com.cyvenex.hoho.ui.view.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.utils.AppContextUtils;

/**
 * 功能：分享的底部菜单
 */
public class ShareMenuPopup implements PopupWindow.OnDismissListener {

    private BaseActivity activity;

    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private TextView sourceView;
    private Button cancelButton;

    public PopupWindow popupWindow;
    String[] options;

    public ShareMenuPopup(BaseActivity activity, String[] options) {
        this.activity = activity;
        this.options = options;
        createPopupWindow(createContentView());
    }

    private View createContentView() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.menu_bottom_share, null);
        button1 = (Button) contentView.findViewById(R.id.btn_bottom_menu_1);
        button2 = (Button) contentView.findViewById(R.id.btn_bottom_menu_2);
        button3 = (Button) contentView.findViewById(R.id.btn_bottom_menu_3);
        button4 = (Button) contentView.findViewById(R.id.btn_bottom_menu_4);
        cancelButton = (Button) contentView.findViewById(R.id.btn_bottom_cancel);
        sourceView = (TextView) contentView.findViewById(R.id.tv_source);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return contentView;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Runs even if popupWindow is null; onDismiss repeats it when the window actually closes.
        activity.setWindowAlpha(1f);
    }

    private PopupWindow createPopupWindow(View contentView) {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        // Focusable with outside touch, so a tap outside or back closes the menu and triggers
        // onDismiss.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.bottom_in_bottom_out);
        popupWindow.setOnDismissListener(this);
        return popupWindow;
    }

    public Button getButton1() {
        return button1;
    }

    public Button getButton2() {
        return button2;
    }

    public Button getButton3() {
        return button3;
    }

    public Button getButton4() {
        return button4;
    }

    public void setSource(String source) {
        // Fills the source name into a format string resource; the resource's placeholder decides
        // where the name appears.
        sourceView.setText(String.format(AppContextUtils.getString2(R.string.str_content_source), source));
    }

    @Override
    public void onDismiss() {
        activity.setWindowAlpha(1f);
    }
}
