/*
 * Binds SpeakerFragment's views through the AndroidAnnotations view-change notifier. onCreate
 * registers this fragment with its own notifier, onCreateView inflates fragment_speaker, and
 * onViewCreated fires the notifier so onViewChanged looks up each view by id and then calls
 * initAfterViews. It also drops the view references after the view is destroyed and runs
 * addMessage and refreshAdapter on the UI thread.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.HHImageView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpeakerFragment_
        extends SpeakerFragment
        implements HasViews, OnViewChangedListener {

    private View rootView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Its own notifier is current only while onCreate runs, so registerAnnotations attaches to
        // it; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Looks views up in the root from onCreateView, giving null before creation or after
     * destruction.
     */
    @Override
    public View findViewById(int id) {
        return (rootView_ == null) ? null : rootView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass returns no view.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_speaker, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        // super runs first so the base can still reach its views while cleaning up; later
        // callbacks then see null views and return early.
        super.onDestroyView();
        rootView_ = null;
        messageList = null;
        rootLayout = null;
        pptImage = null;
        emptyImage = null;
        middleLayout = null;
    }

    private void registerAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every view is found by id before initAfterViews runs, since the setup uses them.
        messageList = ((RecyclerView) hasViews.findViewById(R.id.list_group_message));
        rootLayout = ((FrameLayout) hasViews.findViewById(R.id.root_layout));
        pptImage = ((HHImageView) hasViews.findViewById(R.id.img_ppt));
        emptyImage = ((ImageView) hasViews.findViewById(R.id.iv_ppt_empty));
        middleLayout = ((LinearLayout) hasViews.findViewById(R.id.lin_middle));

        initAfterViews();
    }

    @Override
    public void addMessage(final MessageObj newMessage) {
        // Posted with zero delay, so callers on any thread can add messages.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SpeakerFragment_.super.addMessage(newMessage);
            }
        }, 0L);
    }

    @Override
    public void refreshAdapter() {
        // Also posted to the UI thread, so the adapter is refreshed there whatever thread calls
        // it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SpeakerFragment_.super.refreshAdapter();
            }
        }, 0L);
    }
}
