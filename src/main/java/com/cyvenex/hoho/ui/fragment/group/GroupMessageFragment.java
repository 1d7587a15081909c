/*
 * Keeps one in-memory list, messages, that the adapter displays. The list is filled a page at a
 * time from GroupMsgDBHandler, extended backwards by pull-to-refresh, and falls back to the
 * server's history, which is stored before it is shown. Every outgoing message, whatever panel it
 * comes from, goes through sendMessage: it is merged into the list through onCreated and then
 * handed to MessageEventHandler. Incoming EventCenter events are filtered by isThisGroup and
 * merged the same way on the UI thread. onCreate must read the arguments and setupChat must run
 * before any input, paging or event method, because the store, adapter, reply state and panels are
 * created there.
 */
package com.cyvenex.hoho.ui.fragment.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.core.message.GroupMessageController;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.enums.FileState;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.TopicCreateActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity;
import com.cyvenex.hoho.ui.adapter.EmoticonAdapter;
import com.cyvenex.hoho.ui.adapter.GroupMessageAdapter;
import com.cyvenex.hoho.ui.callback.Callback;
import com.cyvenex.hoho.ui.fragment.BaseFragment;
import com.cyvenex.hoho.ui.fragment.ChatBaseFragment;
import com.cyvenex.hoho.ui.fragment.ChatBaseFragment_;
import com.cyvenex.hoho.ui.fragment.ChatChoiceFragment;
import com.cyvenex.hoho.ui.fragment.ChatChoiceFragment_;
import com.cyvenex.hoho.ui.fragment.ChatPaintFragment_;
import com.cyvenex.hoho.ui.fragment.ChatPictureFragment_;
import com.cyvenex.hoho.ui.fragment.ChatVoiceFragment;
import com.cyvenex.hoho.ui.fragment.ChatVoiceFragment_;
import com.cyvenex.hoho.ui.fragment.MainCardSelectFragment;
import com.cyvenex.hoho.ui.fragment.MainCardSelectFragment_;
import com.cyvenex.hoho.ui.view.BottomActionBar;
import com.cyvenex.hoho.ui.view.PasteEditText;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dialog.ForwardDialog;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.ThreadPools;

import hoho.appserv.common.service.facade.model.ChoiceDTO;
import hoho.appserv.common.service.facade.model.HistoryMessageRequest;
import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.SubjectDTO;
import hoho.message.Protocol;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The message page of a group: the message list of one group for the current figure, the input bar
 * with its panels (voice, emoticons, paint, pictures, cards) and the reply bar. Views are bound by
 * GroupMessageFragment_, which also moves the worker methods onto their threads.
 */
