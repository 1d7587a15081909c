/*
 * Hosts the group invite screen on top of its base activity, using the AndroidAnnotations runtime.
 * During onCreate it reads the caller's intent extras into base fields before the base onCreate
 * runs. Setting the layout then fires the view-changed notifier, which binds the views, attaches
 * click handlers and calls initViews. Network and group-detail loads are moved to a background
 * executor, and showNetworkList is posted back to the main thread. The nested IntentBuilder writes
 * the extras that loadGroupInfo later reads.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.view.HHScrollView;
import com.cyvenex.hoho.ui.view.IncludeScrollListView;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.GroupCreateRequest;
import hoho.appserv.common.service.facade.model.NetworkDTO;

import java.util.List;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupInviteActivity_
    extends com.cyvenex.hoho.ui.activity.group.GroupInviteActivity
    implements org.androidannotations.api.view.HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; it holds the listener registered in initAnnotations and
     * fires onViewChanged each time a content view is set.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registerOnViewChangedListener
        // call in initAnnotations attaches to it; the previous notifier is kept for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        // Runs before super.onCreate so the extras are already in the base fields when the base
        // onCreate reads them.
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whatever notifier was current before, so later registrations elsewhere do not
        // attach to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers notifyViewChanged and therefore onViewChanged, which is
        // where every view field is bound.
        setContentView(com.cyvenex.hoho.R.layout.activity_group_invite);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Copies the launch intent's extras into fields; this has to happen during onCreate,
        // before any view setup uses them.
        loadGroupInfo();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the base call, so onViewChanged looks up
        // views in the hierarchy just installed.
        viewChangedNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    /**
     * Entry point for callers: returns a builder whose setters put the extras loadGroupInfo
     * expects.
     */
    public static GroupInviteActivity_.IntentBuilder intent(Context context) {
        return new GroupInviteActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Each lookup yields null if the layout has no view with that id; the casts assume the
        // layout declares these exact view types.
        headerLayout = ((LinearLayout) hasViews.findViewById(com.cyvenex.hoho.R.id.title_layout));
        headerLetter = ((TextView) hasViews.findViewById(com.cyvenex.hoho.R.id.title_layout_catalog));
        contactListView = ((IncludeScrollListView) hasViews.findViewById(com.cyvenex.hoho.R.id.lv_country));
        letterTextView = ((TextView) hasViews.findViewById(com.cyvenex.hoho.R.id.dialog));
        topView = ((TopView) hasViews.findViewById(com.cyvenex.hoho.R.id.topview));
        emptyImage = ((ImageView) hasViews.findViewById(com.cyvenex.hoho.R.id.iv_no_data_tip));
        contactContainer = ((FrameLayout) hasViews.findViewById(com.cyvenex.hoho.R.id.fl_contact_list));
        networkRecyclerView = ((RecyclerView) hasViews.findViewById(com.cyvenex.hoho.R.id.re_network_invite));
        scrollView = ((HHScrollView) hasViews.findViewById(com.cyvenex.hoho.R.id.scroll));
        headerContainer = ((LinearLayout) hasViews.findViewById(com.cyvenex.hoho.R.id.lin_top_view));
        inviteItemLayout = ((SettingItemLayout) hasViews.findViewById(com.cyvenex.hoho.R.id.sil_group));
        // These three items are only needed for their clicks, so they are held in locals rather
        // than fields.
        View view_view0 = hasViews.findViewById(com.cyvenex.hoho.R.id.sil_wx);
        View view_view1 = hasViews.findViewById(com.cyvenex.hoho.R.id.sil_phone);
        View view_view2 = hasViews.findViewById(com.cyvenex.hoho.R.id.sil_face_to_face);
        // Each listener is attached only if its view exists in the layout. Every listener forwards
        // to the single base onClick, which tells the items apart by the view passed in.
        if (view_view0 != null) {
            view_view0 .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupInviteActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_view1 != null) {
            view_view1 .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupInviteActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_view2 != null) {
            view_view2 .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupInviteActivity_.this.onClick(view);
                }

            }
            );
        }
        if (inviteItemLayout != null) {
            inviteItemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupInviteActivity_.this.onClick(view);
                }

            }
            );
        }
        // Called last, so initViews sees every field above already bound and every click handler
        // attached.
        initViews();
    }

    //装载群信息
    private void loadGroupInfo() {
        // Reads one extra per field. A missing key leaves that field at its previous value, and a
        // missing extras bundle leaves every field untouched.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("ownerFigureID")) {
                myFigureId = extras_.getString("ownerFigureID");
            }
            if (extras_.containsKey("ownerFigureName")) {
                nickName = extras_.getString("ownerFigureName");
            }
            if (extras_.containsKey("groupName")) {
                groupName = extras_.getString("groupName");
            }
            if (extras_.containsKey("groupAvatar")) {
                avatarUrl = extras_.getString("groupAvatar");
            }
            if (extras_.containsKey("groupType")) {
                groupType = extras_.getString("groupType");
            }
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getString("groupId");
            }
            if (extras_.containsKey("createOrInvite")) {
                actionType = extras_.getString("createOrInvite");
            }
            if (extras_.containsKey("homePage")) {
                homePage = extras_.getString("homePage");
            }
            if (extras_.containsKey("memberVisible")) {
                memberVisible = extras_.getString("memberVisible");
            }
            if (extras_.containsKey("todoVisible")) {
                todoVisible = extras_.getString("todoVisible");
            }
            if (extras_.containsKey("messageLevel")) {
                messageLevel = extras_.getString("messageLevel");
            }
            if (extras_.containsKey("groupDTO")) {
                // Both objects come back through Java serialization, so the stored value must have
                // been put as that exact type or the cast throws.
                groupDto = ((LocalGroupDTO) extras_.getSerializable("groupDTO"));
            }
            if (extras_.containsKey("groupCreateRequest")) {
                createRequest = ((GroupCreateRequest) extras_.getSerializable("groupCreateRequest"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras whenever the activity's intent is replaced, so the fields follow the
        // newest intent.
        loadGroupInfo();
    }

    @Override
    void showNetworkList(final List<NetworkDTO> networks) {
        // Posts the base method to the main thread with zero delay, so callers on a worker thread
        // can pass results straight in.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupInviteActivity_.super.showNetworkList(networks);
            }
        }, 0);
    }

    @Override
    void loadNetworks() {
        // Runs the base load on a background executor; this method returns at once, before the
        // load has finished.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupInviteActivity_.super.loadNetworks();
                } catch (Throwable e) {
                    // Hands the failure to the thread's default uncaught-exception handler instead
                    // of letting it vanish with the worker task. The same wrapping is used for the
                    // other background methods here.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void fetchSpreadLink() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupInviteActivity_.super.fetchSpreadLink();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void createGroup(final GroupCreateRequest request) {
        // The request is captured as a final variable and used on the worker thread after this
        // method has returned.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupInviteActivity_.super.createGroup(request);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadGroupDetail(final String groupId, final String myFigureId) {
        // Both ids are taken as arguments here, not read from fields at run time, so the values
        // passed at call time are the ones used.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupInviteActivity_.super.loadGroupDetail(groupId, myFigureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects extras on the intent passed to the base ActivityIntentBuilder. It has setters for
     * only four of the keys loadGroupInfo reads; any other key has to be put through the base
     * builder's extra methods.
     */
    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<GroupInviteActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, GroupInviteActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses how to launch: support fragment first, then platform fragment, then the
            // context as an Activity. The support-fragment path does not pass lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and a plain start is done.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Writes the "ownerFigureID" key. figureId and currentFigureId write the same key, so
         * whichever of the three is called last decides the value.
         */
        public GroupInviteActivity_.IntentBuilder ownerFigureId(String ownerFigureId) {
            return super.extra("ownerFigureID", ownerFigureId);
        }

        public GroupInviteActivity_.IntentBuilder groupId(String groupId) {
            return super.extra("groupId", groupId);
        }

        public GroupInviteActivity_.IntentBuilder createOrInvite(String createOrInvite) {
            return super.extra("createOrInvite", createOrInvite);
        }

        public GroupInviteActivity_.IntentBuilder groupDTO(LocalGroupDTO groupDto) {
            return super.extra("groupDTO", groupDto);
        }

        public GroupInviteActivity_.IntentBuilder figureId(String figureId) {
            return super.extra("ownerFigureID", figureId);
        }

        public GroupInviteActivity_.IntentBuilder currentFigureId(String currentFigureId) {
            return super.extra("ownerFigureID", currentFigureId);
        }

        /**
         * fromType, type and createOrInvite all write "createOrInvite"; the last call wins, and
         * the value ends up in the actionType field.
         */
        public GroupInviteActivity_.IntentBuilder fromType(String fromType) {
            return super.extra("createOrInvite", fromType);
        }

        public GroupInviteActivity_.IntentBuilder type(String type) {
            return super.extra("createOrInvite", type);
        }

        /**
         * Same key as groupDTO, so calling both keeps only the second object.
         */
        public GroupInviteActivity_.IntentBuilder group(LocalGroupDTO group) {
            return super.extra("groupDTO", group);
        }
    }

}
