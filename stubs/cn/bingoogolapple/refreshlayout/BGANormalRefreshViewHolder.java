// Stand-in for BGARefreshLayout's BGANormalRefreshViewHolder: a header with a spinner and a state text, made in code.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds the pull-down header once, in code, as a spinner beside a status text with fixed words;
 * each state change swaps the text and shows the spinner only while refreshing.
 */
public class BGANormalRefreshViewHolder extends BGARefreshViewHolder {

    private TextView mStatus;
    private ProgressBar mSpinner;

    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    @Override
    public View getRefreshHeaderView() {
        if (mRefreshHeaderView == null) {
            LinearLayout header = new LinearLayout(mContext);
            header.setGravity(Gravity.CENTER);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            header.setPadding(0, pad, 0, pad);
            mSpinner = new ProgressBar(mContext);
            mSpinner.setIndeterminate(true);
            mSpinner.setVisibility(View.GONE);
            mStatus = new TextView(mContext);
            header.addView(mSpinner);
            header.addView(mStatus);
            if (mRefreshViewBackgroundColorRes != -1) {
                header.setBackgroundResource(mRefreshViewBackgroundColorRes);
            }
            if (mRefreshViewBackgroundDrawableRes != -1) {
                header.setBackgroundResource(mRefreshViewBackgroundDrawableRes);
            }
            mRefreshHeaderView = header;
            changeToIdle();
        }
        return mRefreshHeaderView;
    }

    @Override
    public void handleScale(float scale, int moveYDistance) {
    }

    @Override
    public void changeToIdle() {
        mSpinner.setVisibility(View.GONE);
        mStatus.setText("Pull to refresh");
    }

    @Override
    public void changeToPullDown() {
        mSpinner.setVisibility(View.GONE);
        mStatus.setText("Pull to refresh");
    }

    @Override
    public void changeToReleaseRefresh() {
        mSpinner.setVisibility(View.GONE);
        mStatus.setText("Release to refresh");
    }

    @Override
    public void changeToRefreshing() {
        mSpinner.setVisibility(View.VISIBLE);
        mStatus.setText("Loading...");
    }

    @Override
    public void onEndRefreshing() {
        mSpinner.setVisibility(View.GONE);
        changeToIdle();
    }
}
