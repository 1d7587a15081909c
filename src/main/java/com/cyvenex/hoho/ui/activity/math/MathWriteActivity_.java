/*
 * Subclass of MathWriteActivity that wires up the screen around the parent's onCreate. Before the
 * parent runs, it makes its own notifier the current one and reads the "messageObj" and
 * "landscape" extras. It sets the activity_math_write layout after the parent's onCreate, and that
 * fires onViewChanged, which binds the five views and calls initWidget. updateMessage runs the
 * parent's version as a BackgroundExecutor task. IntentBuilder_ puts the same two extras on the
 * intent and starts the screen from a support fragment, an activity or a plain context.
 */
package com.cyvenex.hoho.ui.activity.math;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.TopView;
import com.evtatec.atk.math.widget.MathWidget;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds views and extras and moves updateMessage onto a background executor.
 */
public final class MathWriteActivity_ extends MathWriteActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_, and is told of every setContentView call so
     * the views get bound.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped only for the length of the parent's onCreate, and the
        // previous one is put back afterwards, so listeners registered meanwhile land on this
        // instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that messageObj and landscape are already set when the
        // parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the parent's onCreate, so onViewChanged, and with it initWidget, runs only
        // once the parent's setup is done.
        setContentView(R.layout.activity_math_write);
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

    public static MathWriteActivity_.IntentBuilder_ intent(Context context) {
        return new MathWriteActivity_.IntentBuilder_(context);
    }

    public static MathWriteActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MathWriteActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the inflated layout; any id missing from
        // activity_math_write leaves its field null.
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        mathWidget = ((MathWidget) hasViews.findViewById(R.id.math_widget));
        noticeText = ((TextView) hasViews.findViewById(R.id.tv_math_notice));
        undoButton = ((TextView) hasViews.findViewById(R.id.tv_math_undo));
        redoButton = ((TextView) hasViews.findViewById(R.id.tv_math_redo));
        initWidget();
    }

    private void injectExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        // A key that is absent keeps the field's current value, so a later intent without
        // "landscape" does not reset it.
        if (extras_!= null) {
            if (extras_.containsKey("messageObj")) {
                messageObj = ((MessageObj) extras_.getSerializable("messageObj"));
            }
            if (extras_.containsKey("landscape")) {
                landscape = extras_.getBoolean("landscape");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras lets a replacement intent update messageObj and landscape on a
        // running instance.
        injectExtras();
    }

    @Override
    void updateMessage(final String content) {
        // The task is queued with zero delay, so the call returns at once and the parent's update
        // runs off the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MathWriteActivity_.super.updateMessage(content);
                } catch (Throwable e) {
                    // Throwables are passed to the default uncaught-exception handler instead of
                    // propagating out of the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MathWriteActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, MathWriteActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MathWriteActivity_.class);
            supportFragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment, the result goes to that fragment. An activity context gets it
            // through ActivityCompat. Any other context can't receive a result, so requestCode is
            // dropped there.
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public MathWriteActivity_.IntentBuilder_ messageObj(MessageObj messageObj) {
            return super.extra("messageObj", messageObj);
        }

        /**
         * Alias that stores the same "messageObj" extra.
         */
        public MathWriteActivity_.IntentBuilder_ message(MessageObj messageObj) {
            return messageObj(messageObj);
        }

        public MathWriteActivity_.IntentBuilder_ landscape(boolean landscape) {
            return super.extra("landscape", landscape);
        }
    }

}
