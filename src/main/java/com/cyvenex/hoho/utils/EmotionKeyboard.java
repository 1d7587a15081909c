/*
 * Switches the bottom area of a screen between the soft keyboard and a custom panel view while the
 * content view above keeps its size. After create(), call setKeyboardView, setContentView and
 * setEditText before handling any event, because every path uses those views. During a swap, the
 * content view is pinned to its current pixel height with weight 0, the panel or keyboard is
 * toggled, and weight 1 is restored after a delay. The last measured keyboard height is kept in
 * SharedPreferences and reused to size the panel.
 */
package com.cyvenex.hoho.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvenex.hoho.ui.fragment.group.GroupMessageFragment;
import com.cyvenex.mobile.common.log.Logger2;

public class EmotionKeyboard {

    /**
     * Preference file and key for the last positive keyboard height in pixels; reads default to
     * 400 when nothing has been saved.
     */
    public static final String SHARE_PREFERENCE_NAME = "EmotionKeyboard";
    public static final String SHARE_PREFERENCE_SOFT_INPUT_HEIGHT = "soft_input_height";

    private Activity activity;
    private InputMethodManager inputMethodManager;
    private SharedPreferences sp;

    private View contentView;
    private EditText editText;
    private View keyboardView;

    private EmotionKeyboard() {

    }

    /**
     * Caches the input method manager and the preference file from the activity; the three views
     * must still be set through the chained setters.
     */
    public static EmotionKeyboard create(Activity activity) {
        EmotionKeyboard emotionKeyboard = new EmotionKeyboard();
        emotionKeyboard.activity = activity;
        emotionKeyboard.inputMethodManager = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        emotionKeyboard.sp = activity.getSharedPreferences(SHARE_PREFERENCE_NAME, Activity.MODE_PRIVATE);
        return emotionKeyboard;
    }

    /**
     * 设置表情内容布局
     */
    public EmotionKeyboard setKeyboardView(View keyboardView) {
        this.keyboardView = keyboardView;
        return this;
    }

    /**
     * 设置内容布局
     */
    public EmotionKeyboard setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * 设置编辑框
     */
    public EmotionKeyboard setEditText(EditText editText) {
        this.editText = editText;
        return this;
    }

