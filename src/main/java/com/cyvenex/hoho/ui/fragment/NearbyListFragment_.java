/*
 * Binds NearbyListFragment's views and moves its work between threads. onCreate registers this
 * instance with its own OnViewChangedNotifier; onViewCreated fires it, and onViewChanged looks up
 * the list, tip and no-network views, sends tip taps to retry, and then calls initViews.
 * loadNearbyUsers runs on a BackgroundExecutor thread and appendUsers on the UI thread through
 * UiThreadExecutor, so the parent's network request leaves the UI thread and its results return to
 * it.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.waterdropview.WaterDropListView;

import hoho.appserv.common.service.facade.model.UserFigureDTO;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NearbyListFragment_
    extends NearbyListFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the registration
        // lands on this instance's notifier; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView.
        if (rootView_ == null) {
            return null;
        }
        return rootView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            // Falls back to the fragment_nearbylist layout, inflated without attaching it to the
            // container, when the parent supplies no view.
            rootView_ = inflater.inflate(R.layout.fragment_nearbylist, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView_ = null;
        // The views are released together with the root and bound again in onViewChanged when a
        // new view is created.
        listView = null;
        tipText = null;
        noNetView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((WaterDropListView) hasViews.findViewById(R.id.lv_nearby));
        tipText = ((TextView) hasViews.findViewById(R.id.txt_nochar_tip));
        noNetView = hasViews.findViewById(R.id.view_no_net);
        // The retry click is wired only if the layout contains the tip view.
        if (tipText!= null) {
            tipText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NearbyListFragment_.this.retry();
                }

            }
            );
        }
        // Runs last, after all three view fields are assigned.
        initViews();
    }

    @Override
    void appendUsers(final List<UserFigureDTO> fetchedUsers) {
        // An empty task id and zero delay post the parent's appendUsers to the UI thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NearbyListFragment_.super.appendUsers(fetchedUsers);
            }

        }
        , 0);
    }

    @Override
    void loadNearbyUsers(final boolean cancel) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NearbyListFragment_.super.loadNearbyUsers(cancel);
                } catch (Throwable e) {
                    // Any Throwable from the background load goes to the thread's default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
