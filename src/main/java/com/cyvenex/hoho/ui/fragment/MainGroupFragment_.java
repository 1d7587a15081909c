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

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        bindAnnotations(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    @Override
    public View findViewById(int i)
    {
        if(rootView == null)
            return null;
        else
            return rootView.findViewById(i);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(rootView == null)
            rootView = layoutinflater.inflate(R.layout.fragment_main_group, viewgroup, false);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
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
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        coordinatorLayout = (CoordinatorLayout)hasviews.findViewById(R.id.coordinator_layout);
        placeholderLayout = (FrameLayout)hasviews.findViewById(R.id.fl_placeholder);
        emptyView = hasviews.findViewById(R.id.ll_remote_control);
        networkStatusText = (TextView)hasviews.findViewById(R.id.tv_network_status);
        recyclerView = (RecyclerView)hasviews.findViewById(R.id.recycler_view);
        sectionTitleText = (TextView)hasviews.findViewById(R.id.tv_section_title);
        contactAllText = (TextView)hasviews.findViewById(R.id.tv_contact_all);
        bottomLayout = (RelativeLayout)hasviews.findViewById(R.id.rl_bottom);
        View view = hasviews.findViewById(R.id.ll_remote_control);
        View view1 = hasviews.findViewById(R.id.rl_new_group);
        View view2 = hasviews.findViewById(R.id.rl_join_group);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view3)
            {
                onViewClick(view3);
            }

        };
        if(view != null)
            view.setOnClickListener(listener);
        if(view1 != null)
            view1.setOnClickListener(listener);
        if(view2 != null)
            view2.setOnClickListener(listener);
        init();
    }
}
