/*
 * Shows an animated popup beside an anchor with three actions (cancel, detail, finish) and maps
 * each tap to the matching ManageListener method. The window and its 500ms fade-and-grow animation
 * are built on the first show and reused afterwards. Every click handled here dismisses the popup
 * after the listener call. The listener is called without a check, so setListener must come before
 * the popup is shown.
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
 * 功能：待办管理弹窗
 */
public class TodoManagePopup implements View.OnClickListener {

    private Activity activity;

    private View anchor;

    private AnimationSet animationSet;

    private ManageListener listener;

    private View contentView;

    private PopupWindow popupWindow;

    public TodoManagePopup(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View v) {
        // Each of the three ids calls exactly one listener method; any other id only dismisses.
        switch (v.getId()) {
            case R.id.tv_todo_manager_cancel:
                listener.onCancel();
                break;
            case R.id.tv_todo_manager_dialog:
                listener.onDetail();
                break;
            case R.id.tv_todo_manager_finish:
                listener.onFinish();
                break;
            default:
                break;
        }
        popupWindow.dismiss();
    }

    public void setListener(ManageListener listener) {
        this.listener = listener;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void show() {
        // First show only: inflates the content, wires the three text views to this class, and
        // builds the window and animation.
        if (popupWindow == null) {
            contentView = View.inflate(activity, R.layout.pop_todo_manage_item, null);
            TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_todo_manager_cancel);
            TextView tv_dialog = (TextView) contentView.findViewById(R.id.tv_todo_manager_dialog);
            TextView tv_finish = (TextView) contentView.findViewById(R.id.tv_todo_manager_finish);
            tv_cancel.setOnClickListener(this);
            tv_dialog.setOnClickListener(this);
            tv_finish.setOnClickListener(this);

            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());

            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(500);
            alpha.setFillAfter(true);
            ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
            scale.setDuration(500);
            scale.setFillAfter(true);
            // With false, each child keeps its own interpolator; both children run 500ms, and
            // fillAfter keeps their final full-size, opaque state.
            animationSet = new AnimationSet(false);
            animationSet.addAnimation(alpha);
            animationSet.addAnimation(scale);
        }

        // Places the popup 270dp left of the anchor, with y pulling it up by the anchor's height
        // so both tops align; this gravity overload of showAsDropDown needs API 19.
        int x = -DeviceInfoUtil.dp2px(270.0F);
        popupWindow.showAsDropDown(anchor, x, -anchor.getHeight(), Gravity.RIGHT);
        contentView.startAnimation(animationSet);
    }

    public interface ManageListener {
        void onCancel();
        void onDetail();
        void onFinish();
    }
}
