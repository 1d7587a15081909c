/*
 * Wraps NetworkGroupInviteActivity with view binding, intent-extra reading and thread dispatch
 * through the AndroidAnnotations runtime. During onCreate the "networkDTO" and "groupId" extras
 * are copied into the parent's fields before the parent's onCreate runs. setContentView then fires
 * viewNotifier, whose onViewChanged binds every view field, wires the click handlers and finally
 * calls onAuthStarted. The loading, search and invite methods are moved onto background threads,
 * while the methods that update lists and menus are posted to the main thread. IntentBuilder
 * starts this screen with the two extras attached.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dropdownmenu.DropdownButton;
import com.cyvenex.hoho.ui.view.dropdownmenu.DropdownView;

import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.NetworkFriendsDTO;

import java.util.List;
import java.util.Set;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NetworkGroupInviteActivity_
    extends NetworkGroupInviteActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Notifier owned by this instance; onViewChanged is registered on it during initInjections,
     * and it is fired by every setContentView overload.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing viewNotifier as the current notifier makes the registration inside
        // initInjections land on it rather than on whatever notifier was active; the previous one
        // is restored once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Runs before super.onCreate so that network and groupId already hold the extras when the
        // parent's onCreate executes.
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate, so the view fields are still null
        // during it; they are assigned when this call triggers onViewChanged.
        setContentView(R.layout.activity_network_group_invite);
    }

    /**
     * Registers this activity for view callbacks on the notifier installed in onCreate, then reads
     * the intent extras.
     */
    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        setupTitleBar();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // notifyViewChanged calls onViewChanged, so view fields and click handlers are bound again
        // every time the content view is replaced.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * Entry point for launching this screen; chain networkDTO and groupId to set the extras this
     * activity reads on start.
     */
    public static NetworkGroupInviteActivity_.IntentBuilder builder(Context context) {
        return new NetworkGroupInviteActivity_.IntentBuilder(context);
    }

    public static NetworkGroupInviteActivity_.IntentBuilder intent(Context context) {
        return builder(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // findViewById returns null when the current layout has no view with that id, which is why
        // each listener block below checks for null before wiring.
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        confirmCountView = ((TextView) hasViews.findViewById(R.id.tv_confirm));
        menuAnchor = hasViews.findViewById(R.id.mask);
        departmentDropdown = ((DropdownView) hasViews.findViewById(R.id.dropdown_department));
        educationDropdown = ((DropdownView) hasViews.findViewById(R.id.dropdown_educational));
        gradeDropdown = ((DropdownView) hasViews.findViewById(R.id.dropdown_year));
        departmentButton = ((DropdownButton) hasViews.findViewById(R.id.choose_department));
        educationButton = ((DropdownButton) hasViews.findViewById(R.id.choose_educational));
        gradeButton = ((DropdownButton) hasViews.findViewById(R.id.choose_year));
        memberList = ((RecyclerView) hasViews.findViewById(R.id.lv_hos_view));
        searchPanel = ((LinearLayout) hasViews.findViewById(R.id.ll_search));
        headerPanel = ((LinearLayout) hasViews.findViewById(R.id.ll_search_bar));
        searchInput = ((ClearableEditText) hasViews.findViewById(R.id.et_search));
        searchResultContainer = ((FrameLayout) hasViews.findViewById(R.id.fl_result));
        searchResultList = ((RecyclerView) hasViews.findViewById(R.id.rv_result));
        emptyView = ((LinearLayout) hasViews.findViewById(R.id.ll_search_no_result));
        // These two views are only given click handlers and are not kept in fields.
        View view_right_Layout = hasViews.findViewById(R.id.ll_right_layout);
        View view_cancel = hasViews.findViewById(R.id.tv_cancel);
        {
        	if (confirmCountView!= null) {
	            confirmCountView.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View view) {
	                    NetworkGroupInviteActivity_.this.inviteSelected();
	                }
	            });
        	}
        }
        {
        	if (searchPanel!=null) {
	            searchPanel.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View view) {
	                    NetworkGroupInviteActivity_.this.hookEmpty();
	                }
	            });
        	}
        }
        {
        	if (view_right_Layout!=null) {
	            view_right_Layout.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View view) {
	                    NetworkGroupInviteActivity_.this.showSearchPanel();
	                }
	            });
        	}
        }
        {
        	if (view_cancel!=null) {
	            view_cancel.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View view) {
	                    NetworkGroupInviteActivity_.this.hideSearchPanel();
	                }
	            });
        	}
        }
        // Called last, after every view field has been assigned and every click handler set, so it
        // can rely on them.
        onAuthStarted();
    }

    private void setupTitleBar() {
        // With no extras bundle nothing is assigned; a missing key leaves the matching field at
        // its previous value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
	        if (extras_.containsKey("networkDTO")) {
	            network = ((NetworkDTO) extras_.getSerializable("networkDTO"));
	        }
	        if (extras_.containsKey("groupId")) {
	            groupId = extras_.getString("groupId");
	        }
	    }        
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so a new intent's values replace the old ones; a key absent from the
        // new intent keeps the earlier value.
        setupTitleBar();
    }

    @Override
    void setupNonSchoolMenu() {
        // Posts the parent's menu setup to the main thread with zero delay, so background work can
        // call this method; the caller does not wait for it to run.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NetworkGroupInviteActivity_.super.setupNonSchoolMenu();
            }

        }
        , 0);
    }

    @Override
    void appendMembers(final List<NetworkFriendsDTO> friends) {
        // The parent's list update is posted to the main thread, so the background loaders can
        // pass results here directly.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NetworkGroupInviteActivity_.super.appendMembers(friends);
            }

        }
        , 0);
    }

    @Override
    void showSearchResults(final List<NetworkFriendsDTO> friends) {
        // Search results are shown on the main thread regardless of which thread the search
        // finished on.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NetworkGroupInviteActivity_.super.showSearchResults(friends);
            }

        }
        , 0);
    }

    @Override
    void inviteFriends(final Set<String> ids) {
        // The parent's invite logic runs on a background thread and this call returns at once; any
        // Throwable it throws is handed to the default uncaught-exception handler instead of being
        // swallowed by the executor.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NetworkGroupInviteActivity_.super.inviteFriends(ids);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadCompanyDepartments() {
        // Department loading runs off the main thread, with failures forwarded to the default
        // uncaught-exception handler.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NetworkGroupInviteActivity_.super.loadCompanyDepartments();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadSchoolmates() {
        // Schoolmate loading runs on a background thread and returns immediately; errors take the
        // same uncaught-exception path.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NetworkGroupInviteActivity_.super.loadSchoolmates();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadCompanyMembers() {
        // Member loading runs on a background thread; results reach the UI only through the
        // main-thread methods above.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NetworkGroupInviteActivity_.super.loadCompanyMembers();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void searchMembers(final String keyword) {
        // The keyword is captured for the background task; each call starts its own task, so two
        // quick searches can finish in either order.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NetworkGroupInviteActivity_.super.searchMembers(keyword);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the intent for this activity and picks how to start it based on what it was created
     * from.
     */
    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<NetworkGroupInviteActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, NetworkGroupInviteActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starter precedence is support fragment, then platform fragment, then an Activity
            // context; the first non-null or matching one launches the intent.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and the screen is started normally.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain post-launch actions, such as transitions, on the
            // same context.
            return new PostActivityStarter(context);
        }

        public NetworkGroupInviteActivity_.IntentBuilder networkDTO(NetworkDTO networkDTO) {
            // The key must match the one setupTitleBar reads, or the value never reaches the
            // network field.
            return super.extra("networkDTO", networkDTO);
        }

        public NetworkGroupInviteActivity_.IntentBuilder groupId(String groupId) {
            // Stored under "groupId", the key setupTitleBar checks before assigning groupId.
            return super.extra("groupId", groupId);
        }

    }

}
