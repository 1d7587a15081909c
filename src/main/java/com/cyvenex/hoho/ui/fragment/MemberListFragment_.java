/*
 * Extends MemberListFragment with argument injection, view binding and a builder. onCreate reads
 * groupId, chooseMember and containOwner from the arguments before the parent's onCreate runs.
 * onViewCreated fires the notifier, so onViewChanged finds the recycler view and calls setup,
 * which loads the members. The builder packs the same three keys into an arguments bundle, so a
 * fragment built with it reads them back on creation.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MemberListFragment_ extends MemberListFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle bundle)
    {
        // The shared notifier is swapped for this instance's own only during onCreate, so the
        // registration in bindAnnotations targets this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        bindAnnotations(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id)
    {
        // Returns null whenever no root view exists.
        if(rootView == null)
            return null;
        else
            return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // Falls back to fragment_member_list when the superclass returned no view.
        rootView = super.onCreateView(inflater, container, bundle);
        if(rootView == null)
            rootView = inflater.inflate(R.layout.fragment_member_list, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        rootView = null;
        // Cleared so a load that finishes after the view is destroyed does not bind to the old
        // view.
        recyclerView = null;
    }

    private void bindAnnotations(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs in onCreate, well before the view exists, so setup already sees groupId and both
        // flags.
        injectFragmentArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MemberListFragmentBuilder builder()
    {
        return new MemberListFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        recyclerView = (RecyclerView)hasViews.findViewById(R.id.recycler_view);
        // setup runs only after recyclerView is assigned, because it sets the layout manager on it
        // right away.
        setup();
    }

    private void injectFragmentArguments()
    {
        Bundle bundle = getArguments();
        // Each field is set only when its key is present, so a missing containOwner keeps the
        // default true.
        if(bundle != null)
        {
            if(bundle.containsKey("groupId"))
                groupId = bundle.getString("groupId");
            if(bundle.containsKey("chooseMember"))
                chooseMember = bundle.getBoolean("chooseMember");
            if(bundle.containsKey("containOwner"))
                containOwner = bundle.getBoolean("containOwner");
        }
    }

    /**
     * For example, builder().withGroupId("g1").withChooseMember(true).build() gives a fragment
     * with groupId "g1", chooseMember true and containOwner left at true.
     */
    public static class MemberListFragmentBuilder extends FragmentBuilder<MemberListFragmentBuilder, MemberListFragment>
    {

        @Override
        public MemberListFragment build()
        {
            MemberListFragment_ fragment = new MemberListFragment_();
            // The fragment receives the builder's bundle, which injectFragmentArguments reads in
            // onCreate.
            fragment.setArguments(args);
            return fragment;
        }

        public MemberListFragmentBuilder withGroupId(String groupId)
        {
            args.putString("groupId", groupId);
            return this;
        }

        public MemberListFragmentBuilder withChooseMember(boolean chooseMember)
        {
            args.putBoolean("chooseMember", chooseMember);
            return this;
        }

        public MemberListFragmentBuilder withContainOwner(boolean containOwner)
        {
            args.putBoolean("containOwner", containOwner);
            return this;
        }
    }

}
