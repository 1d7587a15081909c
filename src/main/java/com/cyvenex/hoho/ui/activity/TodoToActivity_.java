package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.TopView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TodoToActivity_ extends TodoToActivity
        implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier for the duration of super.onCreate, so the listener
        // registered in initInjection goes to it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged, and through it onAuthStarted.
        setContentView(R.layout.activity_todo_to);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intentBuilder(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = (TopView) hasViews.findViewById(R.id.topView);
        memberList = (RecyclerView) hasViews.findViewById(R.id.lv_group_todo_to);
        inviteTip = (TextView) hasViews.findViewById(R.id.tv_inside_group_invite_tip);
        View view_txt_right = hasViews.findViewById(R.id.txt_right);
        if (view_txt_right != null) {
            view_txt_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onConfirm();
                }
            });
        }
        onAuthStarted();
    }

    /**
     * Only keys that are present overwrite a field. A missing key or a null bundle leaves the
     * earlier value, which for `type` means null and a crash in onAuthStarted.
     */
    private void injectExtras() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("contactFigureId")) {
                contactFigureId = extras_.getString("contactFigureId");
            }
            if (extras_.containsKey("message")) {
                message = (MessageObj) extras_.getSerializable("message");
            }
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getString("groupId");
            }
            if (extras_.containsKey("messageContent")) {
                messageContent = extras_.getString("messageContent");
            }
            if (extras_.containsKey("groupType")) {
                groupType = extras_.getString("groupType");
            }
            if (extras_.containsKey("contactUserId")) {
                contactUserId = extras_.getString("contactUserId");
            }
            if (extras_.containsKey("currentFigureId")) {
                currentFigureId = extras_.getString("currentFigureId");
            }
            if (extras_.containsKey("type")) {
                type = extras_.getString("type");
            }
            if (extras_.containsKey("filterMemberList")) {
                filterMemberList = extras_.getStringArrayList("filterMemberList");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    void createInsideGroup(final List<String> figureIds, final String groupName) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TodoToActivity_.super.createInsideGroup(figureIds, groupName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void fetchGroupDetail(final String groupId, final String currentFigureId) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TodoToActivity_.super.fetchGroupDetail(groupId, currentFigureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void createTodo2(final MessageObj message) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TodoToActivity_.super.createTodo2(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void updateTodoMessageId2(final String todoMessageId) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TodoToActivity_.super.updateTodoMessageId2(todoMessageId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    // Factory names callers use.

    public static IntentBuilder intent(Context context) { return intentBuilder(context); }

    /**
     * intent and intentBuilder return the same builder.
     */
    public static IntentBuilder intent(android.support.v4.app.Fragment fragment) { return intentBuilder(fragment); }


    /**
     * Each setter stores its value under the extra key that injectExtras reads back.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private android.app.Fragment nativeFragment;

        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, TodoToActivity_.class);
        }

        /**
         * The fragment's activity serves as the context, while startForResult delivers the result
         * to the fragment.
         */
        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TodoToActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (nativeFragment != null) {
                nativeFragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder message(MessageObj message) {
            return super.extra("message", message);
        }

        public IntentBuilder groupId(String groupId) {
            return super.extra("groupId", groupId);
        }

        public IntentBuilder messageContent(String messageContent) {
            return super.extra("messageContent", messageContent);
        }

        public IntentBuilder groupType(String groupType) {
            return super.extra("groupType", groupType);
        }

        public IntentBuilder currentFigureId(String currentFigureId) {
            return super.extra("currentFigureId", currentFigureId);
        }

        public IntentBuilder type(String type) {
            return super.extra("type", type);
        }

        public IntentBuilder filterMemberList(ArrayList<String> filterMemberList) {
            return super.extra("filterMemberList", filterMemberList);
        }

        // Names callers use for the extras above.
        public IntentBuilder contactFigureId(String contactFigureId) { return super.extra("contactFigureId", contactFigureId); }
        public IntentBuilder content(String messageContent) { return messageContent(messageContent); }
        public IntentBuilder figureId(String currentFigureId) { return currentFigureId(currentFigureId); }
        public IntentBuilder messageObj(MessageObj message) { return message(message); }
        public IntentBuilder mode(String type) { return type(type); }
        public IntentBuilder todoType(String type) { return type(type); }
        public IntentBuilder selectedIds(ArrayList<String> filterMemberList) { return filterMemberList(filterMemberList); }
    }
}
