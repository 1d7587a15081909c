/*
 * Extends the group name-card screen with view lookup, click wiring, intent-extra injection and
 * thread dispatch. On creation it copies the launch extras into the parent's argument fields, runs
 * the parent's onCreate, then sets the layout. Each setContentView variant notifies the
 * view-changed helper, which calls back into onViewChanged to bind views, attach click handlers
 * and call initViews. Methods the parent may call from any thread are overridden: view updates go
 * through the UI-thread executor and loading or joining goes through the background executor. The
 * nested builder assembles the intent that launches this screen.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.EssenceDTO;
import hoho.appserv.common.service.facade.model.GroupMemberDTO;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * GroupNameCardActivity
 * 群名片
 */
public final class GroupNameCardActivity_
        extends GroupNameCardActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Notifier that holds this activity as its view-changed listener; onCreate installs it so the
     * registration in injectState lands here, and each setContentView variant fires it.
     */
    private final OnViewChangedNotifier injectorHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's helper only around injection and
        // super.onCreate, then restored, so listener registrations made in that window go to this
        // activity's helper rather than to another one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injectorHelper);
        // Extras are read before super.onCreate so the parent's onCreate already sees entryArg,
        // figureArg, groupIdArg and tokenArg.
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, so view fields and initViews are only set
        // up after the parent's onCreate has finished.
        setContentView(R.layout.activity_group_namecard);
    }

    /**
     * Registers this activity with the notifier that is current at this point, which onCreate has
     * just made injectorHelper, then copies the intent extras into fields.
     */
    private void injectState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * All three setContentView overloads notify only after the layout is in place, so the
     * findViewById calls in onViewChanged can find the inflated views.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.injectorHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injectorHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injectorHelper.notifyViewChanged(this);
    }

    /**
     * Entry point for starting this screen; intent below is an alias that returns the same kind of
     * builder.
     */
    public static GroupNameCardActivity_.IntentBuilder intentBuilder(Context context) {
        return new GroupNameCardActivity_.IntentBuilder(context);
    }

    public static GroupNameCardActivity_.IntentBuilder intent(Context context) {
        return intentBuilder(context);
    }

    /**
     * Looks up every view field by id and attaches the click handlers; each handler is attached
     * only when its view was found, so a layout without one of these ids leaves that field null
     * and skips its listener instead of failing.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.contentLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_root));
        this.topView = ((TopView) hasViews.findViewById(R.id.topview));
        this.groupAvatar = ((SimpleDraweeView) hasViews.findViewById(R.id.ci_group_avatar));
        this.groupNameText = ((TextView) hasViews.findViewById(R.id.tv_group_name));
        this.groupIdText = ((TextView) hasViews.findViewById(R.id.tv_group_id));
        this.descText = ((TextView) hasViews.findViewById(R.id.tv_description));
        this.headerLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_people));
        this.ownerLayout = ((LinearLayout) hasViews.findViewById(R.id.include_people_icons));
        this.figureMembersBlock = ((RelativeLayout) hasViews.findViewById(R.id.rl_my_contacts));
        this.figureAvatarLayout = ((LinearLayout) hasViews.findViewById(R.id.include_contacts_icons));
        this.essenceLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_hot_root));
        this.essenceFirst = ((RelativeLayout) hasViews.findViewById(R.id.rl_hot_theme));
        this.essenceSecond = ((RelativeLayout) hasViews.findViewById(R.id.rl_hot_theme1));
        this.essenceTitle1 = ((TextView) hasViews.findViewById(R.id.tv_theme_title));
        this.essenceTitle2 = ((TextView) hasViews.findViewById(R.id.tv_theme_title1));
        this.essenceImage1 = ((ImageView) hasViews.findViewById(R.id.iv_theme));
        this.essenceImage2 = ((ImageView) hasViews.findViewById(R.id.iv_theme1));
        this.joinButton = ((Button) hasViews.findViewById(R.id.btn_join_group));
        this.emptyTip = hasViews.findViewById(R.id.divide);
        this.networkList = ((RecyclerView) hasViews.findViewById(R.id.rv_network_group));
        this.popupAnchor = ((RelativeLayout) hasViews.findViewById(R.id.rl_root));
        this.blurOverlay = ((FrameLayout) hasViews.findViewById(R.id.fl_network_tip));
        // The back view is kept in a local because only its click handler needs it; a click calls
        // closeCard.
        View view_back = hasViews.findViewById(R.id.back);
        if (this.joinButton != null) {
            this.joinButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    joinButton();
                }

            });
        }

        if (this.essenceFirst != null) {
            this.essenceFirst.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    essenceFirst();
                }

            });
        }

        if (this.essenceSecond != null) {
            this.essenceSecond.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    essenceSecond();
                }

            });
        }

        if (this.headerLayout != null) {
            this.headerLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showOwnerMembers();
                }

            });
        }

        if (this.figureMembersBlock != null) {
            this.figureMembersBlock.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showFigureMembers();
                }

            });
        }

        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    closeCard();
                }

            });
        }

        // Setting a click listener makes the overlay clickable, so taps on it are handled here by
        // consumeClick rather than reaching the views underneath.
        if (this.blurOverlay != null) {
            this.blurOverlay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    consumeClick();
                }

            });
        }

        // initViews runs only after every view field above is assigned and every listener is
        // attached.
        initViews();
    }

    /**
     * Copies each known extra only when its key is present, so an absent key keeps the field's
     * previous value; for example an intent without token leaves tokenArg as it was. A missing
     * extras bundle leaves every field unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("introducerFigureId")) {
               entryArg = extras_.getString("introducerFigureId");
            }
            if (extras_.containsKey("relationType")) {
               figureArg = extras_.getString("relationType");
            }
            if (extras_.containsKey("groupId")) {
               groupIdArg = extras_.getString("groupId");
            }
            if (extras_.containsKey("token")) {
               tokenArg = extras_.getString("token");
            }
        }
    }

    /**
     * Re-reads extras whenever a new intent is set, so the argument fields follow the latest
     * intent rather than only the one that created the activity.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Callers may reach this from a background thread; the parent's body is handed to the
     * UI-thread executor with an empty id and zero delay so it runs on the main thread. The other
     * view-updating overrides below follow the same pattern.
     */
    @Override
    void handleJoinCheck(final boolean result, final String entryType, final String figureId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupNameCardActivity_.super.handleJoinCheck(result, entryType, figureId);
            }

        }
        , 0);
    }

    @Override
    void showNetworks() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupNameCardActivity_.super.showNetworks();
            }

        }
        , 0);
    }

    @Override
    void showBlurredCard() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupNameCardActivity_.super.showBlurredCard();
            }

        }
        , 0);
    }

    @Override
    void setContentVisible(final boolean visible) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupNameCardActivity_.super.setContentVisible(visible);
            }

        }
        , 0);
    }

    @Override
    void updateJoinButton(final boolean buttonState) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupNameCardActivity_.super.updateJoinButton(buttonState);
            }

        }
        , 0);
    }

    /**
     * The list reference is captured as is and read when the queued task runs, so changes made to
     * that list in between are seen by the parent's bindFigureMembers.
     */
    @Override
    void bindFigureMembers(final List<GroupMemberDTO> members) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupNameCardActivity_.super.bindFigureMembers(members);
            }

        }
        , 0);
    }

    @Override
    void bindOwners(final List<GroupMemberDTO> members) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupNameCardActivity_.super.bindOwners(members);
            }

        }
        , 0);
    }

    @Override
    void bindEssences(final List<EssenceDTO> essences) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupNameCardActivity_.super.bindEssences(essences);
            }

        }
        , 0);
    }

    /**
     * Runs the parent's loading on the background executor so network work stays off the main
     * thread; any Throwable is passed to the default uncaught-exception handler. applyToJoin and
     * allowJoin below are wrapped the same way.
     */
    @Override
    void loadNetworks(final String groupId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0,"") {


            @Override
            public void execute() {
                try {
                    GroupNameCardActivity_.super.loadNetworks(groupId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void applyToJoin(final String figureId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0,"") {


            @Override
            public void execute() {
                try {
                    GroupNameCardActivity_.super.applyToJoin(figureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void allowJoin(final String entryType, final String figureId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0,"") {


            @Override
            public void execute() {
                try {
                    GroupNameCardActivity_.super.allowJoin(entryType, figureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for this screen; each setter stores one string extra and returns
     * the builder for chaining.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<GroupNameCardActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, GroupNameCardActivity_.class);
        }

        /**
         * 关系类型
         */
        public GroupNameCardActivity_.IntentBuilder relationType(String relationType) {
            return super.extra("relationType", relationType);
        }

        /**
         * 要加入的群ID
         */
        public GroupNameCardActivity_.IntentBuilder groupId(String groupId) {
            return super.extra("groupId", groupId);
        }

        /**
         * token
         */
        public GroupNameCardActivity_.IntentBuilder token(String token) {
            return super.extra("token", token);
        }

        /**
         * Picks the launcher in order: support fragment, then framework fragment, then an Activity
         * context; any other context falls back to startActivity, where requestCode is not used
         * and no result comes back.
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
         * Writes the same groupId key as groupId above, so when both are called the later value
         * wins.
         */
        public GroupNameCardActivity_.IntentBuilder setGroupId(String setGroupId) {
            return super.extra("groupId", setGroupId);
        }

        /**
         * Writes the same token key as token above; the later call wins.
         */
        public GroupNameCardActivity_.IntentBuilder inviteToken(String inviteToken) {
            return super.extra("token", inviteToken);
        }
    }

}
