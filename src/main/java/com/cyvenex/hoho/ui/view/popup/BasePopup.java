/*
 * Bottom-anchored popups hosted by a BaseActivity. Each constructor stores its arguments, then
 * calls the subclass's createContentView and wraps the returned view in a full-width, focusable
 * PopupWindow that has this object as its dismiss listener. show dims the activity window to 0.6
 * and shows the popup at the bottom of the anchor's window. dismiss and onDismiss both restore
 * alpha to 1.0, and onDismiss then notifies the optional DismissCallback.
 */
package com.cyvenex.hoho.ui.view.popup;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.utils.AppContextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePopup implements PopupWindow.OnDismissListener {
    protected BaseActivity activity;
    public View anchorView;
    protected PopupWindow popupWindow;

    private DismissCallback dismissCallback;

    public List<Object> extras;

    /**
     * Called from every constructor before any subclass constructor body or field initializer
     * runs, so it may read only activity, items, title and extras. A subclass field assigned here
     * must be declared without an initializer, or that initializer would overwrite the value
     * afterwards.
     */
    public abstract View createContentView();

    BasePopup(BaseActivity activity) {
        this.activity = activity;
        initPopup(createContentView());
    }

    BasePopup(BaseActivity activity, String[] items) {
        this.activity = activity;
        this.items = items;
        initPopup(createContentView());
    }

    BasePopup(BaseActivity activity, String title, String[] items) {
        this.activity = activity;
        // Title and items are assigned before createContentView runs, because subclasses read them
        // while building the view.
        this.title = title;
        this.items = items;
        initPopup(createContentView());
    }

    public BasePopup(BaseActivity activity, Object ... objects) {
        this.activity = activity;
        // A null array leaves extras null, while an empty argument array gives an empty list.
        if (objects != null) {
            extras = new ArrayList<>();
            for (Object o : objects) {
                extras.add(o);
            }
        }

        initPopup(createContentView());
    }

    private void initPopup(View contentView) {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        //要为popupWindow设置一个背景才有效
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent));
        //设置可以点击
        popupWindow.setOutsideTouchable(true);
        //进入退出的动画
        popupWindow.setAnimationStyle(R.style.bottom_in_bottom_out);
        popupWindow.setFocusable(true);
        //设置软键盘的模式
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(this);
    }

    public void dismiss() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Alpha is restored here as well as in onDismiss, so the window is undimmed even
                // when the popup was never shown and no dismiss event fires.
                activity.setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * 显示popupWindow
     */
    public void show(View anchorView) {

        // Without an activity nothing is shown and the anchor is not recorded.
        if (activity != null) {
            AppContextUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BasePopup.this.anchorView = anchorView;
                    activity.setWindowAlpha(0.6f);
                    //显示PopupWindow
                    popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
                }
            });
        }

    }

    /**
     * Runs for every dismissal, including touches outside the popup because outside touch is
     * enabled, so the callback is not limited to calls to dismiss.
     */
    @Override
    public void onDismiss() {
        activity.setWindowAlpha(1.0f);
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
    }

    String[] items;

    String title;

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public interface DismissCallback {
        void onDismissed();
    }
}
