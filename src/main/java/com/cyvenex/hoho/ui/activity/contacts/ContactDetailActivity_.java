/*
 * Binds the contact-detail screen's views and click handlers, reads its launch extras into the
 * base activity's fields, and moves chosen base-class methods onto background or UI threads.
 * onCreate loads the extras before the base onCreate runs. setContentView then fires the notifier,
 * which calls onViewChanged to look up views, attach listeners and finally call onAuthStarted. The
 * load* methods run on BackgroundExecutor, while show*, updateRemark and refreshFigures are posted
 * to the UI thread, so they can be called from any thread. IntentBuilder writes the same four
 * extra keys that loadExtras reads.
 */
package com.cyvenex.hoho.ui.activity.contacts;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.ui.view.SettingItemLayout;

import hoho.appserv.common.service.facade.model.NetworkDTO;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactDetailActivity_
    extends ContactDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while it is the current notifier (see onCreate) and calls
     * them each time a content view is set.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes viewNotifier the current notifier, so the registration in init, and any made
        // during the base onCreate, lands on this activity's notifier; the previous one is put
        // back right after, so later registrations elsewhere do not land here.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init(savedInstanceState);
        // Comes after init, so the fields backed by extras are already set before the base
        // onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged and so onViewChanged; every view field
        // stays null until this call.
        setContentView(com.cyvenex.hoho.R.layout.activity_contact_detail);
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    /**
     * Each setContentView overload notifies listeners after the base call, so any way of setting
     * content binds the view fields again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
     * Entry point for launching this screen; intent below is an alias that returns the same
     * builder type.
     */
    public static ContactDetailActivity_.IntentBuilder builder(Context context) {
        return new ContactDetailActivity_.IntentBuilder(context);
    }

    public static ContactDetailActivity_.IntentBuilder intent(Context context) {
        return builder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names do not match the ids they bind (for example tagView takes
        // tv_same_contact_size and genderView takes tv_same_group_size), so go by the id, not the
        // field name, when changing the layout.
        rootView = hasViews.findViewById(com.cyvenex.hoho.R.id.view_status_bar);
        blurView = ((ImageView) hasViews.findViewById(com.cyvenex.hoho.R.id.iv_head));
        avatarView = ((ImageView) hasViews.findViewById(com.cyvenex.hoho.R.id.ci_contact_avatar));
        nameView = ((TextView) hasViews.findViewById(com.cyvenex.hoho.R.id.tv_contact_name));
        hohoIdView = ((TextView) hasViews.findViewById(com.cyvenex.hoho.R.id.tv_hoho_id));
        relationView = ((TextView) hasViews.findViewById(com.cyvenex.hoho.R.id.tv_self_des));
        remarkItem = ((SettingItemLayout) hasViews.findViewById(com.cyvenex.hoho.R.id.sil_remark));
        emptyButton = ((Button) hasViews.findViewById(com.cyvenex.hoho.R.id.btn_send_message));
        sameContactsContainer = ((RelativeLayout) hasViews.findViewById(com.cyvenex.hoho.R.id.ll_same_contact));
        sameGroupsContainer = ((RelativeLayout) hasViews.findViewById(com.cyvenex.hoho.R.id.ll_same_group));
        arrowView = ((ImageView) hasViews.findViewById(com.cyvenex.hoho.R.id.same_contact_arrow));
        iconView = ((ImageView) hasViews.findViewById(com.cyvenex.hoho.R.id.same_group_arrow));
        relationsContainer = ((LinearLayout) hasViews.findViewById(com.cyvenex.hoho.R.id.layout_same_relation));
        avatarRow = ((LinearLayout) hasViews.findViewById(com.cyvenex.hoho.R.id.include_same_contacts_icons));
        groupAvatarRow = ((LinearLayout) hasViews.findViewById(com.cyvenex.hoho.R.id.include_same_group_icons));
        titleView = ((TextView) hasViews.findViewById(com.cyvenex.hoho.R.id.tv_more));
        tagView = ((TextView) hasViews.findViewById(com.cyvenex.hoho.R.id.tv_same_contact_size));
        genderView = ((TextView) hasViews.findViewById(com.cyvenex.hoho.R.id.tv_same_group_size));
        roleView = ((TextView) hasViews.findViewById(com.cyvenex.hoho.R.id.tv_group_master));
        figureList = ((ListView) hasViews.findViewById(com.cyvenex.hoho.R.id.relationship));
        networkList = ((ListView) hasViews.findViewById(com.cyvenex.hoho.R.id.lv_circle));
        contentView = hasViews.findViewById(com.cyvenex.hoho.R.id.divider_same_relation);
        View view_rl_back_contact = hasViews.findViewById(com.cyvenex.hoho.R.id.rl_back_contact);
        // findViewById returns null when the layout lacks an id, so each listener is attached only
        // if its view exists; a missing view just means that click does nothing.
        if (emptyButton!= null) {
            emptyButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onChatClick();
                }

            }
            );
        }
        // The back area calls onBackPressed rather than finish, so any back handling in the class
        // hierarchy also applies to this tap.
        if (view_rl_back_contact!= null) {
            view_rl_back_contact.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBackPressed();
                }

            }
            );
        }
        if (sameContactsContainer!= null) {
            sameContactsContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openSameContacts();
                }

            }
            );
        }
        if (sameGroupsContainer!= null) {
            sameGroupsContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openSameGroups();
                }

            }
            );
        }
        if (remarkItem!= null) {
            remarkItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    editRemark();
                }

            }
            );
        }
        if (titleView!= null) {
            titleView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    editUserInfo();
                }

            }
            );
        }
        // Called last, so the base method runs with every view field already assigned and every
        // listener attached.
        onAuthStarted();
    }

    private void loadExtras() {
        // Only keys present in the extras overwrite fields; an absent key leaves its field as it
        // was, and null extras change nothing. The keys must match those written by IntentBuilder.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("contactFigureId")) {
                figureId = extras_.getString("contactFigureId");
            }
            if (extras_.containsKey("groupMemberDTO")) {
                // The cast is unchecked at compile time: a value under this key that is not a
                // LocalGroupMemberDTO throws ClassCastException here.
                groupMember = ((LocalGroupMemberDTO) extras_.getSerializable("groupMemberDTO"));
            }
            if (extras_.containsKey("currentFigureId")) {
                selfFigureId = extras_.getString("currentFigureId");
            }
            if (extras_.containsKey("relationType")) {
                relationType = extras_.getString("relationType");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Rereads extras from the new intent; because absent keys are skipped, values from the
        // previous intent survive unless the new one carries the same key.
        super.setIntent(newIntent);
        loadExtras();
    }

    /**
     * Posts the base implementation to the UI thread through UiThreadExecutor, so a background
     * loader can call it directly; the list goes over by reference, so changes made to it before
     * the task runs are seen by it.
     */
    @Override
    void showSameContacts(final List<Contact> contacts) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactDetailActivity_.super.showSameContacts(contacts);
            }

        }
        , 0L);
    }

    /**
     * The same UI-thread hand-off as showSameContacts, applied to the list of group ids.
     */
    @Override
    void showSameGroups(final List<String> groupIds) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactDetailActivity_.super.showSameGroups(groupIds);
            }

        }
        , 0L);
    }

    /**
     * Posted to the UI thread, so the remark can be shown from a background callback.
     */
    @Override
    void updateRemark(final String remark) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactDetailActivity_.super.updateRemark(remark);
            }

        }
        , 0L);
    }

    /**
     * refreshFigures and showNetworks use the same hand-off; the call returns before the base
     * method has run.
     */
    @Override
    void refreshFigures(final String figureId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactDetailActivity_.super.refreshFigures(figureId);
            }

        }
        , 0L);
    }

    @Override
    void showNetworks(final List<NetworkDTO> networks) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactDetailActivity_.super.showNetworks(networks);
            }

        }
        , 0L);
    }

    /**
     * Runs the base loader as a BackgroundExecutor task and returns at once, so the caller gets no
     * result from this call.
     */
    @Override
    void loadDetail(final String figureId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ContactDetailActivity_.super.loadDetail(figureId);
                } catch (Throwable e) {
                    // A Throwable from the loader goes to the default uncaught-exception handler
                    // instead of being dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The same background pattern as loadDetail; loadSameGroups and loadNetworks below follow it
     * too, each submitted as its own task.
     */
    @Override
    void loadSameContacts(final String figureId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ContactDetailActivity_.super.loadSameContacts(figureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadSameGroups(final String figureId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ContactDetailActivity_.super.loadSameGroups(figureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadNetworks() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ContactDetailActivity_.super.loadNetworks();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for ContactDetailActivity_; each extra method writes one of four
     * keys, and several method names write the same key.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder(Context context) {
            super(context, ContactDetailActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot get a result back, so the
                        // request code is not passed and the screen is started plainly with the
                        // options.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Writes the contactFigureId key, which loadExtras reads into figureId.
         */
        public ContactDetailActivity_.IntentBuilder contactFigureId(String contactFigureId) {
            return super.extra("contactFigureId", contactFigureId);
        }

        public ContactDetailActivity_.IntentBuilder groupMemberDTO(LocalGroupMemberDTO groupMemberDTO) {
            return super.extra("groupMemberDTO", groupMemberDTO);
        }

        public ContactDetailActivity_.IntentBuilder currentFigureId(String currentFigureId) {
            return super.extra("currentFigureId", currentFigureId);
        }

        public ContactDetailActivity_.IntentBuilder relationType(String relationType) {
            return super.extra("relationType", relationType);
        }

        /**
         * figureId and contactUserId write contactFigureId as well:
         * builder(ctx).figureId("a").contactUserId("b") leaves "b" under contactFigureId, since
         * the later put replaces the earlier one.
         */
        public ContactDetailActivity_.IntentBuilder figureId(String figureId) {
            return super.extra("contactFigureId", figureId);
        }

        public ContactDetailActivity_.IntentBuilder contactUserId(String contactUserId) {
            return super.extra("contactFigureId", contactUserId);
        }

        /**
         * establishType, relationEstablishType and source all write relationType, as relationType
         * does; only the last one set is delivered.
         */
        public ContactDetailActivity_.IntentBuilder establishType(String establishType) {
            return super.extra("relationType", establishType);
        }

        public ContactDetailActivity_.IntentBuilder relationEstablishType(String relationEstablishType) {
            return super.extra("relationType", relationEstablishType);
        }

        public ContactDetailActivity_.IntentBuilder source(String source) {
            return super.extra("relationType", source);
        }

        /**
         * Writes currentFigureId, the same key as currentFigureId(), which loadExtras reads into
         * selfFigureId.
         */
        public ContactDetailActivity_.IntentBuilder selfFigureId(String selfFigureId) {
            return super.extra("currentFigureId", selfFigureId);
        }

        /**
         * groupMember, memberDTO, localGroupMember and contact all write groupMemberDTO; the
         * object goes into the extras as a Serializable and is cast back in loadExtras.
         */
        public ContactDetailActivity_.IntentBuilder groupMember(LocalGroupMemberDTO groupMember) {
            return super.extra("groupMemberDTO", groupMember);
        }

        public ContactDetailActivity_.IntentBuilder memberDTO(LocalGroupMemberDTO memberDTO) {
            return super.extra("groupMemberDTO", memberDTO);
        }

        public ContactDetailActivity_.IntentBuilder localGroupMember(LocalGroupMemberDTO localGroupMember) {
            return super.extra("groupMemberDTO", localGroupMember);
        }

        public ContactDetailActivity_.IntentBuilder contact(LocalGroupMemberDTO contact) {
            return super.extra("groupMemberDTO", contact);
        }
    }

}
