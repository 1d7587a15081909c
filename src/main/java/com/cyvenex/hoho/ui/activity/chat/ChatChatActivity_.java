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

import org.androidannotations.api.a.e_2;
import org.androidannotations.api.c.b_2;
import org.androidannotations.api.c.c_2;

/**
 * Activity subclass that takes the place of ChatChatActivity at launch and adds extra injection,
 * view binding and thread dispatch around the superclass methods.
 */
public final class ChatChatActivity_ extends ChatChatActivity
    implements org.androidannotations.api.c.a_2, b_2 {

    private final c_2 viewChangedNotifier_ = new c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c_2 previousNotifier = c_2.a(viewChangedNotifier_);
        // Extras are injected here, before super.onCreate, so the superclass already sees the
        // contact fields while it creates itself.
        setupNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is restored before setContentView, yet view binding still reaches
        // this activity through its own notifier.
        c_2.a(previousNotifier);
        setContentView(R.layout.activity_chat_chat);
    }

    private void setupNotifier(Bundle savedInstanceState) {
        c_2.a((b_2) this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.a((org.androidannotations.api.c.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.a((org.androidannotations.api.c.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.a((org.androidannotations.api.c.a_2) this);
    }

    public static ChatChatActivity_.IntentBuilder intentBuilder(Context context) {
        return new ChatChatActivity_.IntentBuilder(context);
    }

    /**
     * For a support fragment, the result of a started activity is delivered to that fragment
     * rather than to its host activity.
     */
    public static ChatChatActivity_.IntentBuilder intentBuilderFromFragment(Fragment supportFragment) {
        return new ChatChatActivity_.IntentBuilder(supportFragment);
    }

    /**
     * Binds every view field and sets click listeners. Views absent from the layout stay null with
     * no listener. Both header texts share onTipButtonClick, which has to tell them apart by the
     * view it gets.
     */
    @Override
    public void a(org.androidannotations.api.c.a_2 hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.top_bar));
        bottomBar = hasViews.findViewById(R.id.bar_bottom);
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.root_layout));
        toolbarLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_bottom));
        inputBarLayout = ((RelativeLayout) hasViews.findViewById(R.id.mask_top));
        sendButton = ((Button) hasViews.findViewById(R.id.btn_send));
        bottomMenuLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_bottom_menu));
        extensionLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_menu_container));
        networkErrorView = hasViews.findViewById(R.id.net_none);
        headerAnchorLayout = ((RelativeLayout) hasViews.findViewById(R.id.top_msg));
        tempMessageButton = ((Button) hasViews.findViewById(R.id.iv_chat_pvi));
        dividerView = hasViews.findViewById(R.id.chat_line);
        tipTextView = ((TextView) hasViews.findViewById(R.id.tv_unRead));
        choicePanel = ((RelativeLayout) hasViews.findViewById(R.id.replyto_layout));
        choiceTipText = ((TextView) hasViews.findViewById(R.id.replyto_text_id));
        choiceImage = ((ImageView) hasViews.findViewById(R.id.delete_replyto_id));
        choiceContainer = ((RelativeLayout) hasViews.findViewById(R.id.delete_replyto_layout));
        audioIcon = ((ImageView) hasViews.findViewById(R.id.iv_voice_icon));
        emoticonIcon = ((ImageView) hasViews.findViewById(R.id.iv_face_icon));
        paintIcon = ((ImageView) hasViews.findViewById(R.id.iv_paint_icon));
        imageIcon = ((ImageView) hasViews.findViewById(R.id.iv_pic_icon));
        cardIcon = ((ImageView) hasViews.findViewById(R.id.iv_card_icon));
        messageList = ((RecyclerView) hasViews.findViewById(R.id.list));
        inputEditText = ((PasteEditText) hasViews.findViewById(R.id.et_sendmessage));
        relationTipLayout = ((LinearLayout) hasViews.findViewById(R.id.lin_deal_apply_contact));
        refreshLayout = ((BGARefreshLayout) hasViews.findViewById(R.id.refreshLayout));
        headerLeftText = ((TextView) hasViews.findViewById(R.id.tv_ignore_apply));
        headerRightText = ((TextView) hasViews.findViewById(R.id.tv_switch_figure_contact));
        if (audioIcon != null) {
            audioIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatChatActivity_.this.showVoicePanel();
                }

            }
            );
        }
        if (paintIcon != null) {
            paintIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatChatActivity_.this.showPaintPanel();
                }

            }
            );
        }
        if (emoticonIcon != null) {
            emoticonIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatChatActivity_.this.showFacePanel();
                }

            }
            );
        }
        if (imageIcon != null) {
            imageIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatChatActivity_.this.showPicturePanel();
                }

            }
            );
        }
        if (cardIcon != null) {
            cardIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatChatActivity_.this.showCardPanel();
                }

            }
            );
        }
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatChatActivity_.this.onSendClick();
                }

            }
            );
        }
        if (tempMessageButton != null) {
            tempMessageButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatChatActivity_.this.toggleMute();
                }

            }
            );
        }
        if (headerLeftText != null) {
            headerLeftText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatChatActivity_.this.onTipButtonClick(view);
                }

            }
            );
        }
        if (headerRightText != null) {
            headerRightText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatChatActivity_.this.onTipButtonClick(view);
                }

            }
            );
        }
        // Called only after all views and listeners are in place, so the superclass can use any
        // bound field.
        onAuthStarted();
    }

    /**
     * Copies only the keys that are present, so a missing extra keeps the field's current value; a
     * null bundle leaves every field unchanged.
     */
    private void injectExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("contactAvatar")) {
                this.contactAvatar = ((String) extras_.getString("contactAvatar"));
            }
            if (extras_.containsKey("contactName")) {
                this.contactName = ((String) extras_.getString("contactName"));
            }
            if (extras_.containsKey("contactFigureId")) {
                this.contactFigureId = ((String) extras_.getString("contactFigureId"));
            }
            if (extras_.containsKey("contactUserId")) {
                this.contactUserId = ((String) extras_.getString("contactUserId"));
            }
            if (extras_.containsKey("currentFigureId")) {
                this.currentFigureId = ((String) extras_.getString("currentFigureId"));
            }
            if (extras_.containsKey("isShowHistory")) {
                // A boolean extra of the wrong type reads as false here rather than throwing.
                this.isShowHistory = ((boolean) extras_.getBoolean("isShowHistory"));
            }
            if (extras_.containsKey("relationType")) {
                this.relationType = ((String) extras_.getString("relationType"));
            }
            if (extras_.containsKey("messageObjSeekTo")) {
                // A value under this key that is not a MessageObj throws ClassCastException during
                // injection.
                this.messageObjSeekTo = ((MessageObj) extras_.getSerializable("messageObjSeekTo"));
            }
        }
    }

    @Override
    public void setIntent(final Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    public void reloadMessages() {
        // UI updates go through this dispatcher with zero delay so that callers on background
        // threads can trigger them.
        org.androidannotations.api.b_2.a("", new Runnable() {


            @Override
            public void run() {
                ChatChatActivity_.super.reloadMessages();
            }

        }
        , 0);
    }

    @Override
    public void reloadMessagesAndScroll() {
        org.androidannotations.api.b_2.a("", new Runnable() {


            @Override
            public void run() {
                ChatChatActivity_.super.reloadMessagesAndScroll();
            }

        }
        , 0);
    }

    @Override
    void hideKeyboard() {
        org.androidannotations.api.b_2.a("", new Runnable() {


            @Override
            public void run() {
                ChatChatActivity_.super.hideKeyboard();
            }

        }
        , 0);
    }

    @Override
    void prependMessages(final List<MessageObj> messages) {
        org.androidannotations.api.b_2.a("", new Runnable() {


            @Override
            public void run() {
                ChatChatActivity_.super.prependMessages(messages);
            }

        }
        , 0);
    }

    @Override
    void handleEmptyHistory(final int position, final List<MessageObj> messages, final List<MessageObj> filteredMessages) {
        org.androidannotations.api.b_2.a("", new Runnable() {


            @Override
            public void run() {
                ChatChatActivity_.super.handleEmptyHistory(position, messages, filteredMessages);
            }

        }
        , 0);
    }

    @Override
    void sendMessageWithSize(final String type, final String path, final int width, final int height) {
        // Sending, sharing, favourites, history loads and the other wrappers below all run the
        // superclass body on a background executor. Each returns at once, and its work may finish
        // after the activity has gone.
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("", 0, "") {


            @Override
            public void a() {
                try {
                    ChatChatActivity_.super.sendMessageWithSize(type, path, width, height);
                } catch (Throwable e) {
                    // Failures on the worker go to the default uncaught handler; the caller never
                    // sees them.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void shareMessage(final String filePath, final int position) {
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("", 0, "") {


            @Override
            public void a() {
                try {
                    ChatChatActivity_.super.shareMessage(filePath, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void addToFavorite(final MessageObj message) {
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("", 0, "") {


            @Override
            public void a() {
                try {
                    ChatChatActivity_.super.addToFavorite(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void removeFromFavorite(final MessageObj message) {
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("", 0, "") {


            @Override
            public void a() {
                try {
                    ChatChatActivity_.super.removeFromFavorite(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void sendChoiceRequest(final String message) {
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("", 0, "") {


            @Override
            public void a() {
                try {
                    ChatChatActivity_.super.sendChoiceRequest(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void saveVideoToGallery(final String fromFile, final String toFile) {
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("", 0, "") {


            @Override
            public void a() {
                try {
                    ChatChatActivity_.super.saveVideoToGallery(fromFile, toFile);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void openTopicCreate(final MessageObj message) {
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("", 0, "") {


            @Override
            public void a() {
                try {
                    ChatChatActivity_.super.openTopicCreate(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void withdrawMessage(final MessageObj message) {
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("", 0, "") {


            @Override
            public void a() {
                try {
                    ChatChatActivity_.super.withdrawMessage(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadHistoryMessages(final long msgId, final int count) {
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("", 0, "") {


            @Override
            public void a() {
                try {
                    ChatChatActivity_.super.loadHistoryMessages(msgId, count);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void addToBlacklist() {
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("", 0, "") {


            @Override
            public void a() {
                try {
                    ChatChatActivity_.super.addToBlacklist();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadLaterMessages(final long msgId, final int count) {
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("", 0, "") {


            @Override
            public void a() {
                try {
                    ChatChatActivity_.super.loadLaterMessages(msgId, count);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void markDialogRead(final String figureId, final String id) {
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("", 0, "") {


            @Override
            public void a() {
                try {
                    ChatChatActivity_.super.markDialogRead(figureId, id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void joinGroupByInvite2(final String inviteCode) {
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("", 0, "") {


            @Override
            public void a() {
                try {
                    ChatChatActivity_.super.joinGroupByInvite2(inviteCode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void joinNetworkByInvite2(final String inviteCode) {
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("", 0, "") {


            @Override
            public void a() {
                try {
                    ChatChatActivity_.super.joinNetworkByInvite2(inviteCode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder
        extends org.androidannotations.api.a.a_2<ChatChatActivity_.IntentBuilder> {

        private android.app.Fragment appFragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ChatChatActivity_.class);
        }

        /**
         * Takes its context from fragment.getActivity(), so the fragment has to be attached when
         * the builder is made.
         */
        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ChatChatActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Same launch order as the other builders: support fragment, framework fragment, activity,
         * then a plain context with no result.
         */
        @Override
        public e_2 a(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (appFragment!= null) {
                    appFragment.startActivityForResult(c, requestCode, a);
                } else {
                    if (b instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) b), c, requestCode, a);
                    } else {
                        b.startActivity(c, a);
                    }
                }
            }
            return new e_2(b);
        }

        public ChatChatActivity_.IntentBuilder withContactAvatar(String contactAvatar) {
            return ((ChatChatActivity_.IntentBuilder) super.a("contactAvatar", contactAvatar));
        }

        public ChatChatActivity_.IntentBuilder withContactName(String value) {
            return ((ChatChatActivity_.IntentBuilder) super.a("contactName", value));
        }

        public ChatChatActivity_.IntentBuilder withContactFigureId(String contactFigureId) {
            return ((ChatChatActivity_.IntentBuilder) super.a("contactFigureId", contactFigureId));
        }

        public ChatChatActivity_.IntentBuilder withContactUserId(String contactUserId) {
            return ((ChatChatActivity_.IntentBuilder) super.a("contactUserId", contactUserId));
        }

        public ChatChatActivity_.IntentBuilder withCurrentFigureId(String currentFigureId) {
            return ((ChatChatActivity_.IntentBuilder) super.a("currentFigureId", currentFigureId));
        }

        public ChatChatActivity_.IntentBuilder withShowHistory(boolean showHistory) {
            // Stored under "isShowHistory" to match the key that injectExtras reads; the two must
            // stay in step.
            return ((ChatChatActivity_.IntentBuilder) super.a("isShowHistory", showHistory));
        }

        public ChatChatActivity_.IntentBuilder withRelationType(String type) {
            return ((ChatChatActivity_.IntentBuilder) super.a("relationType", type));
        }

        public ChatChatActivity_.IntentBuilder withMessageObjSeekTo(MessageObj messageObjSeekTo) {
            // MessageObj goes in as an extra and is read back with getSerializable, so it has to
            // stay serializable.
            return ((ChatChatActivity_.IntentBuilder) super.a("messageObjSeekTo", messageObjSeekTo));
        }

    }

}
