/*
 * Gives ChatImageTextFragment its layout, view binding and background loading. onCreate registers
 * this fragment with its own notifier. onCreateView falls back to fragment_emoticon. onViewCreated
 * fires the notifier, which binds the inherited viewPager and dotsLayout and then calls
 * setupPages. The loadVerseList override runs the parent's request on a background task, so the
 * call made in the constructor does not block the caller's thread.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvenex.hoho.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatImageTextFragment_ extends ChatImageTextFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public ChatImageTextFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Routes the registration in init_ to this fragment's notifier and then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        } else {
            return contentView_.findViewById(id);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // This layout is inflated only when the parent supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_emoticon, container, false);
        }
        return contentView_;
    }

    @Override public void onDestroyView() {
        // The parent tears down first, then the pager and dots references are dropped.
        super.onDestroyView();
        this.contentView_ = null;
        this.viewPager = null;
        this.dotsLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = (ViewPager) hasViews.findViewById(R.id.my_viewpager);
        dotsLayout = (LinearLayout) hasViews.findViewById(R.id.bottom_dots_layout);
        // setupPages runs only after the pager and dots container are bound.
        setupPages();
    }

    @Override
    void loadVerseList() {
        // Runs with no id, no delay and no serial key, so the task is not queued behind others.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // Any throwable from the request is passed to the default uncaught-exception
                    // handler instead of being lost on the worker thread.
                    ChatImageTextFragment_.super.loadVerseList();
                } catch (Throwable e) {
                    final Thread thread = Thread.currentThread();
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, e);
                }
            }
        });
    }

}
