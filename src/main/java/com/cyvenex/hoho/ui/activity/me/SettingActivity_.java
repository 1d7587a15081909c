/*
 * Wraps the settings screen so that reading launch extras, finding views, wiring clicks and
 * switching threads all happen around the parent's own code. onCreate makes this instance's
 * notifier the current one, registers with it and reads the intent extras before the parent's
 * onCreate runs, then restores the previous notifier and sets the layout. Setting any content view
 * fires onViewChanged, which stores the views in parent fields, attaches click listeners and ends
 * with initView. Screen updates are posted to the UI thread, while fetch, logout and WeChat
 * binding run on a background executor, and the nested builder makes the launching intent with the
 * bind extras.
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
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingActivity_ extends SettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; it is the static current notifier only during onCreate, so the
     * registration in init_ lands here, and every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public SettingActivity_()
    {
    }

    public static SettingActivityBuilder intent(Context context)
    {
        return new SettingActivityBuilder(context);
    }

    private void init_(Bundle bundle)
    {
        // Registers on whichever notifier is current, which onCreate has just made this instance's
        // own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are copied before super.onCreate runs, so the parent's onCreate already sees
        // currentFigure, bindPhone and bindWechat.
        readExtras();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init_(bundle);
        super.onCreate(bundle);
        // Puts back the notifier that was current before, so the swap covers only the
        // initialisation above.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout goes through the overridden setContentView, which triggers onViewChanged, and
        // the view fields stay null until this line runs.
        setContentView(R.layout.activity_user_setting);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Each overload notifies only after the parent has installed the view, so findViewById in
        // onViewChanged sees the new hierarchy. Calling setContentView again repeats the lookup
        // and attaches the listeners again.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Any id missing from the current layout leaves its field null, which is why each listener
        // below is guarded by a null check.
        topView = (TopView)hasViews.findViewById(R.id.topview);
        phoneItem = (SettingItemLayout)hasViews.findViewById(R.id.sil_bind_phone);
        wechatItem = (SettingItemLayout)hasViews.findViewById(R.id.sil_bind_wechat);
        blacklistItem = (SettingItemLayout)hasViews.findViewById(R.id.sil_blacklist);
        updateItem = (SettingItemLayout)hasViews.findViewById(R.id.sil_system_update);
        permissionItem = (SettingItemLayout)hasViews.findViewById(R.id.sil_system_permission);
        languageItem = (SettingItemLayout)hasViews.findViewById(R.id.sil_language);
        tipText = (TextView)hasViews.findViewById(R.id.tv_exit_account);
        notifyToggle = (ToggleButton)hasViews.findViewById(R.id.tb_audio_tips);
        // These three rows are needed only for their click listeners, so they are kept in locals
        // rather than fields.
        View passwordChangeView = hasViews.findViewById(R.id.sil_password_change);
        View myDevicesView = hasViews.findViewById(R.id.sil_my_devices);
        View aboutView = hasViews.findViewById(R.id.sil_about);
        if(phoneItem != null)
            phoneItem.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    SettingActivity_.this.reloadMobileSocial();
                }

            });
        if(wechatItem != null)
            wechatItem.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    SettingActivity_.this.refreshWechatBinding();
                }

            });
        if(passwordChangeView != null)
            passwordChangeView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    SettingActivity_.this.openModifyPassword();
                }

            });
        if(blacklistItem != null)
            blacklistItem.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    SettingActivity_.this.openBlackList();
                }

            });
        if(permissionItem != null)
            permissionItem.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    SettingActivity_.this.openPermissionSetting();
                }

            });
        if(languageItem != null)
            languageItem.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    SettingActivity_.this.openLanguageSetting();
                }

            });
        if(myDevicesView != null)
            myDevicesView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    SettingActivity_.this.openMyDevices();
                }

            });
        if(updateItem != null)
            updateItem.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    SettingActivity_.this.checkForUpdate();
                }

            });
        if(aboutView != null)
            aboutView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    SettingActivity_.this.openAbout();
                }

            });
        if(tipText != null)
            tipText.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    SettingActivity_.this.showLogoutDialog();
                }

            });
        // Runs last, after every field is assigned and every listener is attached, so initView can
        // use the views found above.
        initView();
    }

    // Copies the launch extras into the activity's fields.
    private void readExtras()
    {
        // getExtras returns null when the intent carries none. Each key is also checked, so an
        // absent extra keeps the field's current value instead of resetting it.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            if(bundle.containsKey("currentFigure"))
                currentFigure = (FigureMode)bundle.getSerializable("currentFigure");
            if(bundle.containsKey("bindPhone"))
                bindPhone = bundle.getBoolean("bindPhone");
            if(bundle.containsKey("bindWechat"))
                bindWechat = bundle.getBoolean("bindWechat");
        }
    }

    @Override
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Extras are read again whenever a new intent is set, so the figure and bind flags follow
        // the latest intent. The views are not refreshed here.
        readExtras();
    }

    @Override
    void updateDownloadProgress(final int curentSize)
    {
        // Posts the parent's update to the UI thread with zero delay, so progress reported from a
        // background task is applied on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                SettingActivity_.super.updateDownloadProgress(curentSize);
            }

        }
, 0L);
    }

    @Override
    void returnToStart()
    {
        // Posted to the UI thread like the progress update above, so callers on any thread can use
        // it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                SettingActivity_.super.returnToStart();
            }

        }
, 0L);
    }

    @Override
    void refreshBindState(final String type, final String state)
    {
        // The type and state values are captured as finals and handed to the parent on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                SettingActivity_.super.refreshBindState(type, state);
            }

        }
, 0L);
    }

    @Override
    void fetchMobileSocial(final boolean shouldGo)
    {
        // Returns at once, and the parent's fetch runs on the background executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    SettingActivity_.super.fetchMobileSocial(shouldGo);
                }
                catch(Throwable e)
                {
                    // A Throwable is passed to the default uncaught-exception handler instead of
                    // staying inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void logout2(final String next)
    {
        // Logout runs in the background in the same way as the fetch above, with the same handling
        // of any Throwable.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    SettingActivity_.super.logout2(next);
                }
                catch(Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void bindWechat4(final String code)
    {
        // The WeChat code is captured and the parent's binding call runs off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    SettingActivity_.super.bindWechat4(code);
                }
                catch(Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the intent that opens this activity. The bindPhone and bindWechat extras are read
     * back in readExtras.
     */
    public static class SettingActivityBuilder extends ActivityIntentBuilder<SettingActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public SettingActivityBuilder(Context context)
        {
            super(context, SettingActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            // Chooses the launcher in order: support fragment, platform fragment, an Activity
            // context, then any other context. The support-fragment path passes no options, and
            // the plain context path ignores requestCode and delivers no result.
            if(supportFragment != null)
                supportFragment.startActivityForResult(intent, requestCode);
            else
            if(fragment != null)
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            else
            if(context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            return new PostActivityStarter(context);
        }

        public SettingActivityBuilder bindPhone(boolean bindPhone)
        {
            return super.extra("bindPhone", bindPhone);
        }

        /**
         * Alias that writes the same bindPhone extra.
         */
        public SettingActivityBuilder bindMobile(boolean bindPhone) {
            return bindPhone(bindPhone);
        }

        public SettingActivityBuilder bindWechat(boolean bindWechat)
        {
            return super.extra("bindWechat", bindWechat);
        }
    }

}
