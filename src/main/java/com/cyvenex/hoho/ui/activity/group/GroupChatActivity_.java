/*
 * Subclass of GroupChatActivity that injects up to five extras, binds the root layout, title bar,
 * tab strip and pager from activity_group_chat, and moves several superclass methods onto the
 * right threads. onCreate reads the extras, runs the superclass onCreate, then sets the layout,
 * which fires onViewChanged. That method binds the views, hooks the right-hand title area to
 * onAuthStarted and finally calls initGroup. handleMemberEvent is posted to the main thread, while
 * fetchFriendGroups, fetchInsideGroups, reportEnterTime and clearUnread run on a background
 * executor. The nested builder writes the same extra keys, plus alias setters.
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
import android.widget.RelativeLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.view.HHViewPager;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.tab.SlidingTabView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupChatActivity_
        extends GroupChatActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; it delivers layout changes to this activity's
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made current only while init_ and super.onCreate run, so the registration lands here;
        // then the previous notifier is swapped back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The last step, so initGroup, reached through onViewChanged, runs with the extras
        // injected and after the superclass onCreate.
        setContentView(R.layout.activity_group_chat);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only once the superclass has attached the layout; all three overloads keep that
        // order.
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

    public static GroupChatActivity_.GroupChatIntentBuilder intent(Context context) {
        return new GroupChatActivity_.GroupChatIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields stay null until the first setContentView call has fired this method.
        anchorLayout = (RelativeLayout) hasViews.findViewById(R.id.rl_root);
        topView = (TopView) hasViews.findViewById(R.id.topview);
        tabView = (SlidingTabView) hasViews.findViewById(R.id.stv_top_tab);
        viewPager = (HHViewPager) hasViews.findViewById(R.id.viewpager);
        {
            // Each tap on the right-hand title area re-runs onAuthStarted; if this row is absent
            // from the layout, no listener is set.
            View view = hasViews.findViewById(R.id.ll_right_layout);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GroupChatActivity_.this.onAuthStarted();
                    }
                });
            }
        }
        // initGroup, not onAuthStarted, is what runs when the views are first bound.
        initGroup();
    }

    private void injectExtras_() {
        // Every key is optional and overwrites its field only when present. groupDTO is read with
        // getSerializable and cast, content fills targetMessageId, and messageTimeSeekTo fills
        // messageTime. For example, an intent carrying only groupId and tabName leaves localGroup,
        // targetMessageId and messageTime unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("groupDTO")) {
                localGroup = (LocalGroupDTO) extras_.getSerializable("groupDTO");
            }
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getString("groupId");
            }
            if (extras_.containsKey("tabName")) {
                initialTab = extras_.getString("tabName");
            }
            if (extras_.containsKey("content")) {
                targetMessageId = extras_.getString("content");
            }
            if (extras_.containsKey("messageTimeSeekTo")) {
                // getLong matches withMessageTimeSeekTo, which stores a long.
                messageTime = extras_.getLong("messageTimeSeekTo");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injects so a replacement intent updates these fields; keys it lacks keep their
        // earlier values.
        injectExtras_();
    }

    @Override
    void handleMemberEvent(final String groupId, final String action) {
        // Posted to the main thread with no delay, so this method can be called from a background
        // task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupChatActivity_.super.handleMemberEvent(groupId, action);
            }
        }, 0L);
    }

    @Override
    void fetchFriendGroups(final String displayGroupId) {
        // Runs on the background executor and returns at once; a Throwable from the superclass
        // body is passed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GroupChatActivity_.super.fetchFriendGroups(displayGroupId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void fetchInsideGroups(final String parentGroupId) {
        // The same background hand-off; parentGroupId is captured as final by the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GroupChatActivity_.super.fetchInsideGroups(parentGroupId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void reportEnterTime() {
        // Also runs in the background; the caller does not wait for the report to finish.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GroupChatActivity_.super.reportEnterTime();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void clearUnread(final String groupId) {
        // Runs in the background; groupId here is the parameter, not the field, and is captured
        // when the call is made.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GroupChatActivity_.super.clearUnread(groupId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builder for the launch intent; each with* setter stores one extra under the key that
     * injectExtras_ reads.
     */
    public static class GroupChatIntentBuilder
            extends ActivityIntentBuilder<GroupChatActivity_.GroupChatIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public GroupChatIntentBuilder(Context context) {
            super(context, GroupChatActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence: support fragment (without options), framework fragment, Activity
            // context, and finally a plain start with no result when the context is not an
            // Activity.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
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

        public GroupChatActivity_.GroupChatIntentBuilder withGroupDto(LocalGroupDTO groupDto) {
            // The DTO goes in as one extra and is read back with getSerializable and cast to
            // LocalGroupDTO.
            return super.extra("groupDTO", groupDto);
        }

        public GroupChatActivity_.GroupChatIntentBuilder withGroupId(String groupId) {
            return super.extra("groupId", groupId);
        }

        public GroupChatActivity_.GroupChatIntentBuilder withTabName(String tabName) {
            return super.extra("tabName", tabName);
        }

        public GroupChatActivity_.GroupChatIntentBuilder withContent(String content) {
            // Stored under content but read into targetMessageId.
            return super.extra("content", content);
        }

        public GroupChatActivity_.GroupChatIntentBuilder withMessageTimeSeekTo(long messageTimeSeekTo) {
            // A long extra that is read with getLong into messageTime.
            return super.extra("messageTimeSeekTo", messageTimeSeekTo);
        }

        // Names the callers use for the setters above.
        public GroupChatActivity_.GroupChatIntentBuilder localGroup(LocalGroupDTO group) {
            // Five names all write groupDTO, so calling more than one keeps the last value.
            return withGroupDto(group);
        }

        public GroupChatActivity_.GroupChatIntentBuilder localGroupDTO(LocalGroupDTO group) {
            return withGroupDto(group);
        }

        public GroupChatActivity_.GroupChatIntentBuilder groupDTO(LocalGroupDTO group) {
            return withGroupDto(group);
        }

        public GroupChatActivity_.GroupChatIntentBuilder group(LocalGroupDTO group) {
            return withGroupDto(group);
        }

        public GroupChatActivity_.GroupChatIntentBuilder withGroup(LocalGroupDTO group) {
            return withGroupDto(group);
        }

        public GroupChatActivity_.GroupChatIntentBuilder groupId(String groupId) {
            return withGroupId(groupId);
        }

        public GroupChatActivity_.GroupChatIntentBuilder tabName(String tabName) {
            return withTabName(tabName);
        }

        public GroupChatActivity_.GroupChatIntentBuilder content(String content) {
            return withContent(content);
        }

        public GroupChatActivity_.GroupChatIntentBuilder serveTime(long serveTime) {
            // serveTime and messageServeTime both write messageTimeSeekTo, so a serve time passed
            // here becomes messageTime in the activity.
            return withMessageTimeSeekTo(serveTime);
        }

        public GroupChatActivity_.GroupChatIntentBuilder messageServeTime(long serveTime) {
            return withMessageTimeSeekTo(serveTime);
        }
    }
}
