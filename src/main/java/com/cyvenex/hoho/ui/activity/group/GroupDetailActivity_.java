/*
 * Extends GroupDetailActivity with the view binding, click wiring, intent-extra reading and thread
 * dispatch that it relies on, using the AndroidAnnotations runtime. onCreate reads the groupId
 * extra before the superclass runs. setContentView then fires a per-instance
 * OnViewChangedNotifier, whose onViewChanged callback looks up every view field, attaches click
 * handlers and finally calls onAuthStarted. Several superclass methods are re-dispatched: some are
 * posted to the main thread through UiThreadExecutor, and others run on BackgroundExecutor with
 * their failures routed to the default uncaught-exception handler. The nested IntentBuilder writes
 * the same groupId extra that the activity reads back.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public final class GroupDetailActivity_ extends GroupDetailActivity implements HasViews, OnViewChangedListener {
    /**
     * Per-instance notifier. onCreate installs it as the current one so that the listener
     * registration in init lands here, and every setContentView override fires it.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // Swaps this activity's notifier in as the process-wide current one, so the static
        // registerOnViewChangedListener call in init registers on annotationHelper rather than on
        // whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        // Runs before super.onCreate, so groupId has already been read from the intent when the
        // superclass's onCreate executes.
        init(bundle);
        super.onCreate(bundle);
        // Restores the previous notifier straight away, so registrations made elsewhere later do
        // not end up on this activity's helper.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields are bound only when a setContentView call fires the notifier, and this line
        // does that for this layout; before it, the fields hold whatever the superclass left in
        // them.
        setContentView(R.layout.activity_group_detail);
    }

    /**
     * Must run while annotationHelper is the current notifier, otherwise onViewChanged would never
     * be called for this activity.
     */
    private void init(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        refreshGroupView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant fires the notifier. Setting a layout again therefore
        // re-runs onViewChanged: fields are looked up again, listeners are attached to the new
        // views, and onAuthStarted is called again.
        this.annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.annotationHelper.notifyViewChanged((HasViews) this);
    }

    /**
     * Typical use is intentBuilder(ctx).groupId(id).start(), which yields an intent that
     * refreshGroupView can read back.
     */
    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout lacks an id. The fields are assigned
        // regardless, and only the click wiring below checks for null.
        this.ownerLabelLayout = (LinearLayout) hasViews.findViewById(R.id.ll_main_view);
        this.topView = (TopView) hasViews.findViewById(R.id.topview);
        this.avatarView = (SimpleDraweeView) hasViews.findViewById(R.id.sdv_group_avatar);
        this.nameTextView = (TextView) hasViews.findViewById(R.id.tv_group_name);
        this.idTextView = (TextView) hasViews.findViewById(R.id.tv_group_id);
        this.networkRecyclerView = (RecyclerView) hasViews.findViewById(R.id.rv_network_group);
        this.nicknameItem = (SettingItemLayout) hasViews.findViewById(R.id.setting_self_name);
        this.remarkItem = (SettingItemLayout) hasViews.findViewById(R.id.setting_self_nick_name);
        this.catalogItem = (SettingItemLayout) hasViews.findViewById(R.id.setting_group_label);
        this.nameItem = (SettingItemLayout) hasViews.findViewById(R.id.setting_group_name);
        this.labelItem = (SettingItemLayout) hasViews.findViewById(R.id.setting_group_network);
        this.subjectItem = (SettingItemLayout) hasViews.findViewById(R.id.setting_group_background);
        this.lectureDivider = hasViews.findViewById(R.id.divider_background);
        this.sortItem = (SettingItemLayout) hasViews.findViewById(R.id.sil_topic_order);
        this.shareItem = (SettingItemLayout) hasViews.findViewById(R.id.sil_subject);
        this.noticeItem = (SettingItemLayout) hasViews.findViewById(R.id.sil_lecture);
        this.transferItem = (SettingItemLayout) hasViews.findViewById(R.id.sil_group_customize);
        this.transferDivider = hasViews.findViewById(R.id.divider_customize);
        this.sortDivider = hasViews.findViewById(R.id.divider_1);
        this.labelDivider = hasViews.findViewById(R.id.divider_2);
        this.subjectDivider = hasViews.findViewById(R.id.divider_3);
        this.privacySettingItem = (SettingItemLayout) hasViews.findViewById(R.id.setting_group_privacy);
        this.inviteSettingItem = (SettingItemLayout) hasViews.findViewById(R.id.sil_group_anchor);
        this.verifySettingItem = (SettingItemLayout) hasViews.findViewById(R.id.setting_vote);
        this.avatarSettingItem = (SettingItemLayout) hasViews.findViewById(R.id.setting_group_introduction);
        this.introTextView = (TextView) hasViews.findViewById(R.id.tv_group_introduction);
        this.ownerLayout = (LinearLayout) hasViews.findViewById(R.id.ll_set_group);
        this.clickableLayout = (LinearLayout) hasViews.findViewById(R.id.ll_group_introduction);
        this.manageTextView = (TextView) hasViews.findViewById(R.id.tv_set_avatar);
        this.bottomButton = (Button) hasViews.findViewById(R.id.btn_share);
        this.autoQuitItem = (SettingItemLayout) hasViews.findViewById(R.id.setting_group_auto_exit);
        this.autoQuitDivider = hasViews.findViewById(R.id.divider_for_auto_exit);
        // Each listener is attached only when its view was found, so a layout without a given id
        // leaves that action unreachable instead of throwing. Handlers call through
        // GroupDetailActivity_.this, so any override in this class is the one invoked.
        if (this.manageTextView != null) {
            this.manageTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupDetailActivity_.this.showAvatarPreview();
                }
            });
        }
        if (this.avatarView != null) {
            this.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupDetailActivity_.this.showAvatarPreviewOrEdit();
                }
            });
        }
        if (this.remarkItem != null) {
            this.remarkItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupDetailActivity_.this.editNickname();
                }
            });
        }
        if (this.verifySettingItem != null) {
            this.verifySettingItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupDetailActivity_.this.openVoteList();
                }
            });
        }
        if (this.catalogItem != null) {
            this.catalogItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupDetailActivity_.this.editLabel();
                }
            });
        }
        if (this.nameItem != null) {
            this.nameItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupDetailActivity_.this.editName();
                }
            });
        }
        if (this.clickableLayout != null) {
            this.clickableLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupDetailActivity_.this.editIntroduction();
                }
            });
        }
        if (this.privacySettingItem != null) {
            this.privacySettingItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupDetailActivity_.this.editPrivacy();
                }
            });
        }
        if (this.bottomButton != null) {
            this.bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupDetailActivity_.this.shareToChat();
                }
            });
        }
        if (this.shareItem != null) {
            this.shareItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupDetailActivity_.this.openSubjectManage();
                }
            });
        }
        if (this.noticeItem != null) {
            this.noticeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupDetailActivity_.this.openLectureList();
                }
            });
        }
        if (this.transferItem != null) {
            this.transferItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupDetailActivity_.this.openCustomSettings();
                }
            });
        }
        if (this.sortItem != null) {
            this.sortItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupDetailActivity_.this.showSortDialog();
                }
            });
        }
        // This handler passes the clicked item view itself as the argument to onTopRightClick.
        if (this.autoQuitItem != null) {
            this.autoQuitItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupDetailActivity_.this.onTopRightClick(view);
                }
            });
        }
        if (this.labelItem != null) {
            this.labelItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupDetailActivity_.this.openNetworkSet();
                }
            });
        }
        // Called last, after all fields and listeners are set, so onAuthStarted can use any bound
        // view. It runs on every notify, not only the first one.
        onAuthStarted();
    }

    /**
     * Overwrites groupId only when the "groupId" key is present. With no extras or no such key,
     * the field keeps its earlier value.
     */
    private void refreshGroupView() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("groupId")) {
            this.groupId = extras.getString("groupId");
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Re-reads the extras whenever setIntent is called, so a replacement intent carrying a
        // groupId updates the field. It does not re-run onViewChanged or onAuthStarted.
        refreshGroupView();
    }

    @Override
    void hideAutoQuitItems() {
        // Posts the superclass body to the main thread through UiThreadExecutor instead of running
        // it inline, so background work can call it. The call returns before the body runs, even
        // when the caller is already on the main thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupDetailActivity_.super.hideAutoQuitItems();
            }
        }, 0);
    }

    @Override
    void showAutoExitTip() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupDetailActivity_.super.showAutoExitTip();
            }
        }, 0);
    }

    @Override
    void updateSortLabel(final String sortType) {
        // sortType is final so that the posted runnable sees the value passed at call time.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupDetailActivity_.super.updateSortLabel(sortType);
            }
        }, 0);
    }

    @Override
    void initNetworkList() {
        // Same main-thread posting as above, so the network list setup touches views only on the
        // UI thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupDetailActivity_.super.initNetworkList();
            }
        }, 0);
    }

    @Override
    void requestSpread() {
        // Runs the superclass body on a BackgroundExecutor worker and returns immediately. The
        // caller gets no result or exception back.
        org.androidannotations.api.BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupDetailActivity_.super.requestSpread();
                } catch (Throwable e) {
                    // Any Throwable is handed to the default uncaught-exception handler with the
                    // worker thread as its source, so failures are reported as they would be on an
                    // ordinary thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void turnOffAutoQuit() {
        org.androidannotations.api.BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupDetailActivity_.super.turnOffAutoQuit();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void changeEssenceSort(final String sortType) {
        // The sort value is captured at call time. The background task receives it even if the
        // user picks another sort before the task starts.
        org.androidannotations.api.BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupDetailActivity_.super.changeEssenceSort(sortType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void quitGroup(final String groupId, final String figureId) {
        // groupId here is the parameter, not the activity field, so the task uses the value passed
        // in even if this.groupId changes meanwhile.
        org.androidannotations.api.BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupDetailActivity_.super.quitGroup(groupId, figureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void dismissGroup(final String groupId) {
        org.androidannotations.api.BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupDetailActivity_.super.dismissGroup(groupId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void archiveGroup2(final String groupId) {
        org.androidannotations.api.BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupDetailActivity_.super.archiveGroup2(groupId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadNetworks() {
        // Runs on the worker like the tasks above. Anything the superclass body shows afterwards
        // has to reach the UI through the main-thread methods.
        org.androidannotations.api.BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupDetailActivity_.super.loadNetworks();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent for this activity class. The two fragment fields decide which
     * component starts it for a result.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, GroupDetailActivity_.class);
        }

        /**
         * Chooses the launcher in priority order: support fragment, then platform fragment, then
         * the context if it is an Activity. Any other context falls back to a plain startActivity,
         * where requestCode has no effect because no result can be delivered.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder groupId(String groupId) {
            // Stored under the key "groupId", the same key refreshGroupView checks, so renaming
            // either side breaks the hand-off.
            return super.extra("groupId", groupId);
        }
    }
}
