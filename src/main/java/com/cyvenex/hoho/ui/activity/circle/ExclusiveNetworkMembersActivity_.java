/*
 * Wraps the network-members screen with AndroidAnnotations wiring around its own logic. On
 * creation it reads the networkDTO and isTransferManager extras, calls the superclass onCreate,
 * then sets the layout, which binds views and click handlers and finally calls onAuthStarted. The
 * remaining overridden methods each re-dispatch the superclass body, UI updates to the main thread
 * through UiThreadExecutor and loading or changing work to BackgroundExecutor. The nested
 * IntentBuilder writes the same extra keys that loadExtras reads, so the two sets of strings must
 * stay identical. Because views are bound only after setContentView, the superclass onCreate runs
 * while every bound view field is still unassigned.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.CompanyDepartmentDTO;
import hoho.appserv.common.service.facade.model.NetworkConactsDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.NetworkFriendsDTO;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Declared final, so this is the concrete class to launch. Start it through intent(context) so the
 * extras land under the keys loadExtras expects.
 */
public final class ExclusiveNetworkMembersActivity_
        extends ExclusiveNetworkMembersActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Private per-instance notifier that collects this activity as a view-change listener during
     * onCreate and is fired by every setContentView overload.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Route view-change notifications to this activity while it initializes.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        // initialize must run while helper is the current notifier, otherwise the listener
        // registration inside it would go to whichever notifier was active before.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the prior notifier before setContentView, which fires helper directly through
        // the field and so does not depend on the swapped global.
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.activity_exclusive_network_members);
    }

    /**
     * Runs before super.onCreate, so network and isManager already hold the intent values when the
     * superclass onCreate reads them.
     */
    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        loadExtras();
    }

    /**
     * All three setContentView overloads call the superclass first and notify afterwards, so
     * findViewById in onViewChanged can see the newly inflated views.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged((HasViews) this);
    }

    /**
     * Entry point for callers: returns a fresh builder whose intent targets this class.
     */
    public static ExclusiveNetworkMembersActivity_.IntentBuilder intent(Context context) {
        return new ExclusiveNetworkMembersActivity_.IntentBuilder(context);
    }

    /**
     * Called once per setContentView call, so replacing the content view rebinds every field,
     * reattaches the listeners and calls onAuthStarted again.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = (TopView) hasViews.findViewById(R.id.top_view);
        departmentSpinner = (Spinner) hasViews.findViewById(R.id.spinner_deparment_select);
        memberList = (RecyclerView) hasViews.findViewById(R.id.rv_member_list);
        searchLayout = (LinearLayout) hasViews.findViewById(R.id.ll_search);
        containerLayout = (LinearLayout) hasViews.findViewById(R.id.ll_search_bar);
        searchEditText = (ClearableEditText) hasViews.findViewById(R.id.et_search);
        searchResultFrame = (FrameLayout) hasViews.findViewById(R.id.fl_result);
        searchResultList = (RecyclerView) hasViews.findViewById(R.id.rv_result);
        emptyView = (LinearLayout) hasViews.findViewById(R.id.ll_search_no_result);
        // These three views are only needed for their click listeners and are kept as locals, not
        // fields.
        View view_tv_manager = hasViews.findViewById(R.id.tv_manager);
        View view_ll_right_layout = hasViews.findViewById(R.id.ll_right_layout);
        View view_tv_cancel = hasViews.findViewById(R.id.tv_cancel);
        // Each listener is attached only when its view exists in the current layout; a missing id
        // leaves that action unwired rather than throwing.
        if (view_tv_manager != null) {
            view_tv_manager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExclusiveNetworkMembersActivity_.this.openDepartmentManager();
                }
            });
        }
        if (searchLayout != null) {
            searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExclusiveNetworkMembersActivity_.this.emptyHook();
                }
            });
        }
        if (view_ll_right_layout != null) {
            view_ll_right_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExclusiveNetworkMembersActivity_.this.openSearch();
                }
            });
        }
        if (view_tv_cancel != null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExclusiveNetworkMembersActivity_.this.clearSearch();
                }
            });
        }
        // Runs last, after all fields and listeners are set, so it can rely on the bound views.
        onAuthStarted();
    }

    /**
     * Overwrites a field only when its key is present, so a missing extra leaves the superclass
     * default in place. A null extras bundle changes nothing.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("networkDTO")) {
                // getSerializable returns the object written by IntentBuilder.setNetworkDTO; a
                // value of another type under this key would fail at the cast.
                network = ((NetworkDTO) extras_.getSerializable("networkDTO"));
            }
            if (extras_.containsKey("isTransferManager")) {
                isManager = extras_.getBoolean("isTransferManager");
            }
        }
    }

    /**
     * Reloads extras whenever the intent is replaced, so network and isManager follow the newest
     * intent. Views are not rebound here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    /**
     * Posts the superclass call to the main thread with no delay, so a caller on a worker thread,
     * such as the background loaders, can hand over data safely. The list is captured as a final
     * reference.
     */
    @Override
    void showMembers(final List<NetworkFriendsDTO> members) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExclusiveNetworkMembersActivity_.super.showMembers(members);
            }
        }, 0L);
    }

    @Override
    void showDepartments(final List<CompanyDepartmentDTO> departments) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExclusiveNetworkMembersActivity_.super.showDepartments(departments);
            }
        }, 0L);
    }

    @Override
    void shareInviteToWechat(final NetworkConactsDTO contacts) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExclusiveNetworkMembersActivity_.super.shareInviteToWechat(contacts);
            }
        }, 0L);
    }

    /**
     * Like the other UI re-dispatches, the superclass body runs on the main thread at a later
     * point, not before this method returns.
     */
    @Override
    void removeSelectedItem() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExclusiveNetworkMembersActivity_.super.removeSelectedItem();
            }
        }, 0L);
    }

    @Override
    void showSearchResults(final List<NetworkFriendsDTO> results) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ExclusiveNetworkMembersActivity_.super.showSearchResults(results);
            }
        }, 0L);
    }

    /**
     * Runs the superclass body on BackgroundExecutor with no delay and returns to the caller at
     * once; results reach the screen only through the main-thread methods above.
     */
    @Override
    void loadDepartments() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExclusiveNetworkMembersActivity_.super.loadDepartments();
                } catch (Throwable e) {
                    // Hands any failure to the process-wide default handler so it is not lost
                    // inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadMembers(final String companyId, final String departmentId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // companyId and departmentId are captured as final values when the call is made,
                    // so later changes by the caller do not affect the running task.
                    ExclusiveNetworkMembersActivity_.super.loadMembers(companyId, departmentId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void inviteByWechat() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExclusiveNetworkMembersActivity_.super.inviteByWechat();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The member object is captured as a final reference, so later changes to its fields before
     * the task runs are still seen by the task.
     */
    @Override
    void sendSmsInvite(final NetworkFriendsDTO member) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExclusiveNetworkMembersActivity_.super.sendSmsInvite(member);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void openAddMemberByNumber() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExclusiveNetworkMembersActivity_.super.openAddMemberByNumber();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Returns at once; the transfer runs later on a worker thread, so the caller cannot learn here
     * whether it succeeded.
     */
    @Override
    void transferAdmin(final String memberId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExclusiveNetworkMembersActivity_.super.transferAdmin(memberId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background dispatch as the other changing actions; it takes no argument, so any
     * selection it acts on must already be stored on the activity.
     */
    @Override
    void deleteMember2() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExclusiveNetworkMembersActivity_.super.deleteMember2();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void moveMember(final String targetDepartmentId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExclusiveNetworkMembersActivity_.super.moveMember(targetDepartmentId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Every call queues its own task, so several quick keyword changes can run several searches.
     */
    @Override
    void searchMembers(final String keyword) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExclusiveNetworkMembersActivity_.super.searchMembers(keyword);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder whose extra setters return the builder for chaining before start or
     * startForResult.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<ExclusiveNetworkMembersActivity_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ExclusiveNetworkMembersActivity_.class);
        }

        /**
         * Picks the launcher in a fixed order: support fragment, then framework fragment, then an
         * Activity context. A plain non-activity Context falls back to startActivity, so
         * requestCode is dropped and no result is delivered.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                // The support fragment branch passes only the intent and request code; lastOptions
                // is not forwarded on this path.
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            // The returned starter is built from the builder's context whatever launch branch was
            // taken.
            return new PostActivityStarter(context);
        }

        /**
         * The key must match the networkDTO key in loadExtras; network(...) is an alias that
         * writes the same extra.
         */
        public ExclusiveNetworkMembersActivity_.IntentBuilder setNetworkDTO(NetworkDTO networkDTO) {
            return super.extra("networkDTO", networkDTO);
        }

        public ExclusiveNetworkMembersActivity_.IntentBuilder network(NetworkDTO networkDTO) {
            return setNetworkDTO(networkDTO);
        }

        /**
         * Writes the isTransferManager key that loadExtras reads into isManager. isManager(...)
         * and manageMode(...) both delegate here, so whichever is called last sets the value.
         */
        public ExclusiveNetworkMembersActivity_.IntentBuilder setTransferManager(boolean isTransferManager) {
            return super.extra("isTransferManager", isTransferManager);
        }

        public ExclusiveNetworkMembersActivity_.IntentBuilder isManager(boolean isTransferManager) {
            return setTransferManager(isTransferManager);
        }

        public ExclusiveNetworkMembersActivity_.IntentBuilder manageMode(boolean isTransferManager) {
            return setTransferManager(isTransferManager);
        }

    }

}
