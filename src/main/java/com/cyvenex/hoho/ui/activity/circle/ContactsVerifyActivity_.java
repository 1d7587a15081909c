/*
 * Subclass of ContactsVerifyActivity that reads the apply request and logo path from the intent
 * extras into the parent's fields. When a layout is set, it binds the parent's ten views, wires
 * the WeChat row to inviteByWechat and calls onAuthStarted. Because the parent calls its own
 * methods on this object, the overrides below decide the threads: applyWechat, applyByFriends2 and
 * addMembers run on a background executor, and navigateToMain is posted to the UI thread.
 * IntentBuilder writes the networkApplyRequest and logo extras under several alias methods.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.PinyinSideBar;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.NetworkApplyRequest;

import java.util.Set;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactsVerifyActivity_ extends ContactsVerifyActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Fired by every setContentView overload so onViewChanged runs after the view tree exists.
     */
    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(holder);
        bindAnnotations(savedInstanceState);
        // Extras are already injected here, so the parent's onCreate can read networkApplyRequest
        // and logo.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
        // Setting the layout triggers onViewChanged, which finishes with onAuthStarted.
        setContentView(R.layout.activity_contacts_verify);
    }

    private void bindAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        holder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        holder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        holder.notifyViewChanged((HasViews) this);
    }

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intent(Context context) {
        return builder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout yields null; only the WeChat row's listener wiring is
        // guarded against that.
        topView = (TopView) hasViews.findViewById(R.id.topview);
        contactListLayout = (FrameLayout) hasViews.findViewById(R.id.fl_contact_list);
        noDataTip = (ImageView) hasViews.findViewById(R.id.iv_no_data_tip);
        titleLayout = (LinearLayout) hasViews.findViewById(R.id.title_layout);
        titleCatalog = (TextView) hasViews.findViewById(R.id.title_layout_catalog);
        sortListView = (ListView) hasViews.findViewById(R.id.lv_sort);
        dialogText = (TextView) hasViews.findViewById(R.id.dialog);
        wxSettingItem = (SettingItemLayout) hasViews.findViewById(R.id.sil_wx);
        tipText = (TextView) hasViews.findViewById(R.id.tv_tip);
        sideBar = (PinyinSideBar) hasViews.findViewById(R.id.sidrbar);
        if (wxSettingItem != null) {
            wxSettingItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactsVerifyActivity_.this.inviteByWechat();
                }
            });
        }
        // Runs the parent's setup last, once every view field and both extras are assigned.
        onAuthStarted();
    }

    private void injectExtras() {
        // Keys must match the strings written by IntentBuilder.networkApplyRequest and logo.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("networkApplyRequest")) {
                networkApplyRequest = ((NetworkApplyRequest) extras_.getSerializable("networkApplyRequest"));
            }
            if (extras_.containsKey("logo")) {
                // The logo extra is read as a String and used for the WeChat share image of
                // non-school networks.
                logo = extras_.getString("logo");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent re-reads extras; keys it lacks keep the earlier values.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    void navigateToMain() {
        // The parent calls this from a SyncApi success callback; posting it starts the main screen
        // on the UI thread whichever thread the callback used, with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactsVerifyActivity_.super.navigateToMain();
            }
        }, 0L);
    }

    @Override
    void applyWechat() {
        // The parent's server call for the WeChat invite link runs off the UI thread; its result
        // handler posts back with runOnUiThread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ContactsVerifyActivity_.super.applyWechat();
                } catch (Throwable e) {
                    // Exceptions from the worker thread are sent to the default uncaught exception
                    // handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void applyByFriends2() {
        // The friend-verification application runs in the background after the confirm button has
        // shown the loader.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ContactsVerifyActivity_.super.applyByFriends2();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void addMembers(Set<String> selectedIds) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // selectedIds is captured from the confirm handler and passed unchanged to the
                    // parent's addMembers on the worker thread.
                    ContactsVerifyActivity_.super.addMembers(selectedIds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ContactsVerifyActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch target order: support fragment, platform fragment, Activity context, then a
            // plain start that cannot return a result.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // The request code is lost on this path, so the caller gets no activity
                        // result.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder networkApplyRequest(NetworkApplyRequest networkApplyRequest) {
            // Stored under the key that injectExtras reads back into networkApplyRequest.
            return super.extra("networkApplyRequest", networkApplyRequest);
        }

        public IntentBuilder applyRequest(NetworkApplyRequest networkApplyRequest) {
            // The next three methods are aliases that all write the same networkApplyRequest
            // extra.
            return networkApplyRequest(networkApplyRequest);
        }

        public IntentBuilder request(NetworkApplyRequest networkApplyRequest) {
            return networkApplyRequest(networkApplyRequest);
        }

        public IntentBuilder setApplyRequest(NetworkApplyRequest networkApplyRequest) {
            return networkApplyRequest(networkApplyRequest);
        }

        public IntentBuilder logo(String logo) {
            // Stored under the logo key; setLogoAvatar writes the same extra.
            return super.extra("logo", logo);
        }

        public IntentBuilder setLogoAvatar(String logo) {
            return logo(logo);
        }

    }

}
