// Stand-in for BGARefreshLayout: pull the content down past the header to refresh; scrolling a RecyclerView to its end loads more.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

public class BGARefreshLayout extends LinearLayout {

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private enum RefreshStatus { IDLE, PULL_DOWN, RELEASE_REFRESH, REFRESHING }

    private BGARefreshViewHolder mViewHolder;
    private BGARefreshLayoutDelegate mDelegate;
    private View mHeader;
    private View mFooter;
    private View mContent;
    private RefreshStatus mStatus = RefreshStatus.IDLE;
    private boolean mIsLoadingMore;
    private int mHeaderHeight;
    private float mDownY;
    private boolean mPulling;
    private final int mTouchSlop;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
        mViewHolder = refreshViewHolder;
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = refreshViewHolder.getRefreshHeaderView();
        mHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mHeader.getMeasuredHeight();
        addView(mHeader, 0);
        setHeaderShown(-mHeaderHeight);
        findContent();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContent();
    }

    private void findContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                mContent = child;
                break;
            }
        }
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                        beginLoadingMore();
                    }
                }
            });
        } else if (mContent instanceof AbsListView) {
            ((AbsListView) mContent).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE && !view.canScrollVertically(1)) {
                        beginLoadingMore();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                }
            });
        }
    }

    private void setHeaderShown(int topMargin) {
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        lp.topMargin = Math.min(topMargin, mHeaderHeight);
        mHeader.setLayoutParams(lp);
    }

    public void beginRefreshing() {
        if (mStatus == RefreshStatus.REFRESHING || mViewHolder == null) {
            return;
        }
        mStatus = RefreshStatus.REFRESHING;
        // The header is shown at once here, while the library animates it into place when
        // refreshing begins.
        setHeaderShown(0);
        mViewHolder.changeToRefreshing();
        if (mDelegate != null) {
            mDelegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    public void endRefreshing() {
        if (mStatus != RefreshStatus.REFRESHING || mViewHolder == null) {
            return;
        }
        mStatus = RefreshStatus.IDLE;
        mViewHolder.onEndRefreshing();
        // The header jumps straight back to hidden here, while the library animates it out of
        // view.
        setHeaderShown(-mHeaderHeight);
        mViewHolder.changeToIdle();
    }

    public boolean isLoadingMore() {
        return mIsLoadingMore;
    }

    public void beginLoadingMore() {
        if (mIsLoadingMore || mStatus == RefreshStatus.REFRESHING || mViewHolder == null
                || mDelegate == null || !mViewHolder.isLoadingMoreEnabled()) {
            return;
        }
        if (mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            mIsLoadingMore = true;
            if (mFooter == null) {
                mFooter = mViewHolder.getLoadMoreFooterView();
                if (mFooter != null) {
                    addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
            }
            if (mFooter != null) {
                mFooter.setVisibility(VISIBLE);
            }
        }
    }

    public void endLoadingMore() {
        mIsLoadingMore = false;
        if (mFooter != null) {
            mFooter.setVisibility(GONE);
        }
    }

    private boolean contentAtTop() {
        return mContent == null || !mContent.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mViewHolder == null || mStatus == RefreshStatus.REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop && contentAtTop()) {
                    mPulling = true;
                }
                break;
            default:
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mViewHolder == null || mStatus == RefreshStatus.REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The pull distance is half the finger travel here, while the library divides the
                // travel by a pull-distance scale of 1.8 unless it is changed, so the header here
                // moves a little less per pixel dragged.
                int distance = (int) ((ev.getY() - mDownY) / 2);
                if (distance <= 0) {
                    return true;
                }
                setHeaderShown(distance - mHeaderHeight);
                RefreshStatus now = distance >= mHeaderHeight ? RefreshStatus.RELEASE_REFRESH : RefreshStatus.PULL_DOWN;
                if (now != mStatus) {
                    mStatus = now;
                    if (now == RefreshStatus.RELEASE_REFRESH) {
                        mViewHolder.changeToReleaseRefresh();
                    } else {
                        mViewHolder.changeToPullDown();
                    }
                }
                mViewHolder.handleScale(Math.min(1f, distance / (float) Math.max(1, mHeaderHeight)), distance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                if (mStatus == RefreshStatus.RELEASE_REFRESH) {
                    mStatus = RefreshStatus.IDLE;
                    beginRefreshing();
                } else {
                    mStatus = RefreshStatus.IDLE;
                    setHeaderShown(-mHeaderHeight);
                    mViewHolder.changeToIdle();
                }
                return true;
            default:
                return true;
        }
    }
}
