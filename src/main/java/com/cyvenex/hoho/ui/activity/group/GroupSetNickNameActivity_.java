/*
 * Wires GroupSetNickNameActivity up at runtime. It reads the three intent extras into the parent's
 * fields, inflates the layout, binds the top bar and the input view, and then calls onAuthStarted.
 * The order matters: extras are injected before super.onCreate and the layout is set afterwards,
 * so every field onAuthStarted reads is filled by the time the view-changed callback fires. It
 * also moves updateRemarkName onto a background executor. A static builder writes the matching
 * extra keys into an intent and starts the screen for a result.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupSetNickNameActivity_ extends GroupSetNickNameActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around super.onCreate, so listeners registered during
        // injection attach to this instance's helper. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // The layout is set here, after injection, which triggers notifyViewChanged and so
        // onViewChanged, with the views already present.
        setContentView(R.layout.activity_group_set_nick_name);
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so any of them leads to view binding and a call
        // to onAuthStarted.
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    public static NickNameIntentBuilder builder(Context context) {
        return new NickNameIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = (TopView) hasViews.findViewById(R.id.topview);
        nickNameInput = (ClearableEditText) hasViews.findViewById(R.id.cet_group_nick_name);
        // This runs only after both views are looked up. A layout missing either id would leave a
        // null field, which onAuthStarted dereferences.
        onAuthStarted();
    }

    private void injectExtras() {
        // The keys must match the builder's setters exactly, including the capitalised "groupID"
        // and "currentFigureID". An absent key leaves the field at its previous value, which is
        // null on first launch.
        Bundle args_ = getIntent().getExtras();
        if (args_ != null) {
            if (args_.containsKey("groupID")) {
                groupId = args_.getString("groupID");
            }
            if (args_.containsKey("groupNickName")) {
                groupNickName = args_.getString("groupNickName");
            }
            if (args_.containsKey("currentFigureID")) {
                currentFigureId = args_.getString("currentFigureID");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras keeps the three fields in step with a replacement intent.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    void updateRemarkName(final String groupId, final String figureId, final String memberFigureId, final String remarkName) {
        // The request is issued off the main thread. Any throwable from the parent call is
        // forwarded to the default uncaught-exception handler rather than being swallowed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupSetNickNameActivity_.super.updateRemarkName(groupId, figureId, memberFigureId, remarkName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class NickNameIntentBuilder extends ActivityIntentBuilder<NickNameIntentBuilder> {
        private Fragment fragment;

        private android.support.v4.app.Fragment supportFragment;

        public NickNameIntentBuilder(Context context) {
            super(context, GroupSetNickNameActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public NickNameIntentBuilder setGroupId(String groupId) {
            // The "groupID" key written here is the one injectExtras reads back.
            return super.extra("groupID", groupId);
        }

        public NickNameIntentBuilder setGroupNickName(String groupNickName) {
            return super.extra("groupNickName", groupNickName);
        }

        public NickNameIntentBuilder setCurrentFigureId(String currentFigureId) {
            return super.extra("currentFigureID", currentFigureId);
        }
    }
}
