/*
 * Shows a small animated popup with a single goto action beside a given anchor view and reports
 * that tap to a GotoListener. The window and its grow-and-fade animation are built on the first
 * show and reused on later calls. Any click handled here dismisses the popup. Only the goto text
 * also calls the listener, so setListener must be called before it is tapped.
 */
package com.cyvenex.hoho.ui.view.popup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.DeviceInfoUtil;

/**
 * 功能：待办跳转弹窗
 */
public class TodoGotoPopup implements View.OnClickListener {

    private Activity activity;

    private View anchor;

    private AnimationSet animationSet;

    private GotoListener listener;

    private View contentView;

    private PopupWindow popupWindow;

    public TodoGotoPopup(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_todo_goto_dialog:
                listener.onGotoClicked();
                break;
            default:
                break;
        }
        popupWindow.dismiss();
    }

    public void setListener(GotoListener listener) {
        this.listener = listener;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void show() {
        // The content view, window and animation set survive between shows, so later calls only
        // reposition the popup and replay the animation.
        if (popupWindow == null) {
            contentView = View.inflate(activity, R.layout.pop_todo_goto_dialog, null);
            TextView tv_dialog = (TextView) contentView.findViewById(R.id.tv_todo_goto_dialog);
            tv_dialog.setOnClickListener(this);

            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // An empty ColorDrawable gives the focusable window a background, so back and outside
            // taps can close it.
            popupWindow.setBackgroundDrawable(new ColorDrawable());

            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(500);
            alpha.setFillAfter(true);
            // Grows from zero to full size around the bottom-right corner (pivot 1f relative to
            // self on both axes), while the alpha fades in over the same 500ms.
            ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
            scale.setDuration(500);
            scale.setFillAfter(true);
            animationSet = new AnimationSet(false);
            animationSet.addAnimation(alpha);
            animationSet.addAnimation(scale);
        }

        // Places the popup 120dp left of the anchor, and y = -anchor height lines its top up with
        // the anchor's top instead of its bottom. This showAsDropDown overload with a gravity
        // argument needs API 19, as the KITKAT target marks.
        int x = -DeviceInfoUtil.dp2px(120.0F);
        popupWindow.showAsDropDown(anchor, x, -anchor.getHeight(), Gravity.RIGHT);
        contentView.startAnimation(animationSet);
    }

    public interface GotoListener {
        void onGotoClicked();
    }
}
