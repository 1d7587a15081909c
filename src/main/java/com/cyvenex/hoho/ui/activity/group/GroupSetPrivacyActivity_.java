/*
 * Wires GroupSetPrivacyActivity up at runtime. It reads the serialized group and the optional
 * network name from the intent, inflates the privacy layout, and binds every radio group, radio
 * button and text view. It then attaches the finish button to submit and calls onAuthStarted.
 * Extras are read before super.onCreate and the layout is set after it, so group is already filled
 * when onAuthStarted reads it through the view-changed callback. The three server calls
 * (loadEntry, saveEntryType and saveInviteType) are moved onto a background executor. A static
 * builder writes the matching extra keys and starts the screen for a result.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupSetPrivacyActivity_ extends GroupSetPrivacyActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while the parent's onCreate runs, so listeners
        // registered during injection attach to this instance's helper.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Inflating here fires onViewChanged, which binds the views and runs onAuthStarted. It
        // must follow injection because onAuthStarted dereferences group.
        setContentView(R.layout.activity_group_set_privacy);
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static PrivacyIntentBuilder builder(Context context) {
        return new PrivacyIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = (TopView) hasViews.findViewById(R.id.topview);
        privacyTitle = (TextView) hasViews.findViewById(R.id.tv_privacy);
        privacyGroup = (RadioGroup) hasViews.findViewById(R.id.rg_group_privacy);
        inviteOnRadio = (RadioButton) hasViews.findViewById(R.id.rb_privacy_1);
        inviteOffRadio = (RadioButton) hasViews.findViewById(R.id.rb_privacy_2);
        entryTypeGroup = (RadioGroup) hasViews.findViewById(R.id.rg_group_add_type);
        freeEntryRadio = (RadioButton) hasViews.findViewById(R.id.rb_group_add_type_1);
        verifyEntryRadio = (RadioButton) hasViews.findViewById(R.id.rb_group_add_type_2);
        quizEntryRadio = (RadioButton) hasViews.findViewById(R.id.rb_group_add_type_3);
        closedEntryRadio = (RadioButton) hasViews.findViewById(R.id.rb_group_add_type_4);
        questionView = (TextView) hasViews.findViewById(R.id.et_add_question);
        answerView = (TextView) hasViews.findViewById(R.id.et_add_answer);
        // The finish button is looked up by id from the activity rather than through TopView.
        // Because of the null check, a layout without it simply has no submit action.
        View rightView = hasViews.findViewById(R.id.txt_right);
        if (rightView != null) {
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupSetPrivacyActivity_.this.submit();
                }
            });
        }
        // This is called last so that every view initPrivacyViews touches is already bound.
        onAuthStarted();
    }

    private void injectExtras() {
        // A missing "group" extra leaves group null, and onAuthStarted fails on its first read of
        // it. The builder's setGroup writes this key.
        Bundle args_ = getIntent().getExtras();
        if (args_ != null) {
            if (args_.containsKey("group")) {
                group = (LocalGroupDTO) args_.getSerializable("group");
            }
            if (args_.containsKey("networkName")) {
                networkName = args_.getString("networkName");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps group and networkName in step with a replacement intent.
        injectExtras();
    }

    @Override
    void loadEntry(final String figureId, final String groupId) {
        // The parent request runs on a background thread, and throwables go to the default
        // uncaught-exception handler. The parent posts its view updates with runOnUiThread, so the
        // views are still touched on the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupSetPrivacyActivity_.super.loadEntry(figureId, groupId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void saveEntryType(final String question, final String answer, final int gold, final String type) {
        // submit returns right after queuing the save, so the screen stays open until the success
        // callback finishes it, or until failed shows a toast.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupSetPrivacyActivity_.super.saveEntryType(question, answer, gold, type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void saveInviteType(final String inviteType) {
        // This runs the same way as saveEntryType: queued off the main thread, with throwables
        // forwarded to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupSetPrivacyActivity_.super.saveInviteType(inviteType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class PrivacyIntentBuilder extends ActivityIntentBuilder<PrivacyIntentBuilder> {
        private Fragment fragment;

        private android.support.v4.app.Fragment supportFragment;

        public PrivacyIntentBuilder(Context context) {
            super(context, GroupSetPrivacyActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch target is chosen in priority order: support fragment, then platform
            // fragment, then activity, then a plain context. In the last case startActivity is
            // used, so no result can come back.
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

        public PrivacyIntentBuilder setGroup(LocalGroupDTO group) {
            // The group is written under the "group" key that injectExtras reads back with
            // getSerializable.
            return super.extra("group", group);
        }

        public PrivacyIntentBuilder setNetworkName(String networkName) {
            return super.extra("networkName", networkName);
        }
    }
}
