/*
 * Generated subclass that binds the layout's views once the fragment view exists and moves work
 * between threads. onCreate registers this fragment with its own notifier; onViewCreated fires
 * that notifier, which fills the view fields and then calls loadArguments. showResult,
 * showKeywords and bindCategoryBanner are posted to the main thread, and searchTaobao runs on a
 * background executor. onDestroyView clears every bound view.
 */
package com.cyvenex.hoho.ui.activity.search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.TBSearchImgResult;
import com.cyvenex.hoho.model.TBSearchResult;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShoppingFragment_
    extends ShoppingFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for this call, so the registration in
        // injectFragmentArguments_ lands on this fragment's notifier; the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectFragmentArguments_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (rootView_ == null) {
            return null;
        }
        return rootView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            // Falls back to fragment_shopping when the parent class supplies no view.
            rootView_ = inflater.inflate(R.layout.fragment_shopping, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because these fields are cleared, showResult and showKeywords check for null in case a
        // posted task runs after the view is gone.
        rootView_ = null;
        soldTab = null;
        lowTab = null;
        highTab = null;
        goodsList = null;
        textLayout = null;
        imageScroll = null;
        categoryLayout = null;
        keywordsLayout = null;
    }

    private void injectFragmentArguments_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after the view exists, so loadArguments sees non-null views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        soldTab = ((TextView) hasViews.findViewById(R.id.tv_sold));
        lowTab = ((TextView) hasViews.findViewById(R.id.tv_low));
        highTab = ((TextView) hasViews.findViewById(R.id.tv_high));
        goodsList = ((RecyclerView) hasViews.findViewById(R.id.rv_goods));
        textLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_txt));
        imageScroll = ((HorizontalScrollView) hasViews.findViewById(R.id.hsv_img));
        categoryLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_category));
        keywordsLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_keywords));
        loadArguments();
    }

    @Override
    void showResult(final TBSearchResult result) {
        // Posted to the main thread with no delay, because OkHttp callbacks call it from a
        // background thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShoppingFragment_.super.showResult(result);
            }

        }, 0L);
    }

    @Override
    void showKeywords() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShoppingFragment_.super.showKeywords();
            }

        }, 0L);
    }

    @Override
    void bindCategoryBanner(final List<TBSearchImgResult.ModsBean.BannerBean.DataBean.CatsBean> cats) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShoppingFragment_.super.bindCategoryBanner(cats);
            }

        }, 0L);
    }

    @Override
    void searchTaobao(final String keyword, final int page, final int pageSize, final int sortType, final int searchType) {
        // Runs the base method on a background executor; any Throwable it throws is passed to the
        // default uncaught exception handler.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ShoppingFragment_.super.searchTaobao(keyword, page, pageSize, sortType, searchType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
