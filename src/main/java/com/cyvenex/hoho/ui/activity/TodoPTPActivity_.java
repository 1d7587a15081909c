package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.CircleImage;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TodoPTPActivity_ extends TodoPTPActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this activity; once setContentView runs it delivers view changes to
     * onViewChanged.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override public void onCreate(Bundle savedInstanceState) {
        // Makes annotationHelper the current notifier so the registration in beforeCreate attaches
        // to it; the previous notifier is put back after super.onCreate so other instances keep
        // theirs.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        beforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Called after extras are injected and the notifier restored, so afterViews, reached
        // through onViewChanged, already sees contactName, currentFigureId and the other extras.
        setContentView(R.layout.activity_todo_ptp);
    }

    private void beforeCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        injectExtras();
    }

    /**
     * Every setContentView overload notifies, so each call re-runs onViewChanged and with it
     * afterViews, which starts a new empty selectedIds.
     */
    @Override public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged((HasViews)this);
    }

    @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged((HasViews)this);
    }

    @Override public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged((HasViews)this);
    }

    /**
     * Entry point for callers: chain the extra setters below, then start.
     */
    public static TodoPTPActivity_.IntentBuilder intent(Context context) {
        return new TodoPTPActivity_.IntentBuilder(context);
    }

    /**
     * Finds each view by id in the loaded layout and only then calls afterViews, which
     * dereferences them.
     */
    @Override public void onViewChanged(HasViews finder) {
        titleBar = (TopView) finder.findViewById(R.id.top_todo_ptp);
        rootLayout = (RelativeLayout) finder.findViewById(R.id.rl_root);
        selectIcon = (ImageView) finder.findViewById(R.id.iv_todo_select_memvber);
        avatar = (CircleImage) finder.findViewById(R.id.ci_member_avatar);
        nameText = (TextView) finder.findViewById(R.id.tv_member_name);
        rootMyLayout = (RelativeLayout) finder.findViewById(R.id.rl_root_my);
        selectIconMy = (ImageView) finder.findViewById(R.id.iv_todo_select_memvber_my);
        avatarMy = (CircleImage) finder.findViewById(R.id.ci_member_avatar_my);
        nameTextMy = (TextView) finder.findViewById(R.id.tv_member_name_my);
        afterViews();
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<TodoPTPActivity_.IntentBuilder> {

        private Fragment fragment;

        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, TodoPTPActivity_.class);
        }

        /**
         * Starts through the support fragment first, then the platform fragment, then an Activity
         * context; a plain Context can only use startActivity, so in that case no result comes
         * back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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


        /**
         * Each setter stores one extra under the exact key injectExtras looks for; renaming a key
         * on only one side leaves that field unset.
         */
        public TodoPTPActivity_.IntentBuilder contactAvatar(String contactAvatar) {
            return super.extra("contactAvatar", contactAvatar);
        }

        public TodoPTPActivity_.IntentBuilder contactUserId(String contactUserId) {
            return super.extra("contactUserId", contactUserId);
        }

        public TodoPTPActivity_.IntentBuilder contactFigureId(String contactFigureId) {
            return super.extra("contactFigureId", contactFigureId);
        }

        public TodoPTPActivity_.IntentBuilder contactName(String contactName) {
            return super.extra("contactName", contactName);
        }

        public TodoPTPActivity_.IntentBuilder currentFigureId(String currentFigureId) {
            return super.extra("currentFigureId", currentFigureId);
        }

        /**
         * Goes in as a Serializable and is read back with getSerializable.
         */
        public TodoPTPActivity_.IntentBuilder message(MessageObj message) {
            return super.extra("message", message);
        }

        public TodoPTPActivity_.IntentBuilder messageContent(String messageContent) {
            return super.extra("messageContent", messageContent);
        }

        // Names callers use for the extras above.
        public TodoPTPActivity_.IntentBuilder avatar(String contactAvatar) { return contactAvatar(contactAvatar); }
        /**
         * Alias only: it writes the "messageContent" key, so if both this and messageContent are
         * called, the later call wins.
         */
        public TodoPTPActivity_.IntentBuilder content(String messageContent) { return messageContent(messageContent); }
        public TodoPTPActivity_.IntentBuilder figureId(String currentFigureId) { return currentFigureId(currentFigureId); }
    }

     /**
      * Copies only the keys that are present; an absent key or a null bundle leaves the field at
      * its current value, which on first create is null.
      */
     private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("contactAvatar")) {
                contactAvatar = (extras_.getString("contactAvatar"));
            }
            if (extras_.containsKey("contactUserId")) {
                contactUserId = (extras_.getString("contactUserId"));
            }
            if (extras_.containsKey("contactFigureId")) {
                contactFigureId = (extras_.getString("contactFigureId"));
            }
            if (extras_.containsKey("contactName")) {
                contactName = (extras_.getString("contactName"));
            }
            if (extras_.containsKey("currentFigureId")) {
                currentFigureId = (extras_.getString("currentFigureId"));
            }
            if (extras_.containsKey("message")) {
                // Cast back to MessageObj, so the sender has to store that type under this key.
                message = ((MessageObj) extras_.getSerializable("message"));
            }
            if (extras_.containsKey("messageContent")) {
                messageContent = (extras_.getString("messageContent"));
            }
        }
    }

    /**
     * Re-reads the extras when the intent is replaced; the rows already drawn by afterViews are
     * not refilled here.
     */
    @Override public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Runs the parent's createTodo flow off the main thread; afterViews and onEvent both reach it
     * through this override.
     */
    @Override public void sendTodo(final MessageObj message) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override public void execute() {
                try {
                    TodoPTPActivity_.super.sendTodo(message);
                } catch (Throwable e) {
                    // A failure inside the task goes to the default uncaught-exception handler
                    // instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override void updateTodoMessage(final String messageId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override public void execute() {
                try {
                    TodoPTPActivity_.super.updateTodoMessage(messageId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }


}
