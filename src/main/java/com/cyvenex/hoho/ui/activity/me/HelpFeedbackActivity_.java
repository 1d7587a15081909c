/*
 * Subclass of HelpFeedbackActivity that binds views, wires the commit button to submit, and runs
 * both network steps in background tasks. onCreate registers this activity on a notifier swapped
 * in around super.onCreate and then sets the layout. The setContentView overrides notify, and
 * onViewChanged assigns the title bar, input, button and counter before calling initViews. submit
 * runs on the UI thread when the button is tapped, so the text is read there. sendFeedback and
 * uploadLogs are queued as separate background tasks and may run at the same time.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.FeedbackRequest;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpFeedbackActivity_
    extends HelpFeedbackActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier whose listeners receive onViewChanged after each setContentView
     * overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerInjection registers on whichever notifier is current, so this instance's
        // notifier is swapped in only for super.onCreate and the previous one is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, which assigns the view fields.
        setContentView(R.layout.activity_help_feedback);
    }

    private void registerInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Notifying after super.setContentView ensures the views exist when onViewChanged looks them
     * up.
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

    public static HelpFeedbackActivity_ .IntentBuilder_ builder(Context context) {
        return new HelpFeedbackActivity_ .IntentBuilder_(context);
    }

    public static HelpFeedbackActivity_ .IntentBuilder_ intent(Context context) {
        return builder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.topview));
        inputText = ((EditText) hasViews.findViewById(R.id.et_input));
        commitButton = ((Button) hasViews.findViewById(R.id.btn_commit));
        countView = ((TextView) hasViews.findViewById(R.id.tv_count));
        // The submit handler is attached only if the layout contains the commit button.
        if (commitButton!= null) {
            commitButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HelpFeedbackActivity_ .this.submit();
                }

            });
        }
        // Runs after the lookups because initViews uses all four view fields.
        initViews();
    }

    /**
     * Runs the parent's sendFeedback as a background task with an empty id, no delay and an empty
     * serial. Any throwable is passed to the default uncaught exception handler.
     */
    @Override
    void sendFeedback(final FeedbackRequest feedbackRequest) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    HelpFeedbackActivity_ .super.sendFeedback(feedbackRequest);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Queues the log upload as its own background task, separate from sendFeedback. Throwables
     * that escape the parent's own catch go to the default uncaught exception handler.
     */
    @Override
    void uploadLogs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    HelpFeedbackActivity_ .super.uploadLogs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the intent for this activity. startForResult tries a support fragment, then a
     * framework fragment, then an Activity context. For other contexts it falls back to a plain
     * startActivity, which delivers no result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<HelpFeedbackActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HelpFeedbackActivity_ .class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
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

    }

}
