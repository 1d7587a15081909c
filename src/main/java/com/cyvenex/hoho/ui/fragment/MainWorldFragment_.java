/*
 * Extends MainWorldFragment with view binding and threading. onCreate registers this fragment with
 * its own notifier. onCreateView falls back to the activity_world layout. onViewCreated fires the
 * notifier, so onViewChanged looks up the list, divider and rows, wires each row's click to
 * onViewClick and then calls init. The overrides move loadGuessGroups and loadMyCircles onto a
 * background executor and push updateSectionVisibility and refreshCircles onto the main thread.
 * Loader callbacks that update views therefore reach them through the main thread whatever thread
 * they arrive on.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.view.SettingItemLayout;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainWorldFragment_ extends MainWorldFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * This instance's own notifier, which onViewCreated fires to trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle bundle)
    {
        // The shared notifier is replaced only during onCreate so bindAnnotations registers on
        // this instance's notifier, then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        bindAnnotations(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id)
    {
        // A null root, before onCreateView or after onDestroyView, makes every lookup return null.
        if(rootView == null)
            return null;
        else
            return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        rootView = super.onCreateView(inflater, container, bundle);
        // Used only when the superclass supplied no view.
        if(rootView == null)
            rootView = inflater.inflate(R.layout.activity_world, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the root and every view field the parent uses, so callbacks that finish after the
        // view is gone see null fields.
        rootView = null;
        circleList = null;
        divider = null;
        guessItem = null;
        teaseItem = null;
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
    public void onViewChanged(HasViews hasViews)
    {
        // Each lookup casts to the type the parent field expects. An id missing from the layout
        // leaves that field null.
        circleList = (RecyclerView)hasViews.findViewById(R.id.lv_my_circle);
        divider = hasViews.findViewById(R.id.divider);
        guessItem = (SettingItemLayout)hasViews.findViewById(R.id.sil_world_guess);
        teaseItem = (SettingItemLayout)hasViews.findViewById(R.id.sil_world_tease);
        View addCircleItem = hasViews.findViewById(R.id.sil_add_circle);
        View worldItem = hasViews.findViewById(R.id.sil_world);
        View scanItem = hasViews.findViewById(R.id.sil_world_scan);
        View boardItem = hasViews.findViewById(R.id.sil_get_hoho_board);
        View remoteItem = hasViews.findViewById(R.id.sil_world_remote);
        // Every click listener delegates to onViewClick, which dispatches on the clicked addCircleItem's
        // id.
        if(addCircleItem != null)
            addCircleItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    onViewClick(v);
                }

            }
);
        // Each listener is attached only when the row exists in the layout.
        if(worldItem != null)
            worldItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    onViewClick(v);
                }

            }
);
        if(scanItem != null)
            scanItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    onViewClick(v);
                }

            }
);
        if(boardItem != null)
            boardItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    onViewClick(v);
                }

            }
);
        // The listener is attached even while the row is hidden; visibility decides whether it can
        // be tapped.
        if(guessItem != null)
            guessItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    onViewClick(v);
                }

            }
);
        if(teaseItem != null)
            teaseItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    onViewClick(v);
                }

            }
);
        if(remoteItem != null)
            remoteItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    onViewClick(v);
                }

            }
);
        // Called last so that init sees every addCircleItem field already assigned.
        init();
    }

    @Override
    void updateSectionVisibility(final List<LocalGroupDTO> customGroups)
    {
        // Posts the parent logic to the main thread with no delay, so a callback from a background
        // thread can change row visibility there.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                MainWorldFragment_.super.updateSectionVisibility(customGroups);
            }
        }, 0L);
    }

    @Override
    void refreshCircles()
    {
        // Runs the adapter notification on the main thread, matching the thread the list view is
        // used on.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                MainWorldFragment_.super.refreshCircles();
            }
        }, 0L);
    }

    @Override
    void loadGuessGroups()
    {
        // Runs the request on a background thread. Any Throwable is handed to the default uncaught
        // exception handler instead of being lost inside the executor. The parent's callbacks call
        // updateSectionVisibility, which this class sends back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    MainWorldFragment_.super.loadGuessGroups();
                }
                catch(Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadMyCircles()
    {
        // Runs the circle request on a background thread with the same error forwarding. Results
        // reach the views through the handler message and the main-thread refreshCircles.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    MainWorldFragment_.super.loadMyCircles();
                }
                catch(Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
