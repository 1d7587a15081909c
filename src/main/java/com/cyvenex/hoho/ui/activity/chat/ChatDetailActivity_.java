/*
 * Extends the chat detail screen with its wiring: it copies intent extras into the contact fields,
 * binds the layout's views once a content view is set, attaches click handlers, and moves the
 * blacklist calls onto a background executor. On create, the extras are read first and the layout
 * activity_chat_detail is set last. Setting it triggers onViewChanged, which fills the view fields
 * and ends by calling onAuthStarted, so that method sees both the extras and the views. The nested
 * builder writes the extras that readExtras reads back.
 */
package com.cyvenex.hoho.ui.activity.chat;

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

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatDetailActivity_ extends ChatDetailActivity implements HasViews, OnViewChangedListener {
    /**
     * Notifier that this activity registers with during onCreate; each setContentView variant
     * fires it, so onViewChanged runs against the new content.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the registration inside initialize
        // lands on viewHelper; the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousView = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        // Runs before super.onCreate, so the contact fields are already filled when the parent's
        // onCreate runs.
        this.initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousView);
        // Goes through the override below, which fires onViewChanged and with it onAuthStarted.
        this.setContentView(R.layout.activity_chat_detail);
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.readExtras();
    }

    /**
     * Each overload calls the platform method first so the views exist before the notifier asks
     * this activity to look them up; a later call re-binds the fields and runs onAuthStarted
     * again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewHelper.notifyViewChanged(this);
    }

    public static ChatDetailActivity_.ChatDetailIntentBuilder intent(Context context) {
        return intentBuilder(context);
    }

    public static ChatDetailActivity_.ChatDetailIntentBuilder intentBuilder(Context context) {
        return new ChatDetailActivity_.ChatDetailIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.topView = (TopView) hasViews.findViewById(R.id.topview);
        this.avatarView = (SimpleDraweeView) hasViews.findViewById(R.id.ci_contacts_header);
        this.nameText = (TextView) hasViews.findViewById(R.id.tv_contacts_name);
        this.idText = (TextView) hasViews.findViewById(R.id.tv_figure_id);
        this.roleLayout = (SettingItemLayout) hasViews.findViewById(R.id.sil_change_role);
        this.blacklistToggle = (ToggleButton) hasViews.findViewById(R.id.tb_move_to_blacklist);
        // These two rows only get click listeners and are not kept as fields.
        View view_sil_topic = hasViews.findViewById(R.id.sil_topic);
        View view_sil_todo = hasViews.findViewById(R.id.sil_todo);
        if(view_sil_topic != null) {
            view_sil_topic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatDetailActivity_.this.topicItem();
                }
            });
        }

        if(view_sil_todo != null) {
            view_sil_todo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatDetailActivity_.this.todoItem();
                }
            });
        }

        if(this.roleLayout != null) {
            this.roleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatDetailActivity_.this.onRoleLayoutClick();
                }
            });
        }

        if(this.blacklistToggle != null) {
            this.blacklistToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatDetailActivity_.this.onBlacklistToggled();
                }
            });
        }

        // Called last so every view field and listener is in place before the screen is set up.
        this.onAuthStarted();
    }

    /**
     * Copies each of five String extras into its field only when the key is present. A missing
     * key, or no extras at all, leaves the field's current value, which after setIntent can be the
     * value from the earlier intent.
     */
    private void readExtras() {
        Bundle extras = this.getIntent().getExtras();
        if(extras != null) {
            if(extras.containsKey("contactsAvatar")) {
                this.contactAvatar = extras.getString("contactsAvatar");
            }

            if(extras.containsKey("contactsName")) {
                this.contactName = extras.getString("contactsName");
            }

            if(extras.containsKey("contactsFigureId")) {
                this.contactFigureId = extras.getString("contactsFigureId");
            }

            if(extras.containsKey("currentFigureId")) {
                this.currentFigureId = extras.getString("currentFigureId");
            }

            if(extras.containsKey("contactsUserId")) {
                this.contactUserId = extras.getString("contactsUserId");
            }
        }

    }

    /**
     * Re-reads the extras so the contact fields follow the new intent; the views are not rebound
     * and onAuthStarted does not run again here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.readExtras();
    }

    /**
     * Runs the parent's blacklist call as a background task with no delay, so it does not block
     * the UI thread. Any Throwable is handed to the thread's default uncaught-exception handler
     * rather than being dropped inside the executor.
     */
    @Override
    void addToBlacklist() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChatDetailActivity_.super.addToBlacklist();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    /**
     * Same background hand-off as addToBlacklist, for the parent's removal call.
     */
    @Override
    void removeFromBlacklist() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChatDetailActivity_.super.removeFromBlacklist();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    /**
     * Builds the Intent that opens this screen and stores each value as an extra under a key that
     * readExtras looks for.
     */
    public static class ChatDetailIntentBuilder extends ActivityIntentBuilder<ChatDetailActivity_.ChatDetailIntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ChatDetailIntentBuilder(Context context) {
            super(context, ChatDetailActivity_.class);
        }

        /**
         * Picks the launcher in a fixed order: a support fragment, then a platform fragment, then
         * the context if it is an Activity. Only these paths pass requestCode, and the
         * support-fragment path does not pass lastOptions. A non-Activity context gets a plain
         * startActivity, and the request code is ignored.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if(this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if(this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if(this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            return new PostActivityStarter(this.context);
        }

        public ChatDetailActivity_.ChatDetailIntentBuilder setContactsFigureId(String contactsFigureId) {
            return super.extra("contactsFigureId", contactsFigureId);
        }

        public ChatDetailActivity_.ChatDetailIntentBuilder setCurrentFigureId(String currentFigureId) {
            return super.extra("currentFigureId", currentFigureId);
        }

        public ChatDetailActivity_.ChatDetailIntentBuilder setContactsUserId(String contactsUserId) {
            return super.extra("contactsUserId", contactsUserId);
        }

        // Names the callers use for the setters above.
        public ChatDetailActivity_.ChatDetailIntentBuilder figureId(String currentFigureId) {
            return setCurrentFigureId(currentFigureId);
        }

        public ChatDetailActivity_.ChatDetailIntentBuilder contactFigureId(String contactsFigureId) {
            return setContactsFigureId(contactsFigureId);
        }

        public ChatDetailActivity_.ChatDetailIntentBuilder contactUserId(String contactsUserId) {
            return setContactsUserId(contactsUserId);
        }
    }
}
