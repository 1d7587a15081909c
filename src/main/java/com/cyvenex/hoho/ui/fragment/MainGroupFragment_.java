/*
 * Extends MainGroupFragment to find its views and wire clicks. In onCreate, its own
 * OnViewChangedNotifier is swapped in and the fragment registers itself with it. When
 * onViewCreated fires, onViewChanged assigns the parent's view fields, gives three items one
 * listener that forwards to onViewClick, and finally calls init. findViewById answers from
 * rootView, which onCreateView keeps and onDestroyView clears along with the fields.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the group list views and click listeners from fragment_main_group, then calls init.
 */
public final class MainGroupFragment_ extends MainGroupFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects this fragment's view-change listener so it is notified only for its own views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle bundle)
    {
        // Registration inside bindAnnotations goes to this fragment's notifier while it is swapped
        // in; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        bindAnnotations(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id)
    {
        // Null before onCreateView and after onDestroyView, so lookups return null instead of
        // throwing.
        if(rootView == null)
            return null;
        else
            return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // Uses the parent's view if it returns one, and otherwise inflates fragment_main_group.
        rootView = super.onCreateView(inflater, container, bundle);
        if(rootView == null)
            rootView = inflater.inflate(R.layout.fragment_main_group, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Cleared so that the fragment does not hold the destroyed view tree until the next
        // onCreateView.
        rootView = null;
        coordinatorLayout = null;
        placeholderLayout = null;
        emptyView = null;
        networkStatusText = null;
        recyclerView = null;
        sectionTitleText = null;
        contactAllText = null;
        bottomLayout = null;
    }

    private void bindAnnotations(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Called after super.onViewCreated, so rootView is set and every lookup in onViewChanged
        // can find its view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        coordinatorLayout = (CoordinatorLayout)hasViews.findViewById(R.id.coordinator_layout);
        placeholderLayout = (FrameLayout)hasViews.findViewById(R.id.fl_placeholder);
        // emptyView is the same ll_remote_control view that gets the click listener below.
        emptyView = hasViews.findViewById(R.id.ll_remote_control);
        networkStatusText = (TextView)hasViews.findViewById(R.id.tv_network_status);
        recyclerView = (RecyclerView)hasViews.findViewById(R.id.recycler_view);
        sectionTitleText = (TextView)hasViews.findViewById(R.id.tv_section_title);
        contactAllText = (TextView)hasViews.findViewById(R.id.tv_contact_all);
        bottomLayout = (RelativeLayout)hasViews.findViewById(R.id.rl_bottom);
        View remoteControl = hasViews.findViewById(R.id.ll_remote_control);
        View newGroupItem = hasViews.findViewById(R.id.rl_new_group);
        View joinGroupItem = hasViews.findViewById(R.id.rl_join_group);
        // One listener is shared by all three items; onViewClick tells them apart.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                onViewClick(v);
            }

        };
        // A missing id just leaves that item without a listener.
        if(remoteControl != null)
            remoteControl.setOnClickListener(listener);
        if(newGroupItem != null)
            newGroupItem.setOnClickListener(listener);
        if(joinGroupItem != null)
            joinGroupItem.setOnClickListener(listener);
        // init runs last, so it sees all view fields assigned.
        init();
    }
}
