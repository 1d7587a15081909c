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

/**
 * Binds views and click listeners, then calls init. It routes UI updates to the main thread and
 * network loads to a background executor.
 */
public final class MainWorldFragment_ extends MainWorldFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle bundle)
    {
        // This notifier is swapped in only for the duration of super.onCreate, so registrations
        // made there target this fragment.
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
        // activity_world is inflated only if the superclass returns no view.
        if(rootView == null)
            rootView = layoutinflater.inflate(R.layout.activity_world, viewgroup, false);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        rootView = null;
        // Clears the bound views so the old hierarchy can be collected; later callbacks that touch
        // these fields will see null.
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
    public void onViewChanged(HasViews hasviews)
    {
        circleList = (RecyclerView)hasviews.findViewById(R.id.lv_my_circle);
        divider = hasviews.findViewById(R.id.divider);
        guessItem = (SettingItemLayout)hasviews.findViewById(R.id.sil_world_guess);
        teaseItem = (SettingItemLayout)hasviews.findViewById(R.id.sil_world_tease);
        View view = hasviews.findViewById(R.id.sil_add_circle);
        View view1 = hasviews.findViewById(R.id.sil_world);
        View view2 = hasviews.findViewById(R.id.sil_world_scan);
        View view3 = hasviews.findViewById(R.id.sil_get_hoho_board);
        View view4 = hasviews.findViewById(R.id.sil_world_remote);
        // Every click listener delegates to onViewClick, which dispatches on the clicked view's
        // id.
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view5)
                {
                    onViewClick(view5);
                }

            }
);
        if(view1 != null)
            view1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view5)
                {
                    onViewClick(view5);
                }

            }
);
        if(view2 != null)
            view2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view5)
                {
                    onViewClick(view5);
                }

            }
);
        if(view3 != null)
            view3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view5)
                {
                    onViewClick(view5);
                }

            }
);
        if(guessItem != null)
            guessItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view5)
                {
                    onViewClick(view5);
                }

            }
);
        if(teaseItem != null)
            teaseItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view5)
                {
                    onViewClick(view5);
                }

            }
);
        if(view4 != null)
            view4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view5)
                {
                    onViewClick(view5);
                }

            }
);
        // Called last so that init sees every view field already assigned.
        init();
    }

    @Override
    void updateSectionVisibility(final List<LocalGroupDTO> customgroups)
    {
        // Callbacks may arrive off the main thread, so the view visibility changes are posted to
        // the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                MainWorldFragment_.super.updateSectionVisibility(customgroups);
            }
        }, 0L);
    }

    @Override
    void refreshCircles()
    {
        // Adapter notification must happen on the UI thread because the handler message can
        // originate from a background load.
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
                    // Exceptions are forwarded to the default handler rather than swallowed by the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadMyCircles()
    {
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
