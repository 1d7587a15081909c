/*
 * Builds a title bar by inflating layout_title into itself, then sizes or tints the status bar
 * area from the statusBarEnabled attribute, and looks up its child views once in bindViews.
 * Callers configure it through setters, most of which return the view itself so calls can be
 * chained. The left and right sides each switch between an icon layout and a text view through
 * showLeftText and showRightText, so only one of each pair shows, and some getters flip that state
 * as a side effect. In the layout editor only a plain TextView of the title height is added and no
 * children are bound.
 */
package com.cyvenex.hoho.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.fresco.HohoFresco;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.utils.StatusBarHelper;
import com.cyvenex.hoho.utils.StatusBarHelper2;

public class TopView extends RelativeLayout {

    private LinearLayout leftLayout, rightLayout;
    private TextView leftText, appTitle, rightText, rightText1;
    private ImageView leftImg, rightImg,bgImg;
    private View rootView, divider;
    private SimpleDraweeView redPoint;
    /**
     * Kept from construction; the back listeners and the status bar tinting cast it to
     * BaseActivity or Activity.
     */
    private Context context;

    private RelativeLayout middleTab,topViewLayout, titleLayout;
    private TextView tab1, tab2;

    /**
     * Remembered so that setTopBackgroundRes tints the system status bar only when the attribute
     * turned tinting on.
     */
    private boolean statusBarEnabled;

    private View statusBarView;

    private LayoutInflater inflater;

