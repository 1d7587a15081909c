/*
 * Subclass of GroupMoreFragment that binds its views and moves its annotated methods onto the
 * right threads. onCreate registers this instance with an OnViewChangedNotifier, onViewCreated
 * fires it, and onViewChanged looks up the five views before calling init, so the parent's setup
 * sees bound views. loadData and refreshPrivateGroup are posted to the UI thread.
 * removeFromFriendGroup, exitPrivateGroup and saveFriendGroupOrder run on BackgroundExecutor, and
 * any Throwable they throw goes to the default uncaught exception handler.
 */
package com.cyvenex.hoho.ui.fragment.group;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupMoreFragment_ extends GroupMoreFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around super.onCreate so that registration lands in this
        // instance's injectionHelper; the previous notifier is then restored.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        registerInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
    }

    @Override
    public View findViewById(int id) {
        // Lookups return null before onCreateView and after onDestroyView.
        return (rootView == null ? null : rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_group_more when the parent creates no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_group_more, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // View fields are cleared with the hierarchy; onViewChanged assigns them again and reruns
        // init when a new view is created.
        super.onDestroyView();
        rootView = null;
        rootLayout = null;
        noDataImage = null;
        recyclerView = null;
        noDataText = null;
        progressBar = null;
    }

    private void registerInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_root));
        noDataImage = ((ImageView) hasViews.findViewById(R.id.iv_no_data_tip));
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.recycler_view));
        noDataText = ((TextView) hasViews.findViewById(R.id.tv_no_data));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.pb_bar));
        // init runs only after the views are assigned, because initRecyclerView uses recyclerView.
        init();
    }

    @Override
    void loadData() {
        // Posts the parent's loadData to the main thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupMoreFragment_.super.loadData();
            }
        }, 0);
    }

    @Override
    void refreshPrivateGroup(final int index, final LocalGroupDTO groupDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupMoreFragment_.super.refreshPrivateGroup(index, groupDTO);
            }
        }, 0);
    }

    @Override
    void removeFromFriendGroup(final String groupId, final String friendGroupId, final boolean add, final int position) {
        // Runs the parent method off the UI thread; its SyncApi callback posts list edits back
        // with runOnUiThread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupMoreFragment_.super.removeFromFriendGroup(groupId, friendGroupId, add, position);
                } catch (Throwable e) {
                    // The exception is handed to the default uncaught exception handler so it is
                    // not lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void exitPrivateGroup(final String groupId, final String figureId, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupMoreFragment_.super.exitPrivateGroup(groupId, figureId, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void saveFriendGroupOrder(final String groupId, final List<String> groupIds) {
        // The ordered id list built in onDestroy is captured here and uploaded on a background
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupMoreFragment_.super.saveFriendGroupOrder(groupId, groupIds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