    /**
     * 处理触摸事件
     *
     * @param event
     */
    public EmotionKeyboard handleTouchEvent(MotionEvent event) {
        //手指抬起且表情面板显示时，收起表情面板
        if (event.getAction() == MotionEvent.ACTION_UP && keyboardView.isShown()) {
            // The content height is pinned before the panel is hidden and the keyboard raised. Its
            // weight returns after this 200 ms delay plus the further 200 ms inside
            // restoreContentWeight, about 400 ms in total.
            fixContentHeight();
            //隐藏表情面板并显示软键盘
            hideKeyboardPanel(true);
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //  去掉固定底部的高度
                    restoreContentWeight();
                }
            }, 200);
        }
        return this;
    }

    /**
     * 显示面板并交给Fragment处理对应的动作
     *
     * @param action 面板类型
     */
    public EmotionKeyboard handleToolbarAction(GroupMessageFragment fra, int action) {
        // There are three cases. If the panel is already visible, only the action changes. If the
        // keyboard is up, the content is pinned during the swap and its weight restored later. If
        // neither is showing, the panel simply appears.
        if (keyboardView.isShown()) { //当前Panel已经是显示的
            showKeyboardPanel();
            invokeFragmentAction(fra, action);
        } else {
            if (isSoftInputVisible()) { // 当前Panel没有显示，但是输入法还在显示
                fixContentHeight();
                showKeyboardPanel();
                invokeFragmentAction(fra, action);
                restoreContentWeight(); // 恢复内容布局的Weight
            } else {
                showKeyboardPanel();
                invokeFragmentAction(fra, action);
            }
        }
        return this;
    }

    private void invokeFragmentAction(GroupMessageFragment fra, int action) {
        // Codes 911 to 914 each select one fragment panel method; any other value only shows the
        // panel.
        if (action == 911) {
            fra.showVoicePanel();
        } else if (action == 912) {
            fra.showBasePanel();
        } else if (action == 913) {
            fra.showPicturePanel();
        } else if (action == 914) {
            fra.showCardPanel();
        }
    }

    /**
     * 显示下方的键盘面板
     */
    private void showKeyboardPanel() {
        //  获取输入法面板的高度
        int softInputHeight = getSoftInputHeight();
        // Zero means no keyboard is up right now, so the last saved height is used, or 400 if none
        // was saved.
        if (softInputHeight == 0) { //   本地获取的高度如果是0，从SharedPreference中获取一次
            softInputHeight = sp.getInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, 400);
        }
        // 隐藏输入法面板
        hideSoftKeyboard();
        //根据保存的高度，设置下方需要显示Panel一样的高度
        if (softInputHeight > 400) {
            // The panel height is overridden only above 400 px: a height of 700 sets the panel to
            // 700, while 350 leaves it at its layout height.
            keyboardView.getLayoutParams().height = softInputHeight;
        }
        keyboardView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏下方的键盘面板
     *
     * @param showKeyboard 是否显示输入法
     */
    private void hideKeyboardPanel(boolean showKeyboard) {
        // isShown also requires every ancestor to be visible, so a panel inside a hidden parent is
        // left as it is and the keyboard is not raised.
        boolean flag = keyboardView.isShown();
        if (flag) {
            keyboardView.setVisibility(View.GONE);
            if (showKeyboard) {
                showSoftKeyboard();
            }
        }
    }

    /**
     * 固定内容布局的高度
     */
    private void fixContentHeight() {
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // Copies the current measured height into the params and drops the weight, so the view
        // keeps its size from the next layout pass while the bottom area changes.
        contentParams.height = contentView.getHeight();
        contentParams.weight = 0.0f;
    }

    /**
     * 去掉内容的特殊布局影响，恢复原来的Weight属性的布局
     */
    private void restoreContentWeight() {
        // Posted on the edit text with a 200 ms delay so the weight returns after the keyboard or
        // panel has changed; the pinned height stays in the params.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                contentParams.weight = 1.0f;
            }
        }, 200);
    }

    /**
     * 显示键盘
     */
    private void showSoftKeyboard() {
        editText.requestFocus();
        // Showing the input is posted so it runs after the edit text has taken focus.
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftKeyboard() {
        // Uses the edit text's window token, so it has an effect only while that view is attached.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private boolean isSoftInputVisible() {
        return getSoftInputHeight() != 0;
    }

    /**
     * 获取软件盘的高度，并且将该高度保存
     */
    private int getSoftInputHeight() {
        // The keyboard height is the root view height minus the bottom of the visible frame: a
        // 2000 px root with a frame ending at 1100 gives 900.
        Rect r = new Rect();
        //获取当前界面可视部分
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //获取屏幕的高度
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        //计算差值，即软键盘弹起后所占高度
        int keyBoardHeight = screenHeight - r.bottom;
        // From API 20 the navigation bar is subtracted, so with a 120 px bar the 900 becomes 780.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // When SDK Level >= 20 (Android L), the softInputHeight will contain the height of softButtonsBar (if has)
            keyBoardHeight = keyBoardHeight - getNavigationBarHeight();
        }
        if (keyBoardHeight < 0) {
            Logger2.error("EmotionKeyboard", "EmotionKeyboard--Warning: value of softInputHeight is below zero!");
        }
        // Only positive heights are written, so the stored value is the last height measured while
        // a keyboard was up.
        if (keyBoardHeight > 0) {
            sp.edit().putInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, keyBoardHeight).apply();
        }
        return keyBoardHeight;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        // Navigation bar height is the real display height minus the usable height, or 0.
        // getRealMetrics needs API 17, and this method is called only from the API 20 branch.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    /**
     * Reads the stored height with the same 400 default that showKeyboardPanel uses.
     */
    public int getSavedSoftInputHeight() {
        return sp.getInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, 400);
    }

}
