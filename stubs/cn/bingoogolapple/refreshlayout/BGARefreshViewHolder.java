// Stand-in for BGARefreshLayout's BGARefreshViewHolder: makes the refresh header and the load-more footer and follows the refresh states.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class BGARefreshViewHolder {

    protected Context mContext;
    protected View mRefreshHeaderView;
    protected View mLoadMoreFooterView;
    protected boolean mIsLoadingMoreEnabled;
    protected int mRefreshViewBackgroundColorRes = -1;
    protected int mRefreshViewBackgroundDrawableRes = -1;

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    public boolean isLoadingMoreEnabled() {
        return mIsLoadingMoreEnabled;
    }

    /**
     * The two background setters only store their values: this stub's footer never applies them,
     * while the library's footer takes that background.
     */
    public void setRefreshViewBackgroundColorRes(int res) {
        mRefreshViewBackgroundColorRes = res;
    }

    public void setRefreshViewBackgroundDrawableRes(int res) {
        mRefreshViewBackgroundDrawableRes = res;
    }

    /** The footer shown while more is loading: a spinner, made in code. */
    public View getLoadMoreFooterView() {
        if (!mIsLoadingMoreEnabled) {
            return null;
        }
        if (mLoadMoreFooterView == null) {
            LinearLayout footer = new LinearLayout(mContext);
            footer.setGravity(Gravity.CENTER);
            int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            footer.setPadding(0, pad, 0, pad);
            ProgressBar spinner = new ProgressBar(mContext);
            spinner.setIndeterminate(true);
            footer.addView(spinner);
            mLoadMoreFooterView = footer;
        }
        return mLoadMoreFooterView;
    }

    public abstract View getRefreshHeaderView();

    public abstract void handleScale(float scale, int moveYDistance);

    public abstract void changeToIdle();

    public abstract void changeToPullDown();

    public abstract void changeToReleaseRefresh();

    public abstract void changeToRefreshing();

    public abstract void onEndRefreshing();
}
