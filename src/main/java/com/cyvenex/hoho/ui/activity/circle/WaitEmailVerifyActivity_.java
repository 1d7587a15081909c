/*
 * Subclass that the intent builder targets: it reads the network extra, binds the views and click
 * listeners once the layout is set, and moves both server calls off the UI thread. While the base
 * onCreate runs, onCreate swaps in its own OnViewChangedNotifier, registers this activity as the
 * listener and injects extras. It then restores the previous notifier and sets the layout.
 * setContentView fires the notifier, and onViewChanged looks up each view, attaches clicks, and
 * finally calls onAuthStarted.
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

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WaitEmailVerifyActivity_
    extends WaitEmailVerifyActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity. Each setContentView overload fires it, so onViewChanged
     * runs after every layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier around initInjection and super.onCreate makes
        // registerOnViewChangedListener attach this activity to onViewChangedNotifier_. The prior
        // notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after extras are injected, so networkDto is already filled when
        // onViewChanged reaches onAuthStarted.
        setContentView(R.layout.activity_wait_email);
    }

    /**
     * Must run before setContentView: without the registration onViewChanged would never fire, and
     * without the extras networkDto would be unset.
     */
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * All three overloads notify after the base call, so the lookups in onViewChanged see the new
     * hierarchy, and onAuthStarted runs again on each call.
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

    public static WaitEmailVerifyActivity_.WaitEmailVerifyIntentBuilder intentBuilder(Context context) {
        return new WaitEmailVerifyActivity_.WaitEmailVerifyIntentBuilder(context);
    }

    /**
     * Alias that returns the same builder as intentBuilder.
     */
    public static WaitEmailVerifyActivity_.WaitEmailVerifyIntentBuilder intent(Context context) {
        return intentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // onAuthStarted uses all six of these fields, so the layout must provide every one of
        // these ids. Only the two click targets below are null-checked.
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        iconView = ((ImageView) hasViews.findViewById(R.id.iv_icon));
        nameView = ((TextView) hasViews.findViewById(R.id.tv_name));
        cityView = ((TextView) hasViews.findViewById(R.id.tv_city));
        yearView = ((TextView) hasViews.findViewById(R.id.tv_year));
        emailView = ((TextView) hasViews.findViewById(R.id.tv_email));
        View view_tv_repeat_email = hasViews.findViewById(R.id.tv_repeat_email);
        View view_tv_delete = hasViews.findViewById(R.id.tv_delete);
        // Both clickable views go to the same onViewClicked, which tells them apart by view id.
        if (view_tv_repeat_email!= null) {
            view_tv_repeat_email.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    WaitEmailVerifyActivity_.this.onViewClicked(view);
                }

            }
            );
        }
        if (view_tv_delete!= null) {
            view_tv_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    WaitEmailVerifyActivity_.this.onViewClicked(view);
                }

            }
            );
        }
        // Called last so every field and listener is in place before the screen is filled.
        onAuthStarted();
    }

    /**
     * networkDto is overwritten only when the "networkDTO" key is present. A missing key or
     * missing extras leave the previous value, which is null on first creation.
     */
    private void injectExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("networkDTO")) {
                networkDto = ((NetworkDTO) extras_.getSerializable("networkDTO"));
            }
        }
    }

    /**
     * Re-reads extras for a new intent, but does not call onAuthStarted again, so the displayed
     * fields are not refreshed here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Queues the base removeNetwork on BackgroundExecutor. Any throwable goes to the default
     * uncaught exception handler instead of propagating to the caller.
     */
    @Override
    void removeNetwork() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WaitEmailVerifyActivity_.super.removeNetwork();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same pattern as removeNetwork. figureId is final so that the anonymous task can capture it.
     */
    @Override
    void resendEmail(final String figureId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WaitEmailVerifyActivity_.super.resendEmail(figureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the intent that opens this activity. Its setters store the network under the same
     * "networkDTO" key that injectExtras reads.
     */
    public static class WaitEmailVerifyIntentBuilder
        extends ActivityIntentBuilder<WaitEmailVerifyActivity_.WaitEmailVerifyIntentBuilder>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public WaitEmailVerifyIntentBuilder(Context context) {
            super(context, WaitEmailVerifyActivity_.class);
        }

        /**
         * Prefers a support fragment, then a platform fragment, then the context. An Activity
         * context gets a start that returns a result; any other context gets a plain startActivity
         * that ignores requestCode.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * All four setters write the same key, so when several are called the last one wins.
         */
        public WaitEmailVerifyActivity_.WaitEmailVerifyIntentBuilder withNetworkDto(NetworkDTO networkDto) {
            return super.extra("networkDTO", networkDto);
        }

        public WaitEmailVerifyActivity_.WaitEmailVerifyIntentBuilder network(NetworkDTO networkDto) {
            return withNetworkDto(networkDto);
        }

        public WaitEmailVerifyActivity_.WaitEmailVerifyIntentBuilder networkDTO(NetworkDTO networkDto) {
            return withNetworkDto(networkDto);
        }

        public WaitEmailVerifyActivity_.WaitEmailVerifyIntentBuilder setNetworkDTO(NetworkDTO networkDto) {
            return withNetworkDto(networkDto);
        }

    }

}
