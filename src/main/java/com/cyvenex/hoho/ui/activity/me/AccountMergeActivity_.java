/*
 * Adds view binding, intent extras and thread dispatch to the merge screen, using the
 * AndroidAnnotations API. onCreate reads the extras into the parent's fields before
 * super.onCreate. Setting the layout then triggers onViewChanged, which binds the views, wires the
 * four buttons and runs onAuthStarted. The overrides below send the server and storage steps (the
 * binding check, both merges and the local update) to a background executor and the view updates
 * (progress and result) to the UI thread. Callers build the launch intent with
 * AccountMergeIntentBuilder, whose setters and aliases write the extra keys that readExtras reads
 * back.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.User;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountMergeActivity_ extends AccountMergeActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's helper makes the listener registration in initInjection
        // attach to it; the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousView = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        // Extras are read here, before super.onCreate and before any view is bound, so
        // onAuthStarted sees them.
        this.initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousView);
        // Setting the layout last fires onViewChanged, so onAuthStarted runs only after the views
        // are bound.
        this.setContentView(R.layout.activity_account_merge);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        this.readExtras();
    }

    /**
     * Each setContentView overload notifies the helper, so a new content view rebinds the views
     * and runs onAuthStarted again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.injectionHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injectionHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injectionHelper.notifyViewChanged((HasViews) this);
    }

    /**
     * Entry point for launching this screen; extras are chained onto the returned builder before
     * it is started.
     */
    public static AccountMergeActivity_.AccountMergeIntentBuilder createIntentBuilder(Context context) {
        return new AccountMergeActivity_.AccountMergeIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews provider) {
        this.tv_merge_inquire = (TextView) provider.findViewById(R.id.tv_merge_inquire);
        this.tv_merge_tip = (TextView) provider.findViewById(R.id.tv_merge_tip);
        this.btn_merge_now = (Button) provider.findViewById(R.id.btn_merge_now);
        this.btn_merge_cancel = (Button) provider.findViewById(R.id.btn_merge_cancel);
        this.pb_merging = (ProgressBar) provider.findViewById(R.id.pb_merging);
        this.tv_merging = (TextView) provider.findViewById(R.id.tv_merging);
        this.tv_wechat_merge_tip = (TextView) provider.findViewById(R.id.tv_wechat_merge_tip);
        this.tv_merge_result = (TextView) provider.findViewById(R.id.tv_merge_result);
        this.tv_merge_result_fail = (TextView) provider.findViewById(R.id.tv_merge_result_fail);
        this.iv_merge_icon = (ImageView) provider.findViewById(R.id.iv_merge_icon);
        this.rl_fail = (RelativeLayout) provider.findViewById(R.id.rl_fail);
        // The retry and cancel buttons in the failure panel get click handlers but are not kept as
        // fields.
        View view_btn_fail_retry = provider.findViewById(R.id.btn_fail_retry);
        View view_btn_fail_cancel = provider.findViewById(R.id.btn_fail_cancel);
        // Each listener is attached only when its view is found, so a layout without that id
        // simply has no handler for it.
        if(this.btn_merge_now != null) {
            this.btn_merge_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountMergeActivity_.this.startMerge();
                }
            });
        }

        if(this.btn_merge_cancel != null) {
            this.btn_merge_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountMergeActivity_.this.onCancelClicked();
                }
            });
        }

        if(view_btn_fail_retry != null) {
            view_btn_fail_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountMergeActivity_.this.onRetryClicked();
                }
            });
        }

        if(view_btn_fail_cancel != null) {
            view_btn_fail_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountMergeActivity_.this.onFailCancelClicked();
                }
            });
        }

        // Runs once the views are bound and every listener is set.
        this.onAuthStarted();
    }

    /**
     * Each field is set only when its key is present, so an absent key leaves the field's current
     * value; with no extras at all nothing changes.
     */
    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if(extras_ != null) {
            if(extras_.containsKey("currentUser")) {
                this.currentUser = (User) extras_.getSerializable("currentUser");
            }

            if(extras_.containsKey("phone2Merge")) {
                this.phone2Merge = extras_.getString("phone2Merge");
            }

            if(extras_.containsKey("accessToken")) {
                this.accessToken = (User) extras_.getSerializable("accessToken");
            }

            if(extras_.containsKey("openId")) {
                this.openId = extras_.getString("openId");
            }
            if (extras_.containsKey("unionID")) {
                unionID = extras_.getString("unionID");
            }

            if(extras_.containsKey("spreadType")) {
                this.spreadType = extras_.getString("spreadType");
            }

            if(extras_.containsKey("spreadToken")) {
                this.spreadToken = extras_.getString("spreadToken");
            }

            if(extras_.containsKey("wechatNickName")) {
                this.wechatNickName = extras_.getString("wechatNickName");
            }

            if(extras_.containsKey("isNewPhoneUser")) {
                this.isNewPhoneUser = extras_.getBoolean("isNewPhoneUser");
            }
        }

    }

    /**
     * Re-reads the extras when a new intent is set; the views are not rebound and onAuthStarted
     * does not run again here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.readExtras();
    }

    // Runs the base implementation on the UI thread
    @Override
    void updateProgress(final int progress) {
        // With zero delay, the parent's bar update is posted to the UI thread, so sync steps
        // running on other threads can call it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AccountMergeActivity_.super.updateProgress(progress);
            }
        }, 0L);
    }

    @Override
    void showResult(final boolean success) {
        // Posts the result views to the UI thread; the failure paths call this just before
        // scheduleFinish posts its delayed close.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AccountMergeActivity_.super.showResult(success);
            }
        }, 0L);
    }

    // Runs the base implementation on a background thread
    @Override
    void checkWechatBinding( final String openId, final String phoneNumber) {
        // startMerge returns as soon as this task is queued, with the progress views already
        // shown.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AccountMergeActivity_.super.checkWechatBinding( openId, phoneNumber);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    void mergeAccounts( String unionID, String mobile) {
        // Also reached from inside the binding callback, and still runs there as its own queued
        // task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AccountMergeActivity_.super.mergeAccounts( unionID, mobile);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    void mergeToWechat(String hhid, String srcMobile, String descUnionID, String descToken) {
        // Queued like the other server steps; its callback finishes the screen directly on
        // success.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AccountMergeActivity_.super.mergeToWechat(hhid, srcMobile, descUnionID, descToken);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    void updateLocalUser( String unionID, String phoneNumber) {
        // Both onAuthStarted and the mergeAccounts success path reach this override, so the
        // UserStore read and write, and the sync chain they start, run off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AccountMergeActivity_.super.updateLocalUser( unionID, phoneNumber);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    /**
     * Launches AccountMergeActivity_ and writes each extra under the same key that readExtras
     * looks up.
     */
    public static class AccountMergeIntentBuilder
            extends ActivityIntentBuilder<AccountMergeActivity_.AccountMergeIntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public AccountMergeIntentBuilder(Context context) {
            super(context, AccountMergeActivity_.class);
        }


        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, then the platform fragment, then an Activity context;
            // other contexts fall back to startActivity, which returns no result.
            if(this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if(this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if(this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            return new PostActivityStarter(this.context);
        }

        /**
         * Stores the User under currentUser through extra() and returns this builder for chaining;
         * mUser and user below are aliases.
         */
        public AccountMergeActivity_.AccountMergeIntentBuilder setCurrentUser(User value) {
            return super.extra("currentUser", value);
        }

        public AccountMergeActivity_.AccountMergeIntentBuilder mUser(User value) {
            return setCurrentUser(value);
        }

        public AccountMergeActivity_.AccountMergeIntentBuilder user(User value) {
            return setCurrentUser(value);
        }
        /**
         * Sets phone2Merge; when a union ID is also set, the screen starts at the local update
         * instead of showing the prompt.
         */
        public AccountMergeActivity_.AccountMergeIntentBuilder setPhoneToMerge(String value) {
            return super.extra("phone2Merge", value);
        }

        public AccountMergeActivity_.AccountMergeIntentBuilder mobile(String value) {
            return setPhoneToMerge(value);
        }


        /**
         * Writes the unionID key; mUnionID and unionId are aliases.
         */
        public AccountMergeActivity_.AccountMergeIntentBuilder setUnionId(String value) {
            return super.extra("unionID", value);
        }

        public AccountMergeActivity_.AccountMergeIntentBuilder mUnionID(String value) {
            return setUnionId(value);
        }

        public AccountMergeActivity_.AccountMergeIntentBuilder unionId(String value) {
            return setUnionId(value);
        }

        /**
         * spreadType and spreadToken take effect only when both are set; the screen then loads and
         * opens the link after a successful sync.
         */
        public AccountMergeActivity_.AccountMergeIntentBuilder setSpreadType(String value) {
            return super.extra("spreadType", value);
        }

        public AccountMergeActivity_.AccountMergeIntentBuilder setSpreadToken(String value) {
            return super.extra("spreadToken", value);
        }

        /**
         * The nickname is formatted into the merge inquiry; mWeNick and wechatNickname are
         * aliases.
         */
        public AccountMergeActivity_.AccountMergeIntentBuilder setWechatNickName(String value) {
            return super.extra("wechatNickName", value);
        }

        public AccountMergeActivity_.AccountMergeIntentBuilder mWeNick(String value) {
            return setWechatNickName(value);
        }

        public AccountMergeActivity_.AccountMergeIntentBuilder wechatNickname(String value) {
            return setWechatNickName(value);
        }

        /**
         * Sets isNewPhoneUser, which chooses mergeToWechat over mergeAccounts and shows the
         * new-user tip; fromLogin is an alias.
         */
        public AccountMergeActivity_.AccountMergeIntentBuilder setNewPhoneUser(boolean value){
            return super.extra("isNewPhoneUser",value);
        }

        public AccountMergeActivity_.AccountMergeIntentBuilder fromLogin(boolean value) {
            return setNewPhoneUser(value);
        }
    }
}