public class GroupMessageFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate,
        MessageBuilder.MessageCreatedListener, MessageBuilder.MessageCallback, GroupMessageController.LikeClickListener,
        GroupMessageAdapter.OnMessageActionListener, GroupMessageAdapter.OnContentLongClickListener,
        ChatVoiceFragment.VoiceRecordListener, ChatBaseFragment.OnPanelListener, MainCardSelectFragment.CardSelectListener,
        ChatChoiceFragment.OnChoiceListener {

    /** Messages read from the database per page. */
    private static final int PAGE_SIZE = 20;

    /**
     * Hosts the hidden card action bar and anchors the topic chooser menu.
     */
    LinearLayout popupAnchor;
    RelativeLayout headerView;
    RelativeLayout mediaBar;
    RelativeLayout emojiBar;
    Button backButton;
    LinearLayout bottomLayout;
    TopView topView;
    LinearLayout inputPanel;
    /**
     * Used as the network-status tip by setNetworkTipVisible.
     */
    View emptyView;
    Button moreButton;
    TextView titleText;
    LinearLayout menuContainer;
    RelativeLayout replyContainer;
    TextView replyTitle;
    ImageView replyImage;
    RelativeLayout replyLayout;
    ImageView audioIcon;
    ImageView emoticonIcon;
    ImageView paintIcon;
    ImageView imageIcon;
    ImageView cardIcon;
    BGARefreshLayout refreshLayout;
    RecyclerView recyclerView;
    PasteEditText inputEditText;
    SimpleDraweeView shareImageView;
    /**
     * Text of the join panel, also shown by showLimitedTip.
     */
    TextView tipView;
    View joinPanel;
    Button actionButton;
    View footerBar;

    /**
     * The group, its type, the current figure and the group name, all read from the arguments in
     * onCreate.
     */
    String groupId;
    String groupType;
    String figureId;
    String groupName;
    LocalGroupDTO group;
    /**
     * Serve time to scroll to on the first load; 0 means no target.
     */
    long messageTimeSeekTo;

    /**
     * Reply-bar state, created in setupChat and passed to every message builder call; null until
     * then.
     */
    public MessageExtras messageExtras;
    Bitmap shareThumb;

    /**
     * The messages the adapter displays, oldest first as they are prepended here; each change is
     * followed by an adapter refresh or scroll request.
     */
    private final List<MessageObj> messages = new ArrayList<>();
    private GroupMessageAdapter adapter;
    private GroupMsgDBHandler messageStore;
    private MessageEventHandler messageSender;
    private GroupChatActivity.MessageListener activityListener;
    /**
     * Remembered so that setupChat can apply values set before the views were bound.
     */
    private boolean readOnly = false;
    private boolean joinPanelVisible = false;

    private ChatVoiceFragment_ voiceFragment;
    private ChatBaseFragment_ baseFragment;
    private ChatPaintFragment_ paintFragment;
    private ChatPictureFragment_ pictureFragment;
    private MainCardSelectFragment_ cardFragment;
    private ChatChoiceFragment_ choiceFragment;
    /**
     * The panel now shown in ll_menu_container; switchPanel hides it when another panel is chosen.
     * The paint panel is not tracked here.
     */
    private Fragment currentPanel;
    /** Does what the input bar of a group does for the cards this page does not handle itself. */
    private BottomActionBar cardActions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getString("groupId");
            groupType = args.getString("groupType");
            figureId = args.getString("currentFigureId");
            groupName = args.getString("groupName");
            // The serialized group from the arguments wins; the cache is consulted only when none
            // came.
            group = (LocalGroupDTO) args.getSerializable("groupDTO");
            // A missing key gives 0, which loadInitialMessages treats as no scroll target.
            messageTimeSeekTo = args.getLong("messageTimeSeekTo", 0L);
        }
        // With neither a serialized group nor an id, group stays null.
        if (group == null && groupId != null) {
            group = GroupCache.getInstance().getGroup(groupId);
        }
    }

    /**
     * Called by GroupMessageFragment_ once every view is bound: builds the list, the panels and
     * the reply bar, then loads the newest page of messages.
     */
    void setupChat() {
        messageStore = new GroupMsgDBHandler(context);
        messageSender = new MessageEventHandler();
        // From here on, messages the shared builder creates are passed to this page.
        MessageBuilder.getInstance().setCreatedListener(this);
        // Must exist before setupPanels, which hands it to the voice panel, and before the adapter
        // sends any message.
        messageExtras = new MessageExtras(context, replyContainer, replyTitle, replyImage, replyLayout);

        // Same argument order as SpeakerFragment: the adapter keeps the group id in ownFigureId and
        // the figure in groupId (its constructor names the two the other way round).
        adapter = new GroupMessageAdapter(messages, recyclerView, context, groupId, figureId, this, true, popupAnchor);
        // The same list is also passed here, after the constructor.
        adapter.setMessages(messages);
        adapter.setResendListener(this);
        adapter.setContentLongClickListener(this);
        // A plain vertical layout; loadInitialMessages then asks the adapter to scroll.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        if (refreshLayout != null) {
            // Pulling down calls onBGARefreshLayoutBeginRefreshing, which loads older messages.
            refreshLayout.setDelegate(this);
            refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, true));
        }
        setupPanels();
        if (inputPanel != null) {
            // Starts hidden; switchPanel shows it when a panel is chosen.
            inputPanel.setVisibility(View.GONE);
        }
        // Applies a setReadOnly(true) made before the views existed.
        if (readOnly && bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
        if (joinPanel != null) {
            // Applies a setJoinPanelVisible made before the views existed.
            joinPanel.setVisibility(joinPanelVisible ? View.VISIBLE : View.GONE);
        }
        // The local page is shown first, then the server's unread count for the group is cleared.
        loadInitialMessages();
        sendFirstTimeEvent(groupId);
    }

    private void setupPanels() {
        // One bundle is shared by all six panels; the keys are the ones they read, which differ in
        // case from this fragment's own argument keys.
        Bundle args = new Bundle();
        args.putString("key_name", groupName);
        args.putString("toChatName", groupName);
        args.putString("currentFigureID", figureId);
        args.putString("groupID", groupId);

        voiceFragment = new ChatVoiceFragment_();
        voiceFragment.setArguments(args);
        // This page receives the recording callbacks, and the reply state goes with the recording.
        voiceFragment.setRecordListener(messageExtras, this);
        baseFragment = new ChatBaseFragment_();
        baseFragment.setArguments(args);
        paintFragment = new ChatPaintFragment_();
        paintFragment.setArguments(args);
        paintFragment.setTargetInfo(figureId, null, null, groupId);
        pictureFragment = new ChatPictureFragment_();
        pictureFragment.setArguments(args);
        // Picked images are sent through this page's MessageCallback methods.
        pictureFragment.setSendCallback(this);
        cardFragment = new MainCardSelectFragment_();
        cardFragment.setArguments(args);
        // Card choices come back to onChoiceSelected.
        cardFragment.setListener(this);
        choiceFragment = new ChatChoiceFragment_();
        choiceFragment.setArguments(args);
        choiceFragment.setListener(this);
        // Kept hidden in this page, so that the menus it opens have the page's window to show in; what it
        // starts for a result comes back through GroupChatActivity.onActivityResult.
        cardActions = new BottomActionBar(activity, group, groupName, figureId, getChildFragmentManager());
        cardActions.setVisibility(View.GONE);
        popupAnchor.addView(cardActions);
    }

    private void loadInitialMessages() {
        // Reads offset 0 with at most PAGE_SIZE (20) rows for this group and figure.
        List<MessageObj> page = messageStore.getMessagesByIndexAndSize(groupId, figureId, 0, PAGE_SIZE);
        // Replaces anything already listed, so calling this again does not duplicate rows.
        messages.clear();
        if (page != null) {
            messages.addAll(page);
        }
        adapter.requestScroll(true);
        // Scans for the first listed message whose serve time is at or after the target. For
        // example, with times 100, 200 and 300 and a target of 150, it scrolls to index 1. If
        // nothing matches, only the scroll requested above remains.
        if (messageTimeSeekTo > 0) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getServeTime() >= messageTimeSeekTo) {
                    adapter.requestScrollTo(i);
                    break;
                }
            }
        }
    }

    // ---- input bar ----

    /**
     * Blank input (after trim) sends nothing; otherwise the text goes out as a text message quoting
     * the reply, if one is set.
     */
    void sendInputText() {
        String text = inputEditText.getText().toString().trim();
        // Input of only spaces trims to empty and returns, leaving the box untouched.
        if (text.length() == 0) {
            return;
        }
        MessageObj msg = MessageBuilder.getInstance().createTextMessage(null, null, groupId, figureId, text, messageExtras);
        sendMessage(msg);
        // The box and the reply are cleared only after a message was built and sent.
        inputEditText.setText("");
        if (messageExtras != null) {
            messageExtras.reset();
        }
    }

    private void sendMessage(MessageObj msg) {
        // Builder calls may return null; nothing is shown or sent then.
        if (msg == null) {
            return;
        }
        // Shown in the list first, then handed to the sender. onCreated ignores messages of other
        // groups and calls made before setupChat.
        onCreated(msg);
        messageSender.onMessageReceived(msg);
    }

    void startVoiceInput() {
        // The voice panel opens only when the audio request completes.
        baseActivity.requestAudio(new Callback() {
            @Override
            public void onComplete() {
                showVoicePanel();
            }
        });
    }

    void requestImagePermission() {
        // The picture panel opens only when the storage request completes.
        baseActivity.requestStorage(new Callback() {
            @Override
            public void onComplete() {
                showPicturePanel();
            }
        });
    }

    void requestTopicPermission() {
        // Asks for no permission; it opens the card panel directly.
        showCardPanel();
    }

    void showEmoticonPanel() {
        showBasePanel();
    }

    public void showVoicePanel() {
        switchPanel(voiceFragment);
    }

    public void showBasePanel() {
        switchPanel(baseFragment);
        // Run on every show, after switchPanel, so the panel always has this page as its listener
        // and the current input box.
        baseFragment.init(getChildFragmentManager(), this);
        baseFragment.setInputEditText(inputEditText);
    }

    public void showPicturePanel() {
        switchPanel(pictureFragment);
        // Set on every show, so picked media carry the current reply.
        pictureFragment.setMediaCallback(messageExtras);
    }

    public void showCardPanel() {
        switchPanel(cardFragment);
    }

    /**
     * The paint panel covers the list (paint_panel_id) instead of sitting in the input panel.
     */
    public void showPaintPanel() {
        KeyboardUtils.hideSoftInput(inputEditText);
        inputEditText.clearFocus();
        paintFragment.setMessageItem(messageExtras);
        // Added to paint_panel_id the first time and only shown afterwards. It neither changes
        // currentPanel nor shows the input panel.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (paintFragment.isAdded()) {
            transaction.show(paintFragment).commitAllowingStateLoss();
        } else {
            transaction.add(R.id.paint_panel_id, paintFragment).commitAllowingStateLoss();
        }
    }

    private void switchPanel(Fragment panel) {
        // The keyboard is closed and focus cleared before the panel is shown.
        KeyboardUtils.hideSoftInput(inputEditText);
        inputEditText.clearFocus();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Choosing the panel already shown just shows it again without hiding anything.
        if (currentPanel != null && currentPanel != panel) {
            transaction.hide(currentPanel);
        }
        // Each panel is added to ll_menu_container once and later only hidden or shown, so its
        // fragment state survives switching.
        if (panel.isAdded()) {
            transaction.show(panel);
        } else {
            transaction.add(R.id.ll_menu_container, panel);
        }
        // Allows committing after the state has been saved, at the risk of losing this change if
        // the state is restored.
        transaction.commitAllowingStateLoss();
        currentPanel = panel;
        inputPanel.setVisibility(View.VISIBLE);
    }

    public View getInputPanel() {
        return inputPanel;
    }

    public void hideInputPanel() {
        // Null-safe, so it can be called before the views are bound.
        if (inputPanel != null) {
            inputPanel.setVisibility(View.GONE);
        }
        if (inputEditText != null) {
            inputEditText.clearFocus();
            KeyboardUtils.hideSoftInput(inputEditText);
        }
    }

    public ChatPaintFragment_ getPaintFragment() {
        return paintFragment;
    }

    public void setInputText(String text) {
        if (inputEditText != null) {
            inputEditText.setText(text);
            // Puts the cursor at the end of the new text.
            inputEditText.setSelection(inputEditText.getText().length());
        }
    }

    void showKeyboard() {
        if (inputEditText != null) {
            inputEditText.requestFocus();
            KeyboardUtils.showSoftInput(inputEditText);
        }
    }

    // ---- calls from GroupChatActivity ----

    public void setActivityListener(GroupChatActivity.MessageListener listener) {
        this.activityListener = listener;
    }

    /**
     * With an activity listener set (stage mode) the activity picks the page that shows the
     * message; otherwise the message is quoted in this page's reply bar.
     */
    public void quoteMessage(MessageObj message) {
        if (activityListener != null) {
            activityListener.onMessage(message);
        } else {
            locateMessage(message);
        }
    }

    /**
     * Puts the message in the reply bar and scrolls the list to it when it is loaded.
     */
    public void locateMessage(MessageObj message) {
        if (message == null) {
            return;
        }
        // The reply is shown even when the message is not in the loaded list; only the scroll
        // needs it to be there.
        if (messageExtras != null) {
            messageExtras.showReply(message);
        }
        // Matched by message id, not by object, so a copy of the message still finds its row.
        for (int i = 0; i < messages.size(); i++) {
            if (TextUtils.equals(messages.get(i).getMsgId(), message.getMsgId())) {
                adapter.requestScrollTo(i);
                break;
            }
        }
        showKeyboard();
    }

    public void setReadOnly(boolean readOnly) {
        // Before binding, only the flag is stored and setupChat applies it.
        this.readOnly = readOnly;
        if (bottomLayout != null) {
            bottomLayout.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        }
    }

    public void setJoinPanelVisible(boolean visible) {
        // Stored so that setupChat can apply it if the views are not bound yet.
        this.joinPanelVisible = visible;
        if (joinPanel != null) {
            joinPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void hideJoinPanel() {
        setJoinPanelVisible(false);
    }

    void updateJoinPanel(String message, String remark, String time) {
        if (tipView != null) {
            // Remark is appended after a space when present; for example, "Join request" with
            // remark "pending" shows "Join request pending".
            tipView.setText(TextUtils.isEmpty(remark) ? message : message + " " + remark);
        }
        setJoinPanelVisible(true);
    }

    public void setNetworkTipVisible(boolean visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The user can no longer take part (removed, or the group is gone): the input bar is hidden
     * and the tip says why.
     */
    public void showLimitedTip(String groupId, String outType) {
        // Hides the bottom layout through setReadOnly, so the hiding also holds if the views bind
        // later.
        setReadOnly(true);
        if (tipView != null) {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    public void onGroupExit() {
        // Closes the panel and keyboard and drops any reply in progress.
        hideInputPanel();
        if (messageExtras != null) {
            messageExtras.reset();
        }
    }

    // ---- list updates (UI thread, see GroupMessageFragment_) ----

    void insertSyncedMessages(List<MessageObj> gidMessages, List<MessageObj> earliestMessages, int earliestOffset) {
        if (earliestMessages != null && !earliestMessages.isEmpty()) {
            // Earlier messages go in front of the list as a block.
            messages.addAll(0, earliestMessages);
        }
        if (gidMessages != null) {
            // Each message is merged by id, so a message already shown, such as one echoed back
            // after sending, replaces its row instead of being added twice.
            for (MessageObj msg : gidMessages) {
                addOrReplace(msg);
            }
        }
        adapter.requestScroll(true);
    }

    void insertHistoryMessages(List<MessageObj> gidMessages, List<MessageObj> earliestMessages, int earliestOffset) {
        if (refreshLayout != null) {
            // Ends the pull-to-refresh spinner first, so a call with nothing to add still closes
            // it.
            refreshLayout.endRefreshing();
        }
        int added = 0;
        if (earliestMessages != null && !earliestMessages.isEmpty()) {
            messages.addAll(0, earliestMessages);
            added += earliestMessages.size();
        }
        if (gidMessages != null && !gidMessages.isEmpty()) {
            // Prepended after earliestMessages, so these end up in front of them.
            messages.addAll(0, gidMessages);
            added += gidMessages.size();
        }
        adapter.requestRefresh();
        // Scrolls to the last of the new rows plus earliestOffset. For example, 20 new rows with
        // offset 0 give position 19, just above the rows shown before. With none added, max keeps
        // it at 0.
        adapter.requestScrollToPosition(Math.max(0, added - 1 + earliestOffset));
    }

    void prependMessages(List<MessageObj> gidMessage) {
        if (gidMessage != null && !gidMessage.isEmpty()) {
            messages.addAll(0, gidMessage);
        }
        if (refreshLayout != null) {
            refreshLayout.endRefreshing();
        }
        adapter.requestRefresh();
    }

    void refreshAdapter() {
        if (adapter != null) {
            adapter.requestRefresh();
        }
    }

    private void addOrReplace(MessageObj msg) {
        // Scans from the end, and only the last row with the same id is replaced. No match appends
        // the message, and two null ids count as equal.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(messages.get(i).getMsgId(), msg.getMsgId())) {
                messages.set(i, msg);
                return;
            }
        }
        messages.add(msg);
    }

    /** A message of this group, or a notice of it with text to show (the store lists no others). */
    private boolean isThisGroup(MessageObj msg) {
        // && binds tighter than ||, so this is either a dialog message of this group, or a notice
        // of this group with non-empty content.
        return msg != null && msg.dialogMessageObj != null && msg.dialogMessageObj.messageEntity() != null
                && TextUtils.equals(msg.dialogMessageObj.messageEntity().getGroupId(), groupId)
                || msg != null && msg.noticeMessageObj != null && TextUtils.equals(msg.noticeMessageObj.groupID, groupId)
                && !TextUtils.isEmpty(msg.noticeMessageObj.noticeContent);
    }

    @Override
    public void onCreated(final MessageObj msg) {
        // Other groups' messages are ignored, and so is anything arriving before setupChat has
        // made the adapter.
        if (!isThisGroup(msg) || adapter == null) {
            return;
        }
        List<MessageObj> one = new ArrayList<>();
        one.add(msg);
        // Merged like a synced message: it is replaced by id or appended, and the list scrolls.
        insertSyncedMessages(one, null, 0);
    }

    @Override
    public void onMessage(MessageObj obj) {
    }

    @Override
    public int[] getPrimaryEvents() {
        return new int[]{EventCenter.GROUP_MESSAGE_ADDED, EventCenter.MESSAGE_UPDATED, EventCenter.MESSAGE_DELETED,
                EventCenter.GROUP_NOTICE_UPDATED, EventCenter.NEW_MESSAGE, EventCenter.TOPIC_MESSAGE_SENT,
                EventCenter.LECTURE_CREATED, EventCenter.NOTICE_LECTURE_SAVED};
    }

    @Override
    public void onEvent(int eventType, Object... args) {
        // For a deletion the first argument is the message id; it is removed right away, without
        // going to the UI thread.
        if (eventType == EventCenter.MESSAGE_DELETED && args != null && args.length > 0 && getActivity() != null) {
            adapter.removeMessage((String) args[0]);
            return;
        }
        // Every other event needs a MessageObj first argument; anything else is ignored.
        if (args == null || args.length == 0 || !(args[0] instanceof MessageObj)) {
            return;
        }
        final MessageObj msg = (MessageObj) args[0];
        if (!isThisGroup(msg)) {
            return;
        }
        if (getActivity() != null) {
            // The list is only changed on the UI thread; if the fragment has no activity, the
            // event is dropped.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        onCreated(msg);
                    }
                }
            });
        }
    }

    // ---- paging ----

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        // The first listed message's serve time, or now when the list is empty, becomes the server
        // cutoff. The count of rows shown becomes the store offset.
        long earliest = messages.isEmpty() ? System.currentTimeMillis() : messages.get(0).getServeTime();
        loadHistoryMessages(earliest, messages.size());
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        // Loading more at the bottom is refused, so only pulling down pages.
        return false;
    }

    /**
     * Pages back through the local store first (earliestGid = rows already shown); when it has no
     * older rows, the server's history before earliestId (a serve time) is fetched and stored.
     */
    void loadHistoryMessages(long earliestId, int earliestGid) {
        // For example, with 40 rows shown, the store is asked for up to 20 rows starting at offset
        // 40.
        List<MessageObj> page = messageStore.getMessagesByIndexAndSize(groupId, figureId, earliestGid, PAGE_SIZE);
        if (page != null && !page.isEmpty()) {
            // A local page is shown without asking the server.
            insertHistoryMessages(page, null, 0);
            return;
        }
        HistoryMessageRequest request = new HistoryMessageRequest();
        request.setGroupId(groupId);
        request.setToFigureId(figureId);
        request.setTime(earliestId);
        SyncApi.getInstance().getHistoryMessage(request, context, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                List<MessageObj> history = new ArrayList<>();
                // The result is treated as a list of MessageDTO; entries the helper cannot convert
                // (null) are skipped.
                for (Object dto : (List) obj) {
                    MessageObj msg = MessageContentHelper.getInstance().prepareMessageObj((MessageDTO) dto, figureId);
                    if (msg != null) {
                        history.add(msg);
                    }
                }
                if (!history.isEmpty()) {
                    // Stored so that the next pull can be served from the store.
                    messageStore.insertMessages(history);
                }
                // Called even when empty, so the spinner closes.
                insertHistoryMessages(history, null, 0);
            }

            @Override
            public void failed(String errorMsg, int code) {
                // On failure nothing is added, but the spinner still closes.
                insertHistoryMessages(null, null, 0);
            }
        });
    }

    void syncLaterMessages(long lastId, int currentGid) {
        List<MessageObj> later = messageStore.getGroupMessagesLater(groupId, figureId, lastId);
        // Messages after lastId are merged by id; currentGid is passed on as the offset argument.
        insertSyncedMessages(later, null, currentGid);
    }

    // ---- worker methods (background, see GroupMessageFragment_) ----

    void buildAndSendMessage(String groupId, String body, int msgType, int contentType) {
        MessageObj msg;
        // Only the text content type builds a text message; every other type builds a news message
        // with body as its content.
        if (contentType == Protocol.ContentType.TEXT_VALUE) {
            msg = MessageBuilder.getInstance().createTextMessage(null, null, groupId, figureId, body, messageExtras);
        } else {
            msg = MessageBuilder.getInstance().createNewsMessage(null, null, groupId, figureId, "", "", "", body, null, null, messageExtras);
        }
        // A final copy for the runnable, which sends on the UI thread because sendMessage changes
        // the list.
        final MessageObj built = msg;
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendMessage(built);
                }
            });
        }
    }

    void sendFirstTimeEvent(String groupId) {
        // The server result is ignored whether it succeeds or fails.
        SyncApi.getInstance().clearUnreadCount(groupId, "", "", context, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
            }

            @Override
            public void failed(String errorMsg, int code) {
            }
        });
    }

    /**
     * Asks the server for the group's invite link and hands it to the system share sheet.
     */
    void shareGroupInvite(String groupId, final String name) {
        SyncApi.getInstance().groupInviteQrCode(groupId, figureId, context, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                // The server result is turned into text with String.valueOf and shared with the
                // group name as the title.
                shareText(name, String.valueOf(obj));
            }

            @Override
            public void failed(String errorMsg, int code) {
                showToast(errorMsg);
            }
        });
    }

    void shareTopicLink(String topicId, int type) {
        SyncApi.getInstance().get(topicId, context, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                // The link is shared with the group name as subject and chooser title.
                shareText(groupName, String.valueOf(obj));
            }

            @Override
            public void failed(String errorMsg, int code) {
                showToast(errorMsg);
            }
        });
    }

    private void shareText(String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick the app; the title also names the chooser.
        startActivity(Intent.createChooser(intent, title));
    }

    void openTopicEditor(MessageObj message) {
        TopicCreateActivity_.builder(context).withCurrFigureId(figureId).withGroupId(groupId).withGroupType(groupType)
                .withGroupName(groupName).withMessageObj(message).start();
    }

    /**
     * Copies a downloaded video (videoUrl is its local path) into the public Movies folder.
     */
    void saveVideoTo(String message, String videoUrl) {
        File source = new File(videoUrl);
        // The message argument is the failure text; it is shown if the source file is gone.
        if (!source.exists()) {
            showToast(message);
            return;
        }
        File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MOVIES);
        // Makes sure the Movies folder exists; its result is not checked, and a failure surfaces
        // when the copy fails.
        dir.mkdirs();
        // Keeps the source's file name, so an existing file of that name in Movies is overwritten.
        File target = new File(dir, source.getName());
        // Both streams are closed even when copying throws.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Asks the media scanner to index the copy so that gallery apps list it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
            showToast(target.getAbsolutePath());
        } catch (Exception e) {
            // Any error during the copy shows the same failure text.
            showToast(message);
        }
    }

    void addFavorite(MessageObj message) {
        SyncApi.getInstance().add(figureId, message.getMsgId(), null, null, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                // On success only a toast is shown; the message itself does not change.
                showToastResource(R.string.tip_add_to_favorite_success);
            }

            @Override
            public void failed(String errorMsg, int code) {
                showToast(errorMsg);
            }
        });
    }

    void removeFavorite(MessageObj message) {
        SyncApi.getInstance().removeFavoriteMessage(message.getMsgId(), activity, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
            }

            @Override
            public void failed(String errorMsg, int code) {
                showToast(errorMsg);
            }
        });
    }

    void withdrawMessage(final MessageObj message) {
        SyncApi.getInstance().withdraw(message.getMsgId(), activity, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                // Only after the server agrees is the message removed from the store and from the
                // list.
                messageStore.deleteMessage(message);
                adapter.removeMessage(message.getMsgId());
            }

            @Override
            public void failed(String errorMsg, int code) {
                showToast(errorMsg);
            }
        });
    }

    void loadWxThumb(String url) {
        // Loads the image synchronously, so it must run off the UI thread; a failed load leaves
        // shareThumb null.
        shareThumb = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(url);
    }

    /**
     * Lists the group's subjects to create a topic from; without subjects the plain topic creator
     * opens.
     */
    void loadValidTopics(String date, final String content) {
        SyncApi.getInstance().getValidSubjectList(figureId, groupId, context, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                showTopicChooser((List<SubjectDTO>) obj);
            }

            @Override
            public void failed(String errorMsg, int code) {
                // A failure is handled like a group with no subjects, so the plain creator opens.
                showTopicChooser(null);
            }
        });
    }

    void showTopicChooser(final List<SubjectDTO> subjects) {
        if (subjects == null || subjects.isEmpty()) {
            openTopicCreator(null);
            return;
        }
        final List<String> choices = new ArrayList<>();
        // The first entry always creates a topic without a subject.
        choices.add(getString(R.string.str_create_topic));
        for (SubjectDTO subject : subjects) {
            // Subjects with empty names are not offered.
            if (!TextUtils.isEmpty(subject.getSubject())) {
                choices.add(subject.getSubject());
            }
        }
        final BottomMenuPopup menu = new BottomMenuPopup((BaseActivity) getActivity(), choices.toArray(new String[0]));
        menu.show(popupAnchor);
        menu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View v, int position, String choice) {
                menu.dismiss();
                SubjectDTO chosen = null;
                // The choice is matched back by its text, so "create topic" matches no subject and
                // opens the plain creator. With duplicate names, the first subject wins.
                for (SubjectDTO subject : subjects) {
                    if (TextUtils.equals(subject.getSubject(), choice)) {
                        chosen = subject;
                        break;
                    }
                }
                openTopicCreator(chosen);
            }
        });
    }

    private void openTopicCreator(SubjectDTO subject) {
        TopicCreateActivity_.TopicCreateActivityBuilder builder = TopicCreateActivity_.builder(context).withCurrFigureId(figureId)
                .withGroupId(groupId).withGroupType(groupType).withGroupName(groupName);
        if (subject != null) {
            builder.withSubject(subject);
        }
        // A reply in progress passes its message id to the creator.
        if (messageExtras != null && messageExtras.getReplyMessage() != null) {
            builder.withReplyMessageId(messageExtras.getReplyMessage().getMsgId());
        }
        builder.start();
    }

    void sendChoiceById(String choiceId) {
        SyncApi.getInstance().getChoice(choiceId, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                // Built from the fetched ChoiceDTO and sent on the UI thread, since sending
                // changes the list.
                final MessageObj msg = MessageBuilder.getInstance().createChoiceMessage(null, null, groupId, figureId, (ChoiceDTO) obj, null);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendMessage(msg);
                        }
                    });
                }
            }

            @Override
            public void failed(String errorMsg, int code) {
                showToast(errorMsg);
            }
        });
    }

    /**
     * Shows the group's current subject as the input hint (preText before it).
     */
    void loadLatestSubject(String subject, final String preText) {
        SyncApi.getInstance().getLatestSubject(figureId, groupId, context, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                final SubjectDTO latest = (SubjectDTO) obj;
                if (latest != null && !TextUtils.isEmpty(latest.getSubject()) && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For example, preText "Now: " with subject "Trip" shows the hint
                            // "Now: Trip"; an empty or failed result leaves the hint as it was.
                            inputEditText.setHint(TextUtils.isEmpty(preText) ? latest.getSubject() : preText + latest.getSubject());
                        }
                    });
                }
            }

            @Override
            public void failed(String errorMsg, int code) {
            }
        });
    }

    // ---- listeners ----

    @Override
    public void onLikeClick(String likeItemType, MessageObj obj) {
    }

    @Override
    public void onResend(MessageObj message) {
        // Sent again without touching the list, where the message is already shown.
        messageSender.onMessageReceived(message);
    }

    @Override
    public void onDelete(MessageObj message) {
        messageStore.deleteMessage(message);
        // Removed from the store and from the list by equals, then redrawn.
        messages.remove(message);
        adapter.requestRefresh();
    }

    @Override
    public void onContentLongClick(MessageObj message) {
        // Long-pressing content quotes it, through the activity in stage mode or the reply bar
        // otherwise.
        quoteMessage(message);
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onVoiceReady(String wavePath, String fileName, int duration, int length) {
        // The recording goes out with the current reply, which is then cleared.
        MessageObj msg = MessageBuilder.getInstance().createAudioMessage(null, null, groupId, figureId, wavePath, fileName, "", duration, length, messageExtras);
        sendMessage(msg);
        if (messageExtras != null) {
            messageExtras.reset();
        }
    }

    @Override
    public void onRecordEnd() {
    }

    @Override
    public void onTabSwitching() {
    }

    @Override
    public void onImageTextClicked(ViewPager viewPager, EmoticonAdapter emoticonAdapter, int position) {
        String emoticon = emoticonAdapter.getItem(position);
        if (emoticon != null) {
            // Inserted at the cursor, not appended, so typed text around it stays in order.
            inputEditText.getText().insert(inputEditText.getSelectionStart(), emoticon);
        }
    }

    /**
     * The card panel's and the questions panel's choices. Topics and the questions panel are this page's own;
     * the other cards (vote, todo, file, from PC, name card, speaker) do what the input bar does in a group,
     * which in reply mode refuses the name card and the speaker.
     */
    @Override
    public void onChoiceSelected(String flag) {
        if ("topic".equals(flag)) {
            loadValidTopics(null, null);
        } else if ("paint".equals(flag)) {
            // Paint covers the list instead of opening in the input panel.
            showPaintPanel();
        } else if ("question".equals(flag)) {
            switchPanel(choiceFragment);
        } else if ("back".equals(flag)) {
            // "back" returns from the questions panel to the card panel.
            switchPanel(cardFragment);
        } else if ("dare".equals(flag)) {
            // The choice id is taken from question_type: index 1 for dare and index 0 for truth.
            sendChoiceById(getResources().getStringArray(R.array.question_type)[1]);
        } else if ("truth".equals(flag)) {
            sendChoiceById(getResources().getStringArray(R.array.question_type)[0]);
        } else {
            // The action bar gets the reply state only when a reply is set, and null otherwise.
            cardActions.messageHolder = messageExtras != null && messageExtras.getReplyMessage() != null ? messageExtras : null;
            cardActions.onChoiceSelected(flag);
        }
    }

    /**
     * 6: a file picked on the phone from the card panel; 9: a contact picked for its name card. Both go out to
     * the group as their messages.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6 && data != null && data.getData() != null) {
            // The picked URI is turned into a file path; an empty path makes sendFile show a
            // toast.
            sendFile(FileUtils2.getPathFromUri(context, data.getData()));
        } else if (requestCode == 9 && data != null) {
            confirmNameCard((Contact) data.getSerializableExtra("contacts_selected"));
        }
        // Every result, whatever its request code, is also passed to the picture panel once it has
        // been added.
        if (pictureFragment != null && pictureFragment.isAdded()) {
            pictureFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The file is uploaded as its message is sent. */
    private void sendFile(String path) {
        if (TextUtils.isEmpty(path)) {
            showToastResource(R.string.tip_file_not_exist);
            return;
        }
        // The file's name, size and path go into the message, which starts in the uploading state;
        // the reply is then cleared.
        File file = new File(path);
        sendMessage(MessageBuilder.getInstance().createFileMessage(null, null, groupId, figureId, file.getName(),
                (int) file.length(), path, null, FileState.FILE_UPLOADING.toString(), messageExtras));
        if (messageExtras != null) {
            messageExtras.reset();
        }
    }

    private void confirmNameCard(final Contact contact) {
        // The user confirms sending the contact's name card to this group; a null name or avatar
        // is shown and sent as empty text.
        new ForwardDialog.Builder(context).setTitle(getString(R.string.str_send_to) + " " + groupName)
                .setContactName(contact.username == null ? "" : contact.username)
                .setFileId(contact.getAvatar())
                .setMode("0")
                .setFigureId(contact.contactFigureId)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the card message is built and sent through
                        // sendMessage.
                        dialog.dismiss();
                        sendMessage(MessageBuilder.getInstance().createIdCardMessage(null, null, groupId, figureId,
                                contact.contactUserId, contact.contactFigureId, null, contact.username,
                                TextUtils.isEmpty(contact.getAvatar()) ? "" : contact.getAvatar(), contact.getUIName(), null, null));
                    }
                }).create().show(false);
    }
}
