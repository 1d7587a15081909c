/*
 * Connects the wait-for-verification screen to the AndroidAnnotations runtime. onCreate copies the
 * "networkDTO" extra into network and then inflates the layout. The resulting view-changed
 * callback binds the views, hooks up the delete button and calls onAuthStarted. removeNetwork is
 * moved onto a background thread, and the nested builder puts a NetworkDTO into the launch intent
 * under the same key the activity reads back.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.NetworkDTO;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CircleWaitVerifyActivity_
    extends CircleWaitVerifyActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance; every setContentView overload fires it so that onViewChanged runs
     * once the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Order matters here. This notifier must be the static current one while setupInjection
     * registers the listener. Extras are read before super.onCreate so network is set before
     * onAuthStarted runs. The previous notifier is restored before setContentView, which notifies
     * through the field directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        setupInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_circle_wait_verify);
    }

    private void setupInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        setupTitleBar();
    }

    /**
     * Notifying after the super call lets findViewById see the new hierarchy; setting the content
     * again rebinds every field and runs onAuthStarted again.
     */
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

    public static CircleWaitVerifyActivity_.CircleWaitVerifyBuilder builder(Context context) {
        return new CircleWaitVerifyActivity_.CircleWaitVerifyBuilder(context);
    }

    public static CircleWaitVerifyActivity_.CircleWaitVerifyBuilder intent(Context context) {
        return builder(context);
    }

    /**
     * A missing id leaves its field null; only the delete view is null-checked before a click
     * listener is attached. onAuthStarted runs last, so it sees the bound views and the network
     * extra.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TopView) hasViews.findViewById(R.id.top_view));
        nameView = ((TextView) hasViews.findViewById(R.id.tv_name));
        departmentView = ((TextView) hasViews.findViewById(R.id.tv_department));
        yearView = ((TextView) hasViews.findViewById(R.id.tv_year));
        statusView = ((TextView) hasViews.findViewById(R.id.tv_status_tip));
        emailView = ((TextView) hasViews.findViewById(R.id.tv_email));
        logoView = ((ImageView) hasViews.findViewById(R.id.iv_icon));
        View view_tv_delete_circle = hasViews.findViewById(R.id.tv_delete_circle);
        if (view_tv_delete_circle!= null) {
            view_tv_delete_circle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onDeleteClick();
                }

            }
            );
        }
        onAuthStarted();
    }

    /**
     * Only copies the Serializable "networkDTO" extra into network; a missing bundle or key leaves
     * network unchanged.
     */
    private void setupTitleBar() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("networkDTO")) {
                network = ((NetworkDTO) extras_.getSerializable("networkDTO"));
            }
        }
    }

    /**
     * Re-reading the extras keeps network in step when the intent is replaced.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        setupTitleBar();
    }

    /**
     * Returns at once and runs the inherited removeNetwork on a BackgroundExecutor thread; a
     * Throwable from it is handed to the default uncaught exception handler instead of being lost
     * on the worker.
     */
    @Override
    void removeNetwork() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CircleWaitVerifyActivity_.super.removeNetwork();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class CircleWaitVerifyBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<CircleWaitVerifyActivity_.CircleWaitVerifyBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public CircleWaitVerifyBuilder(Context context) {
            super(context, com.cyvenex.hoho.ui.activity.circle.CircleWaitVerifyActivity_.class);
        }

        /**
         * Picks the launcher in order: support fragment, platform fragment, then an Activity
         * context. A plain Context can't deliver a result, so it gets startActivity and the
         * request code is dropped.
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
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The key must match the one setupTitleBar reads; network and networkDTO below are
         * aliases.
         */
        public CircleWaitVerifyActivity_.CircleWaitVerifyBuilder setNetworkDTO(NetworkDTO networkDTO) {
            return super.extra("networkDTO", networkDTO);
        }

        public CircleWaitVerifyActivity_.CircleWaitVerifyBuilder network(NetworkDTO networkDTO) {
            return setNetworkDTO(networkDTO);
        }

        public CircleWaitVerifyActivity_.CircleWaitVerifyBuilder networkDTO(NetworkDTO networkDTO) {
            return setNetworkDTO(networkDTO);
        }

    }

}
