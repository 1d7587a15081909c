// Stand-in for BRVAH 2.x SimpleLoadMoreView: the default footer, built in code (layout id 0) with a spinner and two texts.
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class SimpleLoadMoreView extends LoadMoreView {

    static final int LOADING_ID = View.generateViewId();
    static final int FAIL_ID = View.generateViewId();
    static final int END_ID = View.generateViewId();

    @Override
    public int getLayoutId() {
        // BRVAH 2.x returns its bundled footer layout here. This stub returns 0 and builds the
        // footer in createView, using view ids generated at class load instead of resource ids.
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return LOADING_ID;
    }

    @Override
    protected int getLoadFailViewId() {
        return FAIL_ID;
    }

    @Override
    protected int getLoadEndViewId() {
        return END_ID;
    }

    /** The footer's views, made in code since this stand-in carries no layout resources. */
    public static View createView(Context context) {
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        root.setPadding(0, pad, 0, pad);
        ProgressBar loading = new ProgressBar(context);
        loading.setId(LOADING_ID);
        loading.setIndeterminate(true);
        TextView fail = new TextView(context);
        fail.setId(FAIL_ID);
        fail.setText("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u70b9\u6211\u91cd\u8bd5");
        TextView end = new TextView(context);
        end.setId(END_ID);
        end.setText("\u6ca1\u6709\u66f4\u591a\u6570\u636e");
        for (View v : new View[]{loading, fail, end}) {
            root.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            v.setVisibility(View.GONE);
        }
        return root;
    }
}
