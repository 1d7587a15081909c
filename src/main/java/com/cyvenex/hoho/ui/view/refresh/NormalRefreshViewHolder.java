/*
 * Supplies the pull-down header for the BGA refresh layout: it inflates the header once, then
 * switches the status text, arrow and loading image as the layout reports each state. Pulling
 * shows the arrow flipping back down, and passing the release point flips it up. Refreshing hides
 * the arrow and runs the frame animation. Ending shows a success icon for 500 ms before resetting
 * to the pull text. The state methods use views found in getRefreshHeaderView, so the header must
 * be requested before any state change.
 */
package com.cyvenex.hoho.ui.view.refresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.cyvenex.hoho.R;

/**
 * 下拉刷新视图布局
 */
public class NormalRefreshViewHolder extends BGARefreshViewHolder {
    private TextView refreshStatusText;
    private ImageView arrowImage;

    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;

    /**
     * Field initializers run after super() returns, so these strings rely on the superclass
     * constructor having set mContext.
     */
    private String pullLoadText = mContext.getString(R.string.pull_load);
    private String releaseLoadText = mContext.getString(R.string.release_to_load);
    private String loadingText = mContext.getString(R.string.loading);
    private String loadSuccessText = mContext.getString(R.string.load_success);


    public NormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
        initAnimations();
    }

    private void initAnimations() {
        // Both rotations turn about the arrow's centre; fillAfter keeps the arrow at its end angle
        // after the animation finishes.
        flipUpAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setDuration(150);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // This animation's 150 ms duration is set in changeToPullDown rather than here.
        flipDownAnimation.setFillAfter(true);
    }


    @Override
    public View getRefreshHeaderView() {
        if (mRefreshHeaderView == null) {
            mRefreshHeaderView = View.inflate(mContext, R.layout.view_refresh_header_normal, null);
            mRefreshHeaderView.setBackgroundColor(Color.TRANSPARENT);
            // A value of -1 means no resource; the drawable is applied second, so it wins when
            // both are set.
            if (mRefreshViewBackgroundColorRes != -1) {
                mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundColorRes);
            }
            if (mRefreshViewBackgroundDrawableRes != -1) {
                mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundDrawableRes);
            }
            refreshStatusText = (TextView) mRefreshHeaderView.findViewById(R.id.tv_normal_refresh_header_status);
            arrowImage = (ImageView) mRefreshHeaderView.findViewById(R.id.iv_normal_refresh_header_arrow);
            loadingImage = (ImageView) mRefreshHeaderView.findViewById(R.id.iv_normal_refresh_header_chrysanthemum);
            // The cast needs the layout's loading image to hold an AnimationDrawable.
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            refreshStatusText.setText(pullLoadText);
        }
        return mRefreshHeaderView;
    }

    /**
     * Idle leaves the header showing whatever the last state set.
     */
    @Override
    public void changeToIdle() {

    }

    @Override
    public void changeToPullDown() {
        refreshStatusText.setText(pullLoadText);
        loadingImage.setVisibility(View.INVISIBLE);
        loadingAnimation.stop();
        arrowImage.setVisibility(View.VISIBLE);
        arrowImage.setImageResource(R.mipmap.refresh_head_arrow);
        flipDownAnimation.setDuration(150);
        arrowImage.startAnimation(flipDownAnimation);
    }

    @Override
    public void changeToReleaseRefresh() {
        refreshStatusText.setText(releaseLoadText);
        loadingImage.setVisibility(View.INVISIBLE);
        loadingAnimation.stop();
        arrowImage.setVisibility(View.VISIBLE);
        arrowImage.setImageResource(R.mipmap.refresh_head_arrow);
        arrowImage.startAnimation(flipUpAnimation);
    }

    @Override
    public void changeToRefreshing() {
        refreshStatusText.setText(loadingText);
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.INVISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    @Override
    public void onEndRefreshing() {
        refreshStatusText.setText(loadSuccessText);
        loadingImage.setVisibility(View.INVISIBLE);
        loadingAnimation.stop();
        arrowImage.setVisibility(View.VISIBLE);
        arrowImage.setImageResource(R.drawable.refresh_success);
        // Posted on the arrow view, so it runs on the UI thread after 500 ms and restores the pull
        // text and arrow for the next pull.
        arrowImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshStatusText.setText(pullLoadText);
                arrowImage.setImageResource(R.mipmap.refresh_head_arrow);
            }
        }, 500);

    }

    /**
     * Pull distance does not scale or move anything in this header.
     */
    @Override
    public void handleScale(float scale, int moveYDistance) {

    }
}
