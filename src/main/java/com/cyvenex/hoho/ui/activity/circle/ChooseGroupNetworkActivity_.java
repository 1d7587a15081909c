/*
 * Binds ChooseGroupNetworkActivity to its layout and extras, and moves its steps onto the right
 * threads. The serializable and groupDTO extras are read before the parent onCreate. Setting
 * activity_choose_group_network then fires onViewChanged, which finds the four views and calls
 * onAuthStarted. loadNetworks and addNetworkToGroup are rerouted to a background executor.
 * onNetworksLoaded, showEmptyState and returnResult are posted to the UI thread, so their view
 * updates run there whichever thread the server reply arrives on. IntentBuilder writes extras
 * under the keys injectExtras reads.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.FigureNetworkDTO;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseGroupNetworkActivity_
    extends ChooseGroupNetworkActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects this activity as a view-change listener during init_ and is fired by each
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChooseGroupNetworkActivity_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while init_ registers the listener and the parent onCreate
        // runs; the previous one is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so view lookup and onAuthStarted come after the extras are in
        // place.
        setContentView(R.layout.activity_choose_group_network);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        networkList = ((ListView) hasViews.findViewById(R.id.lv_not_join_network));
        emptyLayout = ((RelativeLayout) hasViews.findViewById(R.id.re_empty));
        emptyText = ((TextView) hasViews.findViewById(R.id.tv_empty));
        // Runs only once the views are assigned, since its loading and empty-state steps write to
        // them.
        onAuthStarted();
    }

    /**
     * Missing keys leave the fields as they were; without groupDTO, group stays as before, and the
     * load step reads its figure id.
     */
    private void injectExtras() {
        Bundle args_ = getIntent().getExtras();
        if (args_!= null) {
            if (args_.containsKey("serializable")) {
                extraData = args_.getSerializable("serializable");
            }
            if (args_.containsKey("groupDTO")) {
                group = ((LocalGroupDTO) args_.getSerializable("groupDTO"));
            }
        }
    }

    /**
     * Refreshes the fields from a replacement intent for the keys it carries.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * The parent body runs in a Runnable posted to the UI thread with no delay, and the caller
     * returns at once.
     */
    @Override
    void onNetworksLoaded(final List<FigureNetworkDTO> networks) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChooseGroupNetworkActivity_ .super.onNetworksLoaded(networks);
            }

        }, 0);
    }

    @Override
    void showEmptyState(final boolean allNetworksJoined) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChooseGroupNetworkActivity_ .super.showEmptyState(allNetworksJoined);
            }

        }, 0);
    }

    /**
     * Setting the result and finishing happen on the UI thread even when the add reply arrives on
     * another thread.
     */
    @Override
    void returnResult(final FigureNetworkDTO network) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChooseGroupNetworkActivity_ .super.returnResult(network);
            }

        }, 0);
    }

    /**
     * The parent body runs on the background executor with no delay; any throwable goes to the
     * default uncaught-exception handler rather than being lost on the worker thread.
     */
    @Override
    void loadNetworks() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChooseGroupNetworkActivity_.super.loadNetworks();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same background routing as loadNetworks, so the add request is made off the UI thread.
     */
    @Override
    void addNetworkToGroup(final FigureNetworkDTO network) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChooseGroupNetworkActivity_.super.addNetworkToGroup(network);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ChooseGroupNetworkActivity_.class);
        }

        /**
         * Start order is support fragment, then platform fragment, then an Activity context with
         * the request code; any other context starts plainly, without a result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored under serializable, which injectExtras reads into extraData; withSerializable is
         * an alias.
         */
        public IntentBuilder setSerializable(Serializable serializable) {
            return super.extra("serializable", serializable);
        }

        public IntentBuilder withSerializable(Serializable serializable) {
            return setSerializable(serializable);
        }

        /**
         * Stored under groupDTO; withGroup is an alias.
         */
        public IntentBuilder setGroup(LocalGroupDTO group) {
            return super.extra("groupDTO", group);
        }

        public IntentBuilder withGroup(LocalGroupDTO group) {
            return setGroup(group);
        }

    }

}
