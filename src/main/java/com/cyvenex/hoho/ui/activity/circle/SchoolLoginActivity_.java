/*
 * Turns the school sign-in screen into one that is set up from its launch intent. onCreate copies
 * the serialized request into the base field before the base onCreate runs, then sets the layout.
 * Every setContentView overload tells viewHelper, which calls back onViewChanged to bind the
 * views, wire the login button and call onAuthStarted. login hands the base sign-in to
 * BackgroundExecutor and returns at once, and IntentBuilder attaches the request under the key
 * that onCreate reads.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.SchoolRequest;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of SchoolLoginActivity that reads the "schoolRequest" extra, binds the views and runs
 * the sign-in off the UI thread.
 */
public final class SchoolLoginActivity_ extends SchoolLoginActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes viewHelper the current notifier so the registration on the next line lands on it,
        // keeping the one it replaces so it can be put back afterwards.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate so the base class already sees schoolRequest during its own
        // onCreate.
        injectExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Goes through the override below, which makes viewHelper call onViewChanged once the
        // views exist.
        setContentView(R.layout.activity_school_login);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    public static IntentBuilder createBuilder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = (TopView) hasViews.findViewById(R.id.topview);
        schoolText = (TextView) hasViews.findViewById(R.id.tv_school_name);
        nameEdit = (EditText) hasViews.findViewById(R.id.et_student_name);
        numberEdit = (EditText) hasViews.findViewById(R.id.et_student_number);
        passwordEdit = (EditText) hasViews.findViewById(R.id.et_student_pwd);
        View loginButton = hasViews.findViewById(R.id.btn_login);
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLoginClick();
                }
            });
        }
        // Runs after every content change, not only the first, because each setContentView
        // overload leads here.
        onAuthStarted();
    }

    private void injectExtras() {
        Bundle extras = getIntent().getExtras();
        // Without the key the field keeps whatever value it had, so a later intent lacking the
        // extra does not clear it.
        if (extras != null && extras.containsKey("schoolRequest")) {
            schoolRequest = (SchoolRequest) extras.getSerializable("schoolRequest");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    void login(final SchoolRequest request) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The qualified super call reaches the base implementation; a plain
                    // login(request) would re-enter this override and queue itself again.
                    SchoolLoginActivity_.super.login(request);
                } catch (Throwable e) {
                    // Hands any failure to the default handler, so an error in the task is treated
                    // like an uncaught one instead of being lost.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, SchoolLoginActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result; from any other context the request code is
            // dropped and the screen starts plainly.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder schoolRequest(SchoolRequest schoolRequest) {
            return super.extra("schoolRequest", schoolRequest);
        }
    }
}