    public TopView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        // isInEditMode is true inside the layout editor, where nothing is inflated and all view
        // fields stay unset.
        if (isInEditMode()) {
            TextView tv = new TextView(context);
            tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.layout_title_height)));
            addView(tv);
        } else {
            inflater = LayoutInflater.from(context);
            // With this view as root and attachToRoot true, the layout is added as a child and
            // inflate returns this view, so rootView is this view itself.
            rootView = inflater.inflate(R.layout.layout_title, this, true);

            // Must follow inflation because it looks up the status bar placeholder through
            // rootView.
            initStatusBar(context, attrs, defStyle);

            bindViews();
        }
    }

    private void initStatusBar(Context context, AttributeSet attrs, int defStyle) {
        View statusBarPlaceholder = rootView.findViewById(R.id.view_status_bar);
        // defStyle is passed as the default style attribute, so a style given by the caller can
        // also supply statusBarEnabled.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopView, defStyle, 0);
        // Off by default.
        boolean enable = typedArray.getBoolean(R.styleable.TopView_statusBarEnabled, false);

        // When enabled on KitKat or later, the context must be an Activity because it is cast for
        // StatusBarHelper2; the placeholder keeps the height given in the layout.
        if (enable) {
            this.statusBarEnabled = true;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 开启状态栏着色，默认黑色
                StatusBarHelper2 statusBarTintManager = new StatusBarHelper2((Activity) this.context);
                statusBarTintManager.setStatusBarTintEnabled(true);
                statusBarTintManager.setStatusBarTintResource(R.color.black);
            }
        } else {
            this.statusBarEnabled = false;
            // 不使用时，状态栏占位视图按状态栏高度设置
            statusBarPlaceholder.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarHelper.statusBarHeight));
        }

        typedArray.recycle();
    }

    /**
     * INVISIBLE, unlike GONE, keeps the space these views take in the layout.
     */
    public void hideLeftViews() {
        leftLayout.setVisibility(View.INVISIBLE);
        leftImg.setVisibility(View.INVISIBLE);
        leftText.setVisibility(View.INVISIBLE);
    }

    private void bindViews() {
        leftImg = (ImageView) rootView.findViewById(R.id.img_back);
        rightImg = (ImageView) rootView.findViewById(R.id.img_right);
        rightText = (TextView) rootView.findViewById(R.id.txt_right);
        appTitle = (TextView) rootView.findViewById(R.id.txt_title);
        leftText = (TextView) rootView.findViewById(R.id.txt_left);
        rightText1 = (TextView) rootView.findViewById(R.id.txt_right_1);
        leftLayout = (LinearLayout) rootView.findViewById(R.id.ll_back_layout);
        rightLayout = (LinearLayout) rootView.findViewById(R.id.ll_right_layout);

        middleTab = (RelativeLayout) rootView.findViewById(R.id.title_tab);
        tab1 = (TextView) rootView.findViewById(R.id.tv_tab_1);
        tab2 = (TextView) rootView.findViewById(R.id.tv_tab_2);

        titleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_title);
        topViewLayout = (RelativeLayout) rootView.findViewById(R.id.rl_topview);
        bgImg = (ImageView)rootView.findViewById(R.id.iv_bg);

        statusBarView = rootView.findViewById(R.id.view_status_bar);

        divider = rootView.findViewById(R.id.divider);

        redPoint = (SimpleDraweeView) rootView.findViewById(R.id.sd_red_point);
    }


    public TopView setAppTitle(int id) {
        appTitle.setText(context.getResources().getString(id));
        return this;
    }

    public TopView setAppTitle(String title) {
        appTitle.setText(title);
        return this;
    }

    /**
     * Takes a color resource id and applies it to both the title and the left text.
     */
    public void setAppTitleTextColor(int id) {
        appTitle.setTextColor(getResources().getColor(id));
        leftText.setTextColor(getResources().getColor(id));
    }

    public TextView getAppTitle() {
        return appTitle;
    }

    /**
     * Switches the left side to icon mode before setting the image.
     */
    public TopView setLeftImgResource(int id) {
        showLeftText(false);
        leftImg.setImageResource(id);
        return this;
    }

    public TopView setLeftLayoutVisibility(int id) {
        leftLayout.setVisibility(id);
        return this;
    }

    public ImageView getLeftImg() {
        return leftImg;
    }

    /**
     * The click does nothing unless the context is a BaseActivity, which then handles
     * finishOrReturnToMain.
     */
    public TopView setLeftBackListener() {
        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TopView.this.context instanceof BaseActivity)
                    ((BaseActivity) TopView.this.context).finishOrReturnToMain();
            }
        });
        return this;
    }

    /**
     * 配合 {@link #getLeftTextView()} 使用，点击左侧文字时返回
     */
    public TopView setLeftTextBackListener() {
        // Same back action as setLeftBackListener, attached to the text instead of the icon
        // layout.
        leftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TopView.this.context instanceof BaseActivity)
                    ((BaseActivity) TopView.this.context).finishOrReturnToMain();
            }
        });
        return this;
    }

    public LinearLayout getLeftLayout() {
        return leftLayout;
    }

    /**
     * 可以由该 TextView 设置标题、隐藏等等
     */
    public TextView getLeftTextView() {
        // Calling this getter switches the left side to text mode.
        showLeftText(true);
        return leftText;
    }

    public TopView setLeftText(int id) {
        showLeftText(true);
        leftText.setText(context.getResources().getString(id));
        return this;
    }

    public TopView setLeftText(String id) {
        showLeftText(true);
        leftText.setText(id);
        return this;
    }

    /**
     * show 为 true 时隐藏图标、显示文字，否则相反
     */
    private void showLeftText(boolean show) {
        // Icon mode shows the whole leftLayout, not only leftImg.
        if (show) {
            leftLayout.setVisibility(View.GONE);
            leftText.setVisibility(View.VISIBLE);
        } else {
            leftLayout.setVisibility(View.VISIBLE);
            leftText.setVisibility(View.GONE);
        }
    }


    /**
     * Switches the right side to icon mode as a side effect, unlike getRightText, which returns
     * the text view without changing visibility.
     */
    public ImageView getRightImg() {
        showRightText(false);
        return rightImg;
    }

    public View getRightLayout() {
        return rightLayout;
    }

    public TopView setRightLayoutVisibility(int id) {
        rightLayout.setVisibility(id);
        return this;
    }

    public TextView getRightTextView() {
        showRightText(true);
        return rightText;
    }

    /**
     * showRightText never touches this second text view, so its visibility is left to the caller.
     */
    public TextView getRightTextView1() {
        return rightText1;
    }

    public TopView setRightText(int id) {
        showRightText(true);
        rightText.setText(context.getResources().getString(id));
        return this;
    }

    public TopView setRightText(String id) {
        showRightText(true);
        rightText.setText(id);
        return this;
    }

    public TopView setRightTextColor(int id) {
        rightText.setTextColor(getResources().getColor(id));
        return this;
    }

    public TextView getRightText() {
        return rightText;
    }

    /**
     * Changes only the enabled state; the icon or text mode stays as it is.
     */
    public TopView setRightTextEnabled(boolean enabled) {
        rightText.setEnabled(enabled);
        return this;
    }

    public TopView setRightImgResource(int id) {
        showRightText(false);
        rightImg.setImageResource(id);
        return this;
    }

    /**
     * Listeners go on both the left layout and the left text, so back works in either mode;
     * setLeftImgResource runs last and leaves icon mode showing.
     */
    public void setDefaultTitle(int title) {
        setAppTitle(title);
        setLeftBackListener();
        setLeftTextBackListener();
        setLeftImgResource(R.drawable.icon_back);
    }


    /**
     * show 为 true 时隐藏图标、显示文字，否则相反
     */
    private void showRightText(boolean show) {
        if (show) {
            rightLayout.setVisibility(View.GONE);
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightLayout.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
        }
    }

    public RelativeLayout getMiddleTab() {
        return middleTab;
    }

    public TextView getTab1() {
        return tab1;
    }

    public TextView getTab2() {
        return tab2;
    }

    /**
     * The same resource backs the top layout and the status bar placeholder; when statusBarEnabled
     * is set, on KitKat or later it also tints the system status bar, again casting the context to
     * Activity.
     */
    public TopView setTopBackgroundRes(int titleResId) {
        rootView.findViewById(R.id.rl_topview).setBackgroundResource(titleResId);
        rootView.findViewById(R.id.view_status_bar).setBackgroundResource(titleResId);

        // 要动态设置状态栏背景颜色了
        if (statusBarEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                StatusBarHelper2 statusBarTintManager = new StatusBarHelper2((Activity) context);
                statusBarTintManager.setStatusBarTintEnabled(true);
                statusBarTintManager.setStatusBarTintResource(titleResId);
            }
        }

        return this;
    }


    public TopView setDividerVisible(boolean visiblity) {
        if (visiblity)
            divider.setVisibility(View.VISIBLE);
        else
            divider.setVisibility(View.GONE);

        return this;
    }

    /**
     * Loads the resource through Fresco with a res-scheme Uri whose path is the resource id; the
     * old controller is passed in so Fresco can reuse it, and animated images start on their own.
     */
    public TopView setRedPointResource(int resId) {
        com.facebook.drawee.controller.AbstractDraweeController controller = HohoFresco.newDraweeControllerBuilder()
                .setUri(new Uri.Builder().scheme("res").path(String.valueOf(resId)).build())
                .setOldController(redPoint.getController())
                .setAutoPlayAnimations(true)
                .build();
        redPoint.setController(controller);
        return this;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public TopView setRedPointVisibility(int vis){
        redPoint.setVisibility(vis);
        return this;
    }
}
