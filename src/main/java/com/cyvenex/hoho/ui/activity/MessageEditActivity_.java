/*
 * Subclass that drives MessageEditActivity through the AndroidAnnotations lifecycle. onCreate
 * injects the "message" extra and then sets the layout. The setContentView overrides fire
 * onViewChanged, which binds the three views and runs initContent. sendAsTopic and updateMessage
 * are rerouted to run the parent logic on a BackgroundExecutor thread. IntentBuilder creates the
 * launching intent with the "message" extra.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageEditActivity_ extends MessageEditActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is the current one while super.onCreate runs, so the listener
        // registered in init_ attaches to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after extras are injected, so by the time this call triggers onViewChanged and
        // initContent, `message` is already set.
        setContentView(R.layout.activity_edit_message);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so views are bound whichever one is used.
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

    public static MessageEditActivity_.IntentBuilder intent(Context context) {
        return new MessageEditActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All three views must be assigned before initContent, which uses them. findViewById gives
        // null for an id missing from the layout.
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        contentEdit = ((EditText) hasViews.findViewById(R.id.et_message_content));
        audioContainer = ((FrameLayout) hasViews.findViewById(R.id.fl_audio));
        initContent();
    }

    /**
     * With no extras or no "message" key, message stays null and initContent only sets up the top
     * bar. A value that is not a MessageObj throws ClassCastException.
     */
    private void injectExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("message")) {
                message = ((MessageObj) extras_.getSerializable("message"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent replaces `message`, but the views are not set up again here.
        injectExtras();
    }

    @Override
    void sendAsTopic(final String text) {
        // The parent's topic conversion runs on a background thread. Any Throwable goes to the
        // default uncaught-exception handler instead of being swallowed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MessageEditActivity_.super.sendAsTopic(text);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void updateMessage(final String encrypt, final int type) {
        // The parent's SyncApi call, including showLoading, starts on a background thread. Errors
        // go to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MessageEditActivity_.super.updateMessage(encrypt, type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<MessageEditActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, MessageEditActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch precedence is support fragment, then framework fragment, then an Activity
            // context. Any other context falls back to plain startActivity, so no result is
            // delivered.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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

        public MessageEditActivity_.IntentBuilder message(MessageObj message) {
            // Stores the extra under "message", the key injectExtras reads; messageObj below
            // writes the same key.
            return super.extra("message", message);
        }

        public MessageEditActivity_.IntentBuilder messageObj(MessageObj message) {
            return message(message);
        }

    }

}
