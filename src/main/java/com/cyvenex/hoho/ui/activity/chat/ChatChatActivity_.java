/*
 * Extends ChatChatActivity with extra injection, view binding, click wiring, thread dispatch and
 * an intent builder for the chat screen. Before the parent's onCreate runs, it registers itself
 * with its own OnViewChangedNotifier and copies intent extras into the parent's fields. After
 * that, inflating activity_chat_chat fires onViewChanged, which binds the views, attaches click
 * handlers and ends with initViews. Methods that update the list or keyboard are reposted to the
 * UI thread, while sending, favourites, history loading, blacklist and invite calls move to a
 * background executor. IntentBuilder writes extras under the keys injectExtras reads and offers
 * several alias setters for each key.
 */
package com.cyvenex.hoho.ui.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.PasteEditText;
import com.cyvenex.hoho.ui.view.TopView;

import java.util.List;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatChatActivity_ extends ChatChatActivity
    implements org.androidannotations.api.view.HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; it receives the listeners registered while it is current in
     * onCreate and fires them after each setContentView.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current first means the registration in setupNotifier lands on it;
        // the previous one is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        setupNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflated only after the parent's onCreate, so view fields are still null during it; this
        // call reaches the override below and binds them.
        setContentView(R.layout.activity_chat_chat);
    }

    private void setupNotifier(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Extras are read before super.onCreate, so the parent's onCreate already sees the contact
        // ids, names and seek-to message.
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fired after every content change, so replacing the content view reassigns every field,
        // reattaches every listener and runs initViews again.
        viewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public static ChatChatActivity_.IntentBuilder intent(Context context) {
        return intentBuilder(context);
    }

    public static ChatChatActivity_.IntentBuilder intentBuilder(Context context) {
        return new ChatChatActivity_.IntentBuilder(context);
    }

    /**
     * Launches from a support fragment: the fragment's host activity becomes the context, and the
     * fragment is kept so startForResult routes the result back to it. The fragment must be
     * attached, since getActivity() returns null otherwise.
     */
    public static ChatChatActivity_.IntentBuilder intentBuilderFromFragment(Fragment supportFragment) {
        return new ChatChatActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // bar_bottom, net_none and chat_line are stored as plain Views without a cast; the other
        // lookups are cast to the widget types their fields expect. Any id missing from the layout
        // leaves its field null.
        topView = ((TopView) hasViews.findViewById(R.id.top_bar));
        bottomLayout = hasViews.findViewById(R.id.bar_bottom);
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.root_layout));
        inputLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_bottom));
        mContentExtraOptions = ((RelativeLayout) hasViews.findViewById(R.id.mask_top));
        sendOut = ((Button) hasViews.findViewById(R.id.btn_send));
        mEditTextChatParent = ((LinearLayout) hasViews.findViewById(R.id.ll_bottom_menu));
        chatContent = ((LinearLayout) hasViews.findViewById(R.id.ll_menu_container));
        mNetParent = hasViews.findViewById(R.id.net_none);
        online_status1 = ((RelativeLayout) hasViews.findViewById(R.id.top_msg));
        btn_private = ((Button) hasViews.findViewById(R.id.iv_chat_pvi));
        privateLine = hasViews.findViewById(R.id.chat_line);
        online_tv = ((TextView) hasViews.findViewById(R.id.tv_unRead));
        replyLayout = ((RelativeLayout) hasViews.findViewById(R.id.replyto_layout));
        content = ((TextView) hasViews.findViewById(R.id.replyto_text_id));
        cancel = ((ImageView) hasViews.findViewById(R.id.delete_replyto_id));
        attachmentLayout = ((RelativeLayout) hasViews.findViewById(R.id.delete_replyto_layout));
        iv_set_mode = ((ImageView) hasViews.findViewById(R.id.iv_voice_icon));
        btn_set_mode_face = ((ImageView) hasViews.findViewById(R.id.iv_face_icon));
        btn_set_mode_paint = ((ImageView) hasViews.findViewById(R.id.iv_paint_icon));
        btn_set_mode_add = ((ImageView) hasViews.findViewById(R.id.iv_pic_icon));
        btn_set_mode_namecard = ((ImageView) hasViews.findViewById(R.id.iv_card_icon));
        mlistView = ((RecyclerView) hasViews.findViewById(R.id.list));
        mEditTextContent = ((PasteEditText) hasViews.findViewById(R.id.et_sendmessage));
        tv_add_uncontacts_tip = ((LinearLayout) hasViews.findViewById(R.id.lin_deal_apply_contact));
        mPullRefreshLayout = ((BGARefreshLayout) hasViews.findViewById(R.id.refreshLayout));
        notice = ((TextView) hasViews.findViewById(R.id.tv_ignore_apply));
        userName = ((TextView) hasViews.findViewById(R.id.tv_switch_figure_contact));
        // Each handler is attached only when its view was found, so a layout lacking one of these
        // ids still binds. The voice icon calls audio and the face icon calls btn_set_mode_verse,
        // so the method names do not mirror the view names.
        if (iv_set_mode != null) {
            iv_set_mode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatChatActivity_.this.audio();
                }

            }
            );
        }
        if (btn_set_mode_paint != null) {
            btn_set_mode_paint.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatChatActivity_.this.btn_set_mode_paint();
                }

            }
            );
        }
        if (btn_set_mode_face != null) {
            btn_set_mode_face.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatChatActivity_.this.btn_set_mode_verse();
                }

            }
            );
        }
        if (btn_set_mode_add != null) {
            btn_set_mode_add.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatChatActivity_.this.btn_set_mode_add();
                }

            }
            );
        }
        if (btn_set_mode_namecard != null) {
            btn_set_mode_namecard.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatChatActivity_.this.btn_set_mode_namecard();
                }

            }
            );
        }
        if (sendOut != null) {
            sendOut.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatChatActivity_.this.send();
                }

            }
            );
        }
        if (btn_private != null) {
            btn_private.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatChatActivity_.this.toggleMute();
                }

            }
            );
        }
        // Both tip views share onTipButtonClick; passing the clicked view lets that one handler
        // tell tv_ignore_apply apart from tv_switch_figure_contact.
        if (notice != null) {
            notice.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatChatActivity_.this.onTipButtonClick(view);
                }

            }
            );
        }
        if (userName != null) {
            userName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatChatActivity_.this.onTipButtonClick(view);
                }

            }
            );
        }
        // Runs after all lookups and listeners, so initViews sees every bound field.
        initViews();
    }

    /**
     * Copies extras into the parent's fields one key at a time; a missing key leaves its field
     * unchanged rather than clearing it. Several keys land in differently named fields:
     * contactAvatar to fromHeader, contactFigureId to fromContactId, currentFigureId to ChatId,
     * isShowHistory to isOpenedFromOtherApp, relationType to contactRelation and messageObjSeekTo
     * to initPendingMsg.
     */
    private void injectExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        // An intent with no extras yields null here, and then nothing is assigned.
        if (extras_!= null) {
            if (extras_.containsKey("contactAvatar")) {
                this.fromHeader = extras_.getString("contactAvatar");
            }
            if (extras_.containsKey("contactName")) {
                this.FromContactName = extras_.getString("contactName");
            }
            if (extras_.containsKey("contactFigureId")) {
                this.fromContactId = extras_.getString("contactFigureId");
            }
            if (extras_.containsKey("contactUserId")) {
                this.fromContactUserId = extras_.getString("contactUserId");
            }
            if (extras_.containsKey("currentFigureId")) {
                this.ChatId = extras_.getString("currentFigureId");
            }
            if (extras_.containsKey("isShowHistory")) {
                this.isOpenedFromOtherApp = extras_.getBoolean("isShowHistory");
            }
            if (extras_.containsKey("relationType")) {
                this.contactRelation = extras_.getString("relationType");
            }
            if (extras_.containsKey("messageObjSeekTo")) {
                // Read with getSerializable, so the value must have been stored as a serializable
                // MessageObj, as withMessageObjSeekTo does.
                this.initPendingMsg = ((MessageObj) extras_.getSerializable("messageObjSeekTo"));
            }
        }
    }

    @Override
    public void setIntent(final Intent newIntent) {
        // Re-injects after replacing the intent so the fields follow the new extras. For example,
        // a new intent carrying only contactName updates FromContactName, while fromContactId and
        // ChatId keep the values from the earlier intent.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    public void reloadMessages() {
        // Posted to the main thread with zero delay, so background work can call it while the
        // parent's body still runs where views may be touched.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatChatActivity_.super.reloadMessages();
            }

        }
        , 0);
    }

    @Override
    public void refreshMessages() {
        // The same main-thread hop as reloadMessages, so a worker thread may trigger a refresh.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatChatActivity_.super.refreshMessages();
            }

        }
        , 0);
    }

    @Override
    void hideKeyboard() {
        // Also moved to the main thread, so a worker may request it.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatChatActivity_.super.hideKeyboard();
            }

        }
        , 0);
    }

    @Override
    void prependMessages(final List<MessageObj> result) {
        // The runnable captures the list reference itself, not a copy, so the caller must not
        // change the list until the parent's prependMessages has run on the main thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatChatActivity_.super.prependMessages(result);
            }

        }
        , 0);
    }

    @Override
    void handleEmptyHistory(final int noticePosition, final List<MessageObj> list, final List<MessageObj> skippedList) {
        // The position and both lists are handed unchanged to the parent on the main thread; the
        // two lists are shared by reference in the same way.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatChatActivity_.super.handleEmptyHistory(noticePosition, list, skippedList);
            }

        }
        , 0);
    }

    @Override
    void sendMessageWithSize(final String filePath, final String fileName, final int duration, final int size) {
        // Runs on a background executor and returns at once, so the parent's send work never
        // blocks the UI thread; the arguments are captured at call time.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatChatActivity_.super.sendMessageWithSize(filePath, fileName, duration, size);
                } catch (Throwable e) {
                    // Failures go to the default uncaught-exception handler instead of being lost
                    // inside the executor; every background wrapper below repeats this pattern.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * contextId and mode are captured when the call is made and passed unchanged to the parent on
     * the worker thread.
     */
    @Override
    void shareMessage(final String contextId, final int mode) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatChatActivity_.super.shareMessage(contextId, mode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The message object is handed to the parent on a worker thread as the same reference the
     * caller passed.
     */
    @Override
    void addToFavorite(final MessageObj msgObj) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatChatActivity_.super.addToFavorite(msgObj);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Mirrors addToFavorite: the same reference is handed over, and the work runs off the UI
     * thread.
     */
    @Override
    void removeFromFavorite(final MessageObj msgObj) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatChatActivity_.super.removeFromFavorite(msgObj);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The request type is forwarded unchanged; the caller returns before the parent's request has
     * run.
     */
    @Override
    void sendChoiceRequest(final String type) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatChatActivity_.super.sendChoiceRequest(type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Both paths pass through untouched, and the parent's save runs on the worker thread.
     */
    @Override
    void saveVideoToGallery(final String filePath, final String currentPath) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatChatActivity_.super.saveVideoToGallery(filePath, currentPath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Runs on a worker thread, so the parent's body may reach views only through main-thread
     * wrappers such as reloadMessages.
     */
    @Override
    void openTopicCreate(final MessageObj msgObj) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatChatActivity_.super.openTopicCreate(msgObj);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The message is handed over as the same reference; the caller gets no result back from this
     * wrapper.
     */
    @Override
    void withdrawMessage(final MessageObj msgObj) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatChatActivity_.super.withdrawMessage(msgObj);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * earlerThanTime and noticePosition are primitives copied into the task at call time, so later
     * changes by the caller do not affect the query.
     */
    @Override
    void queryHistoryMessageFromCache(final long earlerThanTime, final int noticePosition) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatChatActivity_.super.queryHistoryMessageFromCache(earlerThanTime, noticePosition);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Takes no arguments, so anything it needs comes from instance state read on the worker
     * thread, which may have changed since the call.
     */
    @Override
    void addToBlacklist() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatChatActivity_.super.addToBlacklist();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * serverTime and noticePosition are copied into the task in the same way as the history
     * query's arguments.
     */
    @Override
    void loadLaterMessages(final long serverTime, final int noticePosition) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatChatActivity_.super.loadLaterMessages(serverTime, noticePosition);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Both ids are passed explicitly, so the task uses the values given at call time even if
     * setIntent re-injects ChatId or fromContactId before it runs.
     */
    @Override
    void clearUnread(final String chatId, final String fromContactId) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatChatActivity_.super.clearUnread(chatId, fromContactId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The invite token is handed to the parent on a worker thread; the network join below has the
     * same shape.
     */
    @Override
    void joinGroupByInvite2(final String token) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatChatActivity_.super.joinGroupByInvite2(token);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Same shape as joinGroupByInvite2, with the token forwarded to the parent's network join.
     */
    @Override
    void joinNetworkByInvite2(final String token) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatChatActivity_.super.joinNetworkByInvite2(token);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder for intents that open this subclass. Each with-setter stores one extra under the key
     * injectExtras reads, and the alias setters forward to those.
     */
    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<ChatChatActivity_.IntentBuilder> {

        private android.app.Fragment appFragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ChatChatActivity_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ChatChatActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Priority is support fragment, then platform fragment, then an Activity context, then
            // any other context. For example, a builder made by intentBuilderFromFragment delivers
            // the result to that fragment, while one from an application context uses
            // startActivity and ignores requestCode.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (appFragment!= null) {
                    appFragment.startActivityForResult(intent, requestCode, lastOptions);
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
         * These keys must match injectExtras exactly; a mismatch in either place means the field
         * is never set, and no error is raised.
         */
        public ChatChatActivity_.IntentBuilder withContactAvatar(String contactAvatar) {
            return super.extra("contactAvatar", contactAvatar);
        }

        public ChatChatActivity_.IntentBuilder withContactName(String value) {
            return super.extra("contactName", value);
        }

        public ChatChatActivity_.IntentBuilder withContactFigureId(String contactFigureId) {
            return super.extra("contactFigureId", contactFigureId);
        }

        public ChatChatActivity_.IntentBuilder withContactUserId(String contactUserId) {
            return super.extra("contactUserId", contactUserId);
        }

        public ChatChatActivity_.IntentBuilder withCurrentFigureId(String currentFigureId) {
            return super.extra("currentFigureId", currentFigureId);
        }

        /**
         * Stored under isShowHistory and read back into isOpenedFromOtherApp; the
         * isOpenedFromOtherApp alias below writes the same key.
         */
        public ChatChatActivity_.IntentBuilder withShowHistory(boolean showHistory) {
            return super.extra("isShowHistory", showHistory);
        }

        public ChatChatActivity_.IntentBuilder withRelationType(String type) {
            return super.extra("relationType", type);
        }

        /**
         * Read back with getSerializable in injectExtras and assigned to initPendingMsg.
         */
        public ChatChatActivity_.IntentBuilder withMessageObjSeekTo(MessageObj messageObjSeekTo) {
            return super.extra("messageObjSeekTo", messageObjSeekTo);
        }

        // Names the callers use for the setters above.
        public ChatChatActivity_.IntentBuilder contactFigureId(String value) {
            return withContactFigureId(value);
        }

        /**
         * Every alias in this group writes contactFigureId. The intent holds one value per key, so
         * the last call wins: .fromContactId("a").subjectFigureId("b") sends "b".
         */
        public ChatChatActivity_.IntentBuilder subjectFigureId(String value) {
            return withContactFigureId(value);
        }

        public ChatChatActivity_.IntentBuilder fromContactId(String value) {
            return withContactFigureId(value);
        }

        public ChatChatActivity_.IntentBuilder setContactFigureId(String value) {
            return withContactFigureId(value);
        }

        /**
         * figureId, ChatId and the rest of this group all write currentFigureId, which
         * injectExtras stores in the ChatId field.
         */
        public ChatChatActivity_.IntentBuilder figureId(String value) {
            return withCurrentFigureId(value);
        }

        public ChatChatActivity_.IntentBuilder currentFigureId(String value) {
            return withCurrentFigureId(value);
        }

        public ChatChatActivity_.IntentBuilder selfFigureId(String value) {
            return withCurrentFigureId(value);
        }

        public ChatChatActivity_.IntentBuilder localFigureId(String value) {
            return withCurrentFigureId(value);
        }

        public ChatChatActivity_.IntentBuilder userFigureId(String value) {
            return withCurrentFigureId(value);
        }

        public ChatChatActivity_.IntentBuilder ChatId(String value) {
            return withCurrentFigureId(value);
        }

        public ChatChatActivity_.IntentBuilder setCurrentFigureId(String value) {
            return withCurrentFigureId(value);
        }

        /**
         * All six avatar aliases write contactAvatar, which injectExtras reads into fromHeader.
         */
        public ChatChatActivity_.IntentBuilder contactAvatar(String value) {
            return withContactAvatar(value);
        }

        public ChatChatActivity_.IntentBuilder avatar(String value) {
            return withContactAvatar(value);
        }

        public ChatChatActivity_.IntentBuilder avatarUrl(String value) {
            return withContactAvatar(value);
        }

        public ChatChatActivity_.IntentBuilder headIcon(String value) {
            return withContactAvatar(value);
        }

        public ChatChatActivity_.IntentBuilder fromHeader(String value) {
            return withContactAvatar(value);
        }

        public ChatChatActivity_.IntentBuilder setContactAvatar(String value) {
            return withContactAvatar(value);
        }

        /**
         * Each name alias writes contactName, which ends up in FromContactName; the last call
         * before start wins.
         */
        public ChatChatActivity_.IntentBuilder contactName(String value) {
            return withContactName(value);
        }

        public ChatChatActivity_.IntentBuilder username(String value) {
            return withContactName(value);
        }

        public ChatChatActivity_.IntentBuilder nickName(String value) {
            return withContactName(value);
        }

        public ChatChatActivity_.IntentBuilder nickname(String value) {
            return withContactName(value);
        }

        public ChatChatActivity_.IntentBuilder displayName(String value) {
            return withContactName(value);
        }

        public ChatChatActivity_.IntentBuilder FromContactName(String value) {
            return withContactName(value);
        }

        public ChatChatActivity_.IntentBuilder setContactName(String value) {
            return withContactName(value);
        }

        /**
         * These aliases write contactUserId, which injectExtras reads into fromContactUserId.
         */
        public ChatChatActivity_.IntentBuilder contactUserId(String value) {
            return withContactUserId(value);
        }

        public ChatChatActivity_.IntentBuilder userId(String value) {
            return withContactUserId(value);
        }

        public ChatChatActivity_.IntentBuilder fromContactUserId(String value) {
            return withContactUserId(value);
        }

        public ChatChatActivity_.IntentBuilder setContactUserId(String value) {
            return withContactUserId(value);
        }

        /**
         * The relation aliases, source included, all write relationType, which is read into
         * contactRelation. Example: .source("x").relation("y") sends "y".
         */
        public ChatChatActivity_.IntentBuilder relationType(String value) {
            return withRelationType(value);
        }

        public ChatChatActivity_.IntentBuilder relationShip(String value) {
            return withRelationType(value);
        }

        public ChatChatActivity_.IntentBuilder relation(String value) {
            return withRelationType(value);
        }

        public ChatChatActivity_.IntentBuilder relationship(String value) {
            return withRelationType(value);
        }

        public ChatChatActivity_.IntentBuilder contactRelation(String value) {
            return withRelationType(value);
        }

        public ChatChatActivity_.IntentBuilder source(String value) {
            return withRelationType(value);
        }

        public ChatChatActivity_.IntentBuilder setRelationShip(String value) {
            return withRelationType(value);
        }

        /**
         * Both names set messageObjSeekTo, which injectExtras reads into initPendingMsg.
         */
        public ChatChatActivity_.IntentBuilder messageObj(MessageObj value) {
            return withMessageObjSeekTo(value);
        }

        public ChatChatActivity_.IntentBuilder anchorMessage(MessageObj value) {
            return withMessageObjSeekTo(value);
        }

        /**
         * Writes the isShowHistory key through withShowHistory, and injectExtras maps that key
         * back to isOpenedFromOtherApp.
         */
        public ChatChatActivity_.IntentBuilder isOpenedFromOtherApp(boolean value) {
            return withShowHistory(value);
        }

    }

}
