/*
 * Load-more footer from view_load_more_empty. Its loading and failure states both use the fl
 * container, and it hides itself once loading has ended.
 */
package com.cyvenex.hoho.ui.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.cyvenex.hoho.R;

public class EmptyLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_empty;
    }

    @Override
    public boolean isLoadEndGone() {
        return true;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.fl;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.fl;
    }

    @Override
    protected int getLoadEndViewId() {
        return 0;
    }


}
