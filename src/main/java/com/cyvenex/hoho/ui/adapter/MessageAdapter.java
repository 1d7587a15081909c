/*
 * Feeds chat messages into a RecyclerView, with one row layout for each sent or received message
 * kind, and turns taps on rows into listener callbacks or activity launches. Each row is bound in
 * a fixed order: initViews looks up the row's views into holder fields by content type,
 * bindContentByType hands the content to the ChatMsgController singleton, and then the time
 * header, click wiring and sender, countdown or notice extras follow. Row data comes from the
 * messages list, which getItem, getMessage and the quote lookup read. Callers request updates
 * through the schedule methods, which post to a MessageHandler that applies refreshes, scrolls and
 * removals on the thread that built the adapter.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.core.cache.ContactCache;
import com.cyvenex.hoho.core.message.ChatMsgController;
import com.cyvenex.hoho.core.interaction.MessageDispatcher;
import com.cyvenex.hoho.database.DbTableNames;
import com.cyvenex.hoho.database.MessageDBHandler;
import com.cyvenex.hoho.hhnet.longlink.entities.IDCardMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TodoMessageEntity;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.model.enums.MessageState;
import com.cyvenex.hoho.model.enums.MessageType;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity_;
import com.cyvenex.hoho.ui.activity.VideoMessagePlayActivity_;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupNameCardActivity_;
import com.cyvenex.hoho.ui.activity.video.VideoWithRecommendActivity_;
import com.cyvenex.hoho.ui.activity.vote.VoteDetailActivity_;
import com.cyvenex.hoho.ui.adapter.viewholder.MessageViewHolder;
import com.cyvenex.hoho.ui.view.CircleProgressView;
import com.cyvenex.hoho.ui.view.CircularProgressBar;
import com.cyvenex.hoho.ui.view.SeekBarWaveformView;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;
import com.cyvenex.hoho.ui.view.like.LikeBinder;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.SpanUtils;
import com.cyvenex.hoho.utils.task.ContactSyncTask;
import com.cyvenex.hoho.utils.task.TaskQueue;
import com.cyvenex.hoho.video.videoplayer.model.VideoModel;
import com.cyvenex.mobile.common.log.Logger2;
import com.cyvenex.mobile.common.transport.utils.NetworkUtils;

import org.androidannotations.api.BackgroundExecutor;

import hoho.appserv.common.service.facade.model.enums.RelationEstablishType;
import hoho.message.Protocol;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import static com.cyvenex.hoho.model.enums.MessageType.*;

/**
 * 聊天界面adapter
 */
public class MessageAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Cast to Activity for image loading and controller setup, and to BaseActivity for the retry
     * popup, so it must be an Activity of that kind.
     */
    private Context context;
    /**
     * Created in the constructor with the no-argument Handler constructor, so it is bound to the
     * looper of the thread that builds the adapter; all scheduled updates run there.
     */
    private MessageHandler handler;
    /**
     * Invoked without a null check by MessageLongClickListener, so it must be set before any row
     * can be long-pressed.
     */
    private LongClickListener longClickListener;
    /**
     * Invoked without a null check from the dare button of choice rows, so it must be set before
     * such rows are shown.
     */
    private DareListener dareListener;
    /**
     * Receives the index of the tapped child of the choice row's truth list; it is called without
     * a null check.
     */
    private ChoiceClickListener choiceListener;
    /**
     * Called from the clickable "show history" span of figure-switch notices; it is used without a
     * null check.
     */
    private NoticeClickListener noticeListener;
    /**
     * Used by the pull-down and pull-up links of isolated-anchor notice rows, without a null
     * check.
     */
    private LoadMoreListener loadMoreListener;
    /**
     * Receives resend and delete choices from the failed-message popup, without a null check.
     */
    private MessageActionListener actionListener;
    /**
     * Passed to ChatMsgController, contact sync, the contact cache lookup, and the activities
     * opened from rows; it is also the first half of the conversation cache key.
     */
    private String peerId;
    /**
     * Second half of the conversation cache key used by scheduleRemove; it is also the figure
     * opened for avatars of messages whose direction is not 0.
     */
    private String selfId;
    /**
     * Null until setRelationType is called; that setter replaces empty values with SEARCH before
     * the value reaches the contact page.
     */
    private String relationType;
    /**
     * Fixed once in the constructor; it is not reloaded when the contact cache changes later.
     */
    private String peerAvatar;
    /**
     * The list read by getItem, getMessage and the quote lookup. It starts as an empty list that
     * is separate from the data given to the base adapter, so setMessages must be called with the
     * list the rows show before positions line up.
     */
    private List<MessageObj> messages = new LinkedList<MessageObj>();
    private RecyclerView recyclerView;
    /**
     * Kept as a field, but bindDialogExtras builds a new listener for each quote row instead of
     * reusing this one.
     */
    private QuoteClickListener quoteClickListener;

    /**
     * Fired by every long-pressable part of a dialog row, and the row reports the long press as
     * handled.
     */
    public interface LongClickListener {

        void onMessageLongClick(MessageObj message);
    }

    public interface DareListener {

        void onDare(MessageObj message);
    }

    public interface ChoiceClickListener {

        void onChoiceClick(MessageObj message, int clickContent);
    }

    public interface NoticeClickListener {

        void onNoticeClick(MessageObj message);
    }

    /**
     * Called from the two links on an isolated-anchor notice, which marks a gap in the loaded
     * history.
     */
    public interface LoadMoreListener {

        /**
         * serveTime is the serve time of the row just above the anchor; adapterPosition is the
         * anchor's own position.
         */
        void loadOlderMessage(long serveTime, int adapterPosition);
        /**
         * serveTime is the serve time of the row just below the anchor, or the current time in
         * milliseconds when the anchor is the last row.
         */
        void loadNewerMessage(long serveTime, int adapterPosition);
    }

    public interface MessageActionListener {

        /**
         * By the time this is called, the message status is already set to sending and the status
         * view has been rebound; it is only reached when the network is available.
         */
        void onResend(MessageObj message);

        void onDelete(MessageObj message);
    }

    /**
     * Order matters: super(data) sets up the base adapter, registerItemTypes must run before any
     * row is created, and the handler is bound to this thread, so the adapter should be built on
     * the thread that owns the RecyclerView.
     */
    public MessageAdapter(List<MessageObj> data, RecyclerView recyclerView, Context context, String selfId, String peerId,
                          ChatMsgController.LikeListener likeListener, View rootView) {
        super(data);
        registerItemTypes();
        this.recyclerView = recyclerView;
        this.context = context;
        handler = new MessageHandler(this);
        this.peerId = peerId;
        this.selfId = selfId;

        // The chat hands in the contact's figure as selfId and the user's own figure as peerId.
        Contact contact = ContactCache.getInstance().getContact(peerId, selfId);
        // An empty string when no contact is cached; a contact without a picture gives null. The
        // image load below shows the placeholder for either.
        peerAvatar = contact != null ? contact.getAvatar() : "";
        // bindDialogExtras gives each quote row its own listener, holding that row's message and
        // list.
        quoteClickListener = new QuoteClickListener();
        // Context is cast to Activity here, so constructing with any other Context throws
        // ClassCastException.
        ChatMsgController.getInstance().init((Activity)context, peerId,
                selfId, this, likeListener, rootView);
        // Each construction queues one contact sync for this peer and self pair.
        requestContactSync();
    }

    /**
     * Public so callers can queue another sync for the same pair; every call adds a new task to
     * the shared queue.
     */
    public void requestContactSync() {
        TaskQueue.getInstance().add(new ContactSyncTask(peerId, selfId));
    }

    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setDareListener(DareListener dareListener) {
        this.dareListener = dareListener;
    }

    public void setChoiceListener(ChoiceClickListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    public void setNoticeListener(NoticeClickListener noticeListener) {
        this.noticeListener = noticeListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setMessageActionListener(MessageActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Replaces the reference, not the contents; later changes the caller makes to the list are
     * seen directly by getMessage and the quote lookup.
     */
    public void setMessages(List<MessageObj> messages) {
        this.messages = messages;
    }

    /**
     * Null and empty values both fall back to the SEARCH relation name, so the contact page never
     * gets an empty relation type from here.
     */
    public void setRelationType(String relationType) {
        this.relationType = TextUtils.isEmpty(relationType) ? RelationEstablishType.SEARCH.name() : relationType;
    }

    public List<MessageObj> getMessages() {
        return messages;
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to size minus 1; for the default LinkedList, get
     * walks the list, so each lookup costs time proportional to the index.
     */
    public MessageObj getMessage(int position) {
        return messages.get(position);
    }

    /**
     * Returns the RecyclerView passed to the constructor; the handler uses it for scrolling.
     */
    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Coalesces requests: while a refresh is still queued, further calls add nothing, so a burst
     * of ten calls costs one notifyDataSetChanged.
     */
    public void scheduleDataRefresh() {
        if (!handler.hasMessages(MessageHandler.DATA_REFRESH)) {
            handler.sendMessage(handler.obtainMessage(MessageHandler.DATA_REFRESH));
        }
    }

    /**
     * Not coalesced; each call queues its own notifyItemChanged for that index.
     */
    public void scheduleItemChanged(int index) {
        Message msg = handler.obtainMessage(MessageHandler.ITEM_CHANGED);
        msg.arg1 = index;
        handler.sendMessage(msg);
    }

    /**
     * Posts the same ITEM_CHANGED code as scheduleItemChanged, with the progress attached as the
     * message object; the row at index is redrawn through notifyItemChanged.
     */
    public void scheduleProgress(int index, double progress) {
        Message msg = handler.obtainMessage(MessageHandler.ITEM_CHANGED);
        msg.arg1 = index;
        msg.obj = progress;
        handler.sendMessage(msg);
    }

    /**
     * The handler uses smoothScrollToPosition, so the list animates to the row.
     */
    public void scheduleScrollTo(int pos) {
        Message msg = handler.obtainMessage(MessageHandler.ITEM_SCROLL_TO);
        msg.arg1 = pos;
        handler.sendMessage(msg);
    }

    /**
     * The cache entry is dropped at once, before the posted removal runs, so the cache changes
     * before the list does. The key is peerId followed directly by selfId; for example "p1" and
     * "s1" give "p1s1".
     */
    public void scheduleRemove(String messageId) {
        ChatCache.getInstance().getConversation(peerId + selfId).removeMessage(messageId);

        Message msg = handler.obtainMessage(MessageHandler.ITEM_REMOVE);
        msg.obj = messageId;
        handler.sendMessage(msg);
    }

    /**
     * true queues HANDLE_SCROLL, which refreshes and then jumps to the last row; false queues
     * HANDLE_SCROLL_NEW, which only scrolls. Each kind is skipped while one of the same kind is
     * still queued.
     */
    public void scheduleScroll(boolean isScroll) {
        if(isScroll && !handler.hasMessages(MessageHandler.HANDLE_SCROLL)){
            handler.sendMessage(handler.obtainMessage(MessageHandler.HANDLE_SCROLL));
        }else if(!isScroll && !handler.hasMessages(MessageHandler.HANDLE_SCROLL_NEW)){
            handler.sendMessage(handler.obtainMessage(MessageHandler.HANDLE_SCROLL_NEW));
        }
    }

    /**
     * The base adapter creates every holder through this method, which is what lets convert and
     * the bind methods cast to MessageViewHolder.
     */
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new MessageViewHolder(view);
    }

    /**
     * The base adapter calls this to bind each row; items must be MessageObj instances, or the
     * cast throws.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMessage((MessageViewHolder) helper, (MessageObj) item);
    }

    /**
     * Rows are read from the messages field rather than from the data given to the base adapter.
     */
    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    /**
     * Each view type is the int value of a MessageType, so bindContentByType can convert the
     * holder's view type back with MessageType.valueOf.
     */
    private void registerItemTypes() {
        addItemType(MESSAGE_TYPE_SENT_TXT.value(), R.layout.msg_common_sent);
        addItemType(MESSAGE_TYPE_RECV_TXT.value(), R.layout.msg_common_received);
        addItemType(MESSAGE_TYPE_SENT_IMAGE.value(), R.layout.msg_picture_sent);
        addItemType(MESSAGE_TYPE_RECV_IMAGE.value(), R.layout.msg_picture_received);
        addItemType(MESSAGE_TYPE_SENT_AUDIO.value(), R.layout.msg_voice_sent);
        addItemType(MESSAGE_TYPE_RECV_AUDIO.value(), R.layout.msg_voice_received);
        addItemType(MESSAGE_TYPE_SENT_NAMECARD.value(), R.layout.msg_idcard_sent);
        addItemType(MESSAGE_TYPE_RECV_NAMECARD.value(), R.layout.msg_idcard_received);
        addItemType(MESSAGE_TYPE_SENT_WEB_PAGE.value(), R.layout.msg_web_page_sent);
        addItemType(MESSAGE_TYPE_RECV_WEB_PAGE.value(), R.layout.msg_web_page_received);
        addItemType(MESSAGE_TYPE_SENT_VOTE.value(), R.layout.msg_vote_send);
        addItemType(MESSAGE_TYPE_RECV_VOTE.value(), R.layout.msg_vote_received);
        addItemType(MESSAGE_TYPE_SENT_TODO.value(), R.layout.msg_todo_sent);
        addItemType(MESSAGE_TYPE_RECV_TODO.value(), R.layout.msg_todo_received);
        addItemType(MESSAGE_TYPE_SENT_FILE.value(), R.layout.msg_file_sent);
        addItemType(MESSAGE_TYPE_RECV_FILE.value(), R.layout.msg_file_received);
        addItemType(MESSAGE_TYPE_SENT_CHOICE.value(), R.layout.msg_choice_sent);
        addItemType(MESSAGE_TYPE_RECV_CHOICE.value(), R.layout.msg_choice_received);
        addItemType(MESSAGE_TYPE_SENT_VIDEO.value(), R.layout.msg_video_sent);
        addItemType(MESSAGE_TYPE_RECV_VIDEO.value(), R.layout.msg_video_received);
        addItemType(MESSAGE_TYPE_SENT_LECTURE.value(), R.layout.msg_lecture_sent);
        addItemType(MESSAGE_TYPE_RECV_LECTURE.value(), R.layout.msg_lecture_received);
        addItemType(MESSAGE_TYPE_RECV_MATH.value(), R.layout.msg_math_receuved);
        addItemType(MESSAGE_TYPE_SEND_MATH.value(), R.layout.msg_math_send);
        // notice message
        addItemType(MESSAGE_TYPE_SENT_SYS.value(), R.layout.msg_notice_received);
        addItemType(MESSAGE_TYPE_RECV_SYS.value(), R.layout.msg_notice_received);
    }

    /**
     * initViews must run first because every later step reads the holder fields it fills; those
     * fields are overwritten for each bind, so a recycled holder does not keep views from its
     * previous row.
     */
    protected void bindMessage(final MessageViewHolder holder, MessageObj messageObj) {
        initViews(messageObj, holder);
        if (messageObj != null) {
            // Fresh listener objects are made for each bind, and each one holds this row's
            // message.
            MessageLongClickListener longClickListener = new MessageLongClickListener(messageObj);
            MessageClickListener clickListener = new MessageClickListener(context, messageObj, peerId);
            AvatarClickListener avatarClickListener = new AvatarClickListener(messageObj);
            DareClickListener dareClickListener = new DareClickListener(messageObj);

            // The adapter position is passed on so the audio binder knows which row it is drawing.
            bindContentByType(holder, messageObj, holder.getAdapterPosition());

            bindTime(holder, messageObj);

            bindClickListeners(messageObj, holder, clickListener, avatarClickListener, longClickListener, dareClickListener);

            // The system branch is chosen by view type and the dialog branch by protocol message
            // type, so a sent system row goes to neither branch.
            if (holder.getItemViewType() == MESSAGE_TYPE_RECV_SYS.value()) {
                // 系统消息
                bindNotice(holder, messageObj);
            } else if (messageObj.messageType == Protocol.MessageType.DIALOG_MSG) {
                // 用户消息
                bindDialogExtras(holder, messageObj);
            }
        }
    }

    // 用户消息
    private void bindDialogExtras(MessageViewHolder holder, MessageObj messageObj) {
        // Dialog rows only: the dialog part of the message must be present here.
        DialogMessageObj dialogMessageObj = messageObj.dialogMessageObj;

        bindSender(holder, messageObj);

        // 阅后即焚
        if (messageObj.isPrivate()) {
            // The countdown shows the share of lifetime already used; for example, a 60 second
            // life with 15 seconds left gives timeRate 25 and progress 75. Expired or non-private
            // messages hide it.
            if (!messageObj.isExpired()) {
                holder.circleProgressView.setVisibility(View.VISIBLE);
                double timeRate = messageObj.getLeftLifeTime() * 100d / messageObj.getLifeTime() ;
                holder.circleProgressView.setProgress(100 - (int) timeRate);
            } else {
                holder.circleProgressView.setVisibility(View.GONE);
            }
        } else {
            holder.circleProgressView.setVisibility(View.GONE);
        }

        // 引用
        if (dialogMessageObj.messageEntity().isQuote() && holder.rlReplyToMessage != null) {
            QuoteClickListener rowQuoteListener = new QuoteClickListener();
            rowQuoteListener.setMessage(messageObj, messages);
            holder.rlReplyToMessage.setOnClickListener(rowQuoteListener);
        }
    }

    // 系统消息
    private void bindNotice(MessageViewHolder holder, final MessageObj message) {
        // When there is no notice or its text is empty, the method returns and the text view keeps
        // what bindNoticeMessage set.
        NoticeMessageObj noticeMessageObj = message.noticeMessageObj;
        if (noticeMessageObj == null || TextUtils.isEmpty(noticeMessageObj.noticeContent)) {
            return;
        }
        // 身份切换提示中的"显示历史消息"可点击
        if (noticeMessageObj.noticeType.equals(Protocol.NoticeType.FIGURE_SWITCH.name())) {
            // The clickable range runs from where the show-history string first appears in the
            // notice text to that position plus the string's length.
            int index = noticeMessageObj.noticeContent.indexOf(context.getString(R.string.show_history_message));
            int lenght = context.getString(R.string.show_history_message).length();
            SpanUtils.setClickableSpan(holder.tvSysMsg, noticeMessageObj.noticeContent, index, index + lenght,
                    context.getResources().getColor(R.color.reply_to_send_txt),
                    new SpanUtils.OnSpanClickListener() {

                        @Override
                        public void onClick(View view) {
                            noticeListener.onNoticeClick(message);
                        }

                    }
            );
        }
    }

    /**
     * Direction 0 loads the avatar from the contact cache figure for peerId; every other direction
     * uses the peerAvatar fixed in the constructor.
     */
    private void bindSender(MessageViewHolder holder, MessageObj messageObj) {
        String senderNickName = messageObj.dialogMessageObj.messageEntity().getNickName();
        int direct = messageObj.dialogMessageObj.getMsgDirect();

        if (holder.ivHead != null) {
            // The tag is always peerAvatar, whichever image is loaded below.
            holder.ivHead.setTag(peerAvatar);
            if (direct == 0) {
                if (!TextUtils.isEmpty(peerId)) {
                    FigureMode figureMode = ContactCache.getInstance().getFigure(peerId);
                    if (figureMode != null) {
                        // Nothing is loaded when peerId is empty or the cache has no figure for
                        // it.
                        ImageUtils.loadDraweeWithPlaceholder((Activity)context, holder.ivHead, figureMode.getAvatarUrl(), R.drawable.default_avatar);
                    }
                }
            } else {
                ImageUtils.loadDraweeWithPlaceholder((Activity)context, holder.ivHead, peerAvatar, R.drawable.default_avatar);
            }
            // A null nickname becomes an empty string, so the recycled text is cleared.
            holder.tvUserId.setText(senderNickName != null ? senderNickName : "");

            holder.tvUserId.setSingleLine(true);
            holder.tvUserId.setEllipsize(TextUtils.TruncateAt.END);
            // The name is limited to one line about six ems wide and cut at the end with an
            // ellipsis.
            holder.tvUserId.setMaxEms(6);

        }
    }

    private void bindTime(MessageViewHolder holder, MessageObj messageObj) {
        TextView tvTime = holder.time;
        if (tvTime != null) {
            // Rows whose layout has no time view skip this method entirely.
            final boolean shouldHeader = needsTimeHeader(holder.getAdapterPosition(), messageObj);

            if (shouldHeader) {
                // Stays 0 when the message is neither a notice nor a dialog message.
                long time = 0L;
                if (messageObj.messageType == Protocol.MessageType.NOTICE_MSG) {
                    time = messageObj.noticeMessageObj.time;
                } else if (messageObj.messageType == Protocol.MessageType.DIALOG_MSG) {
                    time = messageObj.dialogMessageObj.messageEntity().getTime();
                }
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText(DateUtils.formatTime(time));
            } else {
                tvTime.setVisibility(View.GONE);
            }
        }
    }

    // 与上一条消息间隔至少5分钟时显示时间
    private boolean needsTimeHeader(int position, MessageObj messageObj) {
        int lastPosition = position - 1;
        // The first row never shows a header, even though it has no row above it.
        if (position == 0) {
            return false;
        }
        // A holder with no adapter position reports -1, which gives a lastPosition of -2 and so
        // always shows the header.
        if ((lastPosition < 0) || (lastPosition >= getItemCount())) {
            return true;
        }
        MessageObj lastMessage = getMessage(lastPosition);
        // Notices use their own time field; any other type is read through the dialog entity.
        long lastMessageTime = lastMessage.messageType.equals(Protocol.MessageType.DIALOG_MSG) ? lastMessage.dialogMessageObj.messageEntity().getTime() : lastMessage.noticeMessageObj.time;
        long time = messageObj.messageType.equals(Protocol.MessageType.DIALOG_MSG) ? messageObj.dialogMessageObj.messageEntity().getTime() : messageObj.noticeMessageObj.time;
        // 300000 ms is five minutes. For example, times 1000000 and 1300000 are exactly 300000
        // apart and show a header, while 1299999 would not.
        return (time - lastMessageTime) >= 300000L;
    }

    /**
     * Each case hands the holder to one ChatMsgController binder, and some cases choose a binder
     * by content type.
     */
    private void bindContentByType(MessageViewHolder holder, MessageObj messageObj, int position) {
        try {
            // Assumes every view type registered in registerItemTypes maps back to a MessageType;
            // a type that does not convert ends up in the catch below.
            MessageType type = MessageType.valueOf(holder.getItemViewType());
            switch (type) {
                case MESSAGE_TYPE_SENT_TXT:
                case MESSAGE_TYPE_RECV_TXT:
                    // Text rows with an unrecognized content type are drawn as unknown messages
                    // instead of as text.
                    if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.UNRECOGNIZED) {
                        ChatMsgController.getInstance().bindUnknownMessage(holder, messageObj);
                    } else {
                        // Text binding gets its own click and long-click listeners, separate from
                        // those wired in bindClickListeners.
                        ChatMsgController.getInstance().bindTextMessage(holder, messageObj,
                                new MessageClickListener(context, messageObj, peerId),
                                new MessageLongClickListener(messageObj));
                    }
                    break;
                case MESSAGE_TYPE_SENT_IMAGE:
                case MESSAGE_TYPE_RECV_IMAGE:
                    // Image rows whose content is not IMAGE are drawn as emoticons.
                    if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.IMAGE) {
                        ChatMsgController.getInstance().bindImageMessage(holder, messageObj);
                    } else {
                        ChatMsgController.getInstance().bindEmoticonMessage(holder, messageObj);
                    }
                    break;
                case MESSAGE_TYPE_RECV_MATH:
                case MESSAGE_TYPE_SEND_MATH:
                    ChatMsgController.getInstance().bindMathMessage(holder, messageObj);
                    break;
                case MESSAGE_TYPE_SENT_AUDIO:
                case MESSAGE_TYPE_RECV_AUDIO:
                    ChatMsgController.getInstance().bindAudioMessage(holder, messageObj, position);
                    break;
                case MESSAGE_TYPE_SENT_NAMECARD:
                case MESSAGE_TYPE_RECV_NAMECARD:
                    ChatMsgController.getInstance().bindIdCardMessage(holder, messageObj);
                    break;
                case MESSAGE_TYPE_SENT_VOTE:
                case MESSAGE_TYPE_RECV_VOTE:
                    ChatMsgController.getInstance().bindVoteMessage(holder, messageObj);
                    break;
                case MESSAGE_TYPE_SENT_WEB_PAGE:
                case MESSAGE_TYPE_RECV_WEB_PAGE:
                    // Web-page rows with WEB_PAGE content are drawn as news; any other content in
                    // that layout is drawn as a topic.
                    if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.WEB_PAGE) {
                        ChatMsgController.getInstance().bindNewsMessage(holder, messageObj);
                    } else {
                        ChatMsgController.getInstance().bindTopicMessage(holder, messageObj);
                    }
                    break;
                case MESSAGE_TYPE_SENT_TODO:
                case MESSAGE_TYPE_RECV_TODO:
                    ChatMsgController.getInstance().bindTodoMessage(holder, messageObj);
                    break;
                case MESSAGE_TYPE_SENT_FILE:
                case MESSAGE_TYPE_RECV_FILE:
                    ChatMsgController.getInstance().bindFileMessage(holder, messageObj);
                    break;
                case MESSAGE_TYPE_SENT_CHOICE:
                case MESSAGE_TYPE_RECV_CHOICE:
                    ChatMsgController.getInstance().bindChoiceMessage(holder, messageObj);
                    break;
                case MESSAGE_TYPE_SENT_VIDEO:
                case MESSAGE_TYPE_RECV_VIDEO:
                    ChatMsgController.getInstance().bindVideoMessage(holder, messageObj);
                    break;
                case MESSAGE_TYPE_RECV_SYS:
                case MESSAGE_TYPE_SENT_SYS:
                    // Only the notice part of the message is passed, so the notice binder never
                    // sees dialog fields.
                    ChatMsgController.getInstance().bindNoticeMessage(holder, messageObj.noticeMessageObj);
                    break;
                case MESSAGE_TYPE_SENT_LECTURE:
                case MESSAGE_TYPE_RECV_LECTURE:
                    ChatMsgController.getInstance().bindContinuityMessage(holder, messageObj);
                    break;
                // Types without a case here fall back to the unknown-message binder.
                default:
                    ChatMsgController.getInstance().bindUnknownMessage(holder, messageObj);
                    break;
            }
        } catch (Exception e) {
            // Any failure is printed and logged, so one bad message leaves its row partly bound
            // instead of ending the bind pass.
            e.printStackTrace();
            Logger2.error("ChatMessageAdapter", "handlerItemByType fail!" + e);
        }
    }

    // 内容绑定监听器
    private void bindClickListeners(MessageObj messageObj, final MessageViewHolder holder, MessageClickListener messageClickListener,
                                    AvatarClickListener avatarClickListener, MessageLongClickListener longClickListener,
                                    DareClickListener dareClickListener) {
        // Listeners go on the views that initViews looked up for the same content type; when a
        // view is missing, the resulting exception is logged and the rest of the wiring is
        // skipped.
        try {
            if (messageObj.messageType == Protocol.MessageType.DIALOG_MSG) {
                holder.ivHead.setOnClickListener(avatarClickListener);

                // Every dialog row gets the retry and delete popup, whatever its content type.
                bindRefreshClick(holder, messageObj);

                if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.TEXT) {
                    holder.ivBigEmoji.setOnLongClickListener(longClickListener);
                    holder.rlMainMessage.setOnClickListener(messageClickListener);
                    holder.rlMainMessage.setOnLongClickListener(longClickListener);
                } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.IMAGE) {
                    holder.chatImageView.setOnLongClickListener(longClickListener);
                    holder.chatImageView.setOnClickListener(messageClickListener);
                } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.AUDIO) {
                    holder.rlAudioMain.setOnLongClickListener(longClickListener);
                    holder.rlAudioMain.setOnClickListener(messageClickListener);
                } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.NAMECARD) {
                    holder.rlCard.setOnLongClickListener(longClickListener);
                    holder.rlCard.setOnClickListener(messageClickListener);
                } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.VOTE) {
                    holder.llChatContent.setOnLongClickListener(longClickListener);
                    holder.llChatContent.setOnClickListener(messageClickListener);
                } else if ((messageObj.dialogMessageObj.contentType == Protocol.ContentType.GOODS) ||
                        (messageObj.dialogMessageObj.contentType == Protocol.ContentType.WEB_PAGE) ||
                        (messageObj.dialogMessageObj.contentType == Protocol.ContentType.TOPIC)) {
                    holder.llChatContent.setOnLongClickListener(longClickListener);
                    holder.llChatContent.setOnClickListener(messageClickListener);
                    holder.linVideoPage.setOnLongClickListener(longClickListener);
                    holder.linVideoPage.setOnClickListener(messageClickListener);
                } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.EMOTICON) {
                    holder.chatImageView.setTag(messageObj.dialogMessageObj.emoticonMessageEntity.localFilePath);
                    holder.chatImageView.setOnLongClickListener(longClickListener);
                    holder.chatImageView.setOnClickListener(messageClickListener);
                } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.TODO) {
                    holder.rlMainMessage.setOnClickListener(messageClickListener);
                    holder.rlMainMessage.setOnLongClickListener(longClickListener);
                } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.CHOICE) {
                    holder.rlChoiceContent.setOnClickListener(messageClickListener);
                    holder.rlChoiceContent.setOnLongClickListener(longClickListener);
                    holder.btnChoiceDare.setOnClickListener(dareClickListener);
                    // One listener per child of the truth list, each holding its own index; for
                    // example, with three children, taps report indexes 0, 1 and 2.
                    for (int i = 0; i < holder.llChoiceTruth.getChildCount(); i++) {
                        ChoiceTruthClickListener choiceTruthClickListener = new ChoiceTruthClickListener(messageObj, i);
                        holder.llChoiceTruth.getChildAt(i).setOnClickListener(choiceTruthClickListener);
                    }
                } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.FILE) {
                    holder.rlMainFile.setOnClickListener(messageClickListener);
                    holder.rlMainFile.setOnLongClickListener(longClickListener);
                } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.VIDEO) {
                    holder.chatImageView.setOnLongClickListener(longClickListener);
                    holder.chatImageView.setOnClickListener(messageClickListener);
                } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.CONTINUITY) {
                    holder.llChatContent.setOnLongClickListener(longClickListener);
                    holder.llChatContent.setOnClickListener(messageClickListener);
                } else if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.FORMULA) {
                    holder.mathView.setOnLongClickListener(longClickListener);
                    holder.mathView.setOnClickListener(messageClickListener);
                } else {
                    // Content types without a branch get no click handling, and their main block
                    // is made neither clickable nor long-clickable.
                    holder.rlMainMessage.setClickable(false);
                    holder.rlMainMessage.setLongClickable(false);
                }
            } else if (messageObj.messageType == Protocol.MessageType.NOTICE_MSG && TextUtils.equals(messageObj.noticeMessageObj.noticeType, "ISOLATED_ANCHOR")) {
                holder.tvPullDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, not at bind time, so it reflects rows
                        // that were added or removed after binding.
                        final int position = holder.getAdapterPosition();
                           holder.tvIsolatedMessage.setText(R.string.tip_message_loading);
                           Drawable drawable= context.getResources().getDrawable(R.drawable.common_loading3);
                           // setCompoundDrawables uses the drawable's bounds as they are, so the
                           // bounds are set to its intrinsic size first.
                           drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                           holder.tvIsolatedMessage.setCompoundDrawables(drawable, null, null, null);
                        // Older history is loaded from the serve time of the row just above the
                        // anchor.
                        long serveTime = getMessages().get(position - 1).getServeTime();
                        loadMoreListener.loadOlderMessage(serveTime, position);
                    }
                });

                holder.tvPullUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int position = holder.getAdapterPosition();
                        holder.tvIsolatedMessage.setText(R.string.tip_message_loading);
                        Drawable drawable= context.getResources().getDrawable(R.drawable.common_loading3);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        holder.tvIsolatedMessage.setCompoundDrawables(drawable, null, null, null);
                        // When the anchor is the last message, the current time is used; otherwise
                        // the serve time of the next row is used.
                        long serveTime = position == getMessages().size() - 1 ? System.currentTimeMillis()
                                : getMessages().get(position + 1).getServeTime();
                        loadMoreListener.loadNewerMessage(serveTime, position);
                    }
                });
            }
        } catch (Exception e) {
            // Failures are logged, and listeners wired before the failure stay in place.
            Logger2.error("ChatMessageAdapter", "initHolderListener fail! ->e = " + e);
        }
    }

    // bind message fail view
    private void bindRefreshClick(final MessageViewHolder holder, final MessageObj message) {
        // The popup opens anchored to the status icon and lists resend first, then delete.
        if (holder.ivRefresh != null) {
            holder.ivRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be a BaseActivity for the popup to be built.
                    final BottomMenuPopup popup = new BottomMenuPopup(
                            (BaseActivity) context, new String[] {
                                    context.getString(R.string.resend_message),
                                    context.getString(R.string.delete)
                            });
                    popup.show(holder.ivRefresh);
                    popup.setItemClickListener(new BottomMenuPopup.MenuItemListener() {

                        @Override
                        public void onItemSelected(View view, int position, String data) {
                            popup.dismiss();

                            // The chosen item is matched by comparing its label with the string
                            // resources, so the menu labels and these checks must use the same
                            // strings.
                            if (data.equals(context.getString(R.string.resend_message))) {
                                // Without a network the resend choice does nothing; the status is
                                // not changed and no callback is made.
                                if (NetworkUtils.isNetworkAvailable(context)) {
                                    message.setMsgStatus(MessageState.MSG_STATUS_SENDING.getValue());
                                    ChatMsgController.getInstance().bindMessageStatus(holder, message);
                                    actionListener.onResend(message);
                                }
                            } else if (data.equals(context.getString(R.string.delete))) {
                                actionListener.onDelete(message);

                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Looks up the views of this row's layout and stores them on the holder, choosing which ones
     * by message and content type; several branches also store a value in a view's tag for the
     * binders and listeners to read.
     */
    private void initViews(MessageObj messageObj, MessageViewHolder holder) {
        try {
            holder.itemMessage = (LinearLayout) holder.getView(R.id.item_message);
            holder.time = (TextView) holder.getView(R.id.tv_item_time);
            // Notice rows only need the system text and the isolated-anchor views; every other row
            // is treated as a dialog row.
            if (messageObj.messageType == Protocol.MessageType.NOTICE_MSG) {
                holder.tvSysMsg = (TextView) holder.getView(R.id.tv_sys_msg);
                holder.tvIsolatedMessage = (TextView) holder.getView(R.id.tv_isolated_message);
                holder.rlIsolatedMessage = (RelativeLayout) holder.getView(R.id.rl_isolated_message);
                holder.tvPullDown = (TextView) holder.getView(R.id.tv_pull_down);
                holder.tvPullUp = (TextView) holder.getView(R.id.tv_pull_up);
            } else {
                holder.ivHead = (SimpleDraweeView) holder.getView(R.id.iv_sender_head);
                holder.tvUserId = (TextView) holder.getView(R.id.tv_user_name);
                holder.circleProgressView = (CircleProgressView) holder.getView(R.id.iv_countdown);
                holder.ivRefresh = (ImageView) holder.getView(R.id.msg_status);
                // The content type picks which ids to look up; each id must exist in the layout
                // that registerItemTypes set for the matching view type.
                switch (messageObj.dialogMessageObj.contentType) {

                    case TEXT:
                        holder.pb = (ProgressBar) holder.getView(R.id.pb_sending);
                        holder.tvMainText = (TextView) holder.getView(R.id.tv_chatcontent);
                        holder.ivBigEmoji = (SimpleDraweeView) holder.getView(R.id.iv_big_emoji);
                        holder.rlMainMessage = (RelativeLayout) holder.getView(R.id.rl_main_message);
                        holder.rlReplyToEmoji = (RelativeLayout) holder.getView(R.id.rl_reply_to_big_emoji);
                        // The text content is kept in the main block's tag.
                        holder.rlMainMessage.setTag(messageObj.dialogMessageObj.textMessageEntity.contentValue);
                        holder.ivEditedLabel = (ImageView) holder.getView(R.id.iv_msg_edited_label);
                        // Sets up the views for replies to a large emoji; this step is only done
                        // for text rows.
                        new MessageExtras(context).initReplyEmojiViews(holder);
                        break;
                    case IMAGE:
                        holder.chatImageView = (SimpleDraweeView) holder.getView(R.id.iv_sendPicture);
                        holder.rlPicture = (RelativeLayout) holder.getView(R.id.rl_picture);
                        holder.rlMainPic = (RelativeLayout) holder.getView(R.id.rl_main_pic);
                        holder.pb = (ProgressBar) holder.getView(R.id.pb_sending);
                        holder.ivEditedLabel = (ImageView) holder.getView(R.id.iv_msg_edited_label);
                        // The local image path is kept in the image view's tag.
                        holder.chatImageView.setTag(messageObj.dialogMessageObj.imageMessageEntity.localFilePath);
                        break;
                    case EMOTICON:
                        holder.chatImageView = (SimpleDraweeView) holder.getView(R.id.iv_sendPicture);
                        holder.rlMainPic = (RelativeLayout) holder.getView(R.id.rl_main_pic);
                        holder.rlPicture = (RelativeLayout) holder.getView(R.id.rl_picture);
                        holder.pb = (ProgressBar) holder.getView(R.id.pb_sending);
                        holder.chatImageView.setTag(messageObj.dialogMessageObj.emoticonMessageEntity.localFilePath);
                        break;
                    case AUDIO:
                        holder.rlAudioMain = (RelativeLayout) holder.getView(R.id.rl_voice);
                        holder.iv = (ImageView) holder.getView(R.id.iv_voice);
                        holder.waveformView = (SeekBarWaveformView) holder.getView(R.id.wv_wave);
                        holder.tvMainText = (TextView) holder.getView(R.id.tv_length);
                        holder.ivReadStatus = (ImageView) holder.getView(R.id.iv_unread_voice);
                        holder.rlAudioOriginal = (RelativeLayout) holder.getView(R.id.voice_layout);
                        holder.ivEditedLabel = (ImageView) holder.getView(R.id.iv_msg_edited_label);
                        holder.pb = (ProgressBar) holder.getView(R.id.pb_sending);

                        holder.rlAudioMainReply = (RelativeLayout) holder.getView(R.id.rl_voice_reply);
                        holder.ivReplyToAudio = (ImageView) holder.getView(R.id.iv_voice_reply);
                        holder.waveformViewReply = (SeekBarWaveformView) holder.getView(R.id.wv_wave_reply);
                        holder.tvReplyToAudioLength = (TextView) holder.getView(R.id.tv_length_reply);
                        holder.ivReadStatusReply = (ImageView) holder.getView(R.id.iv_unread_voice_reply);
                        holder.rlReplyToAudio = (RelativeLayout) holder.getView(R.id.voice_layout_reply);
                        holder.ivEditedLabelReply = (ImageView) holder.getView(R.id.iv_msg_edited_label_reply);
                        break;

                    case NAMECARD:

                        holder.rlCard = (RelativeLayout) holder.getView(R.id.rl_card);
                        holder.pb = (ProgressBar) holder.getView(R.id.pb_sending);
                        holder.cardImage = (SimpleDraweeView) holder.getView(R.id.iv_name_card_avatar);
                        holder.tvMainText = (TextView) holder.getView(R.id.tv_name_card_name);
                        holder.tvSubTitle = (TextView) holder.getView(R.id.tv_name_card_id);
                        holder.cardType = (TextView) holder.getView(R.id.tv_name_card_type);
                        break;
                    case WEB_PAGE:
                    case TOPIC:
                        holder.llChatContent = (RelativeLayout) holder.getView(R.id.ll_chat_content);
                        holder.pb = (ProgressBar) holder.getView(R.id.pb_sending);
                        holder.webPlaceholder = (ImageView) holder.getView(R.id.iv_placeholder);
                        holder.webPageTitle = (TextView) holder.getView(R.id.webTitle);
                        holder.webPageImage = (SimpleDraweeView) holder.getView(R.id.web_page_image);
                        holder.webPageSummary = (TextView) holder.getView(R.id.web_page_summary);
                        holder.linVideoPage = (LinearLayout) holder.getView(R.id.lin_video_page);
                        holder.videoTitle = (TextView) holder.getView(R.id.video_title);
                        holder.videoImage = (SimpleDraweeView) holder.getView(R.id.video_image);
                        holder.tvTopicAuthor = (TextView) holder.getView(R.id.tv_topic_author);
                        holder.ivEditedLabel = (ImageView) holder.getView(R.id.iv_msg_edited_label);
                        holder.ivRedEnvelop = (ImageView) holder.getView(R.id.iv_red_envelop);
                        break;

                    case TODO:
                        holder.tvTodoTip = (ImageView) holder.getView(R.id.iv_todo_tip);
                        holder.pb = (ProgressBar) holder.getView(R.id.pb_sending);
                        holder.tvMainText = (TextView) holder.getView(R.id.tv_chatcontent);
                        holder.rlMainMessage = (RelativeLayout) holder.getView(R.id.rl_main_message);
                        holder.rlMainMessage.setTag(messageObj.dialogMessageObj.todoMessageEntity.text);
                        break;

                    case FILE:
                        holder.rlMainFile = (RelativeLayout) holder.getView(R.id.rl_file);
                        holder.rlLayoutFile = (RelativeLayout) holder.getView(R.id.file_layout);
                        holder.ivFile = (SimpleDraweeView) holder.getView(R.id.iv_file);
                        holder.tvFileTitle = (TextView) holder.getView(R.id.tv_file_title);
                        holder.tvFileSize = (TextView) holder.getView(R.id.tv_file_size);
                        holder.cpbFile = (CircleProgressView) holder.getView(R.id.cpb_file);
                        holder.tvFileStatus = (TextView) holder.getView(R.id.tv_file_status);
                        break;

                    case CHOICE:
                        holder.rlChoiceContent = (RelativeLayout) holder.getView(R.id.rl_choice_content);
                        holder.ivChoiceImage = (SimpleDraweeView) holder.getView(R.id.iv_choice_image);
                        holder.tvChoiceTitle = (TextView) holder.getView(R.id.tv_choice_title);
                        holder.btnChoiceDare = (Button) holder.getView(R.id.btn_choice_dare);
                        holder.llChoiceTruth = (LinearLayout) holder.getView(R.id.ll_choice_truth);
                        break;

                    case VOTE:
                        holder.llChatContent = (RelativeLayout) holder.getView(R.id.ll_vote_content);
                        holder.voteTitle = (TextView) holder.getView(R.id.tv_vote_card_title);
                        holder.voteImg = (SimpleDraweeView) holder.getView(R.id.iv_vote_card);
                        holder.voteStatus = (TextView) holder.getView(R.id.tv_vote_card_status);
                        break;
                    case VIDEO:
                        holder.chatImageView = (SimpleDraweeView) holder.getView(R.id.iv_sendPicture);
                        holder.ivLoading = (ImageView) holder.getView(R.id.iv_loading);
                        holder.ivPlay = (ImageView) holder.getView(R.id.iv_play);
                        holder.rlPicture = (RelativeLayout) holder.getView(R.id.rl_picture);
                        holder.rlMainPic = (RelativeLayout) holder.getView(R.id.rl_main_pic);
                        holder.tvMainText = (TextView) holder.getView(R.id.percentage);
                        holder.pb = (ProgressBar) holder.getView(R.id.progressBar);
                        holder.tvDuration = (TextView) holder.getView(R.id.tv_duration);
                        holder.chatImageView.setTag(messageObj.dialogMessageObj.videoMessageEntity.localPath);
                        holder.circularPB = (CircularProgressBar) holder.getView(R.id.cp_upload_status);
                        // The upload ring is drawn white with a 5 dp stroke and restarts at 0 on
                        // every bind.
                        holder.circularPB.setPrimaryColor(context.getResources().getColor(R.color.white));
                        holder.circularPB.setCircleWidth(DeviceInfoUtil.dp2px(5.0F));
                        holder.circularPB.setProgress(0);
                        // The maximum is the video's size, so progress values must be given in the
                        // same unit as that size.
                        holder.circularPB.setMax(messageObj.dialogMessageObj.videoMessageEntity.size);
                        break;

                    case CONTINUITY:
                        holder.llChatContent = (RelativeLayout) holder.getView(R.id.ll_chat_content);
                        holder.pb = (ProgressBar) holder.getView(R.id.pb_sending);
                        holder.sdvLecture = (SimpleDraweeView) holder.getView(R.id.sdv_lecture);
                        holder.tvLectureTitle = (TextView) holder.getView(R.id.tv_lecture_title);
                        holder.tvLectureTime = (TextView) holder.getView(R.id.tv_lecture_time);
                        holder.tvLectureName = (TextView) holder.getView(R.id.tv_lecture_name);
                        holder.tvLectureCount = (TextView) holder.getView(R.id.tv_lecture_count);

                        break;
                    case FORMULA:
                        holder.mathView = (ImageView) holder.getView(R.id.iv_math);
                        holder.rlPicture = (RelativeLayout) holder.getView(R.id.rl_picture);
                        holder.rlMainPic = (RelativeLayout) holder.getView(R.id.rl_main_pic);
                        holder.pb = (ProgressBar) holder.getView(R.id.pb_sending);
                        holder.ivEditedLabel = (ImageView) holder.getView(R.id.iv_msg_edited_label);
                        // The formula image is tagged with the client message id.
                        holder.mathView.setTag(messageObj.getClientMsgId());
                        break;
                    default:
                        holder.pb = (ProgressBar) holder.getView(R.id.pb_sending);
                        holder.tvMainText = (TextView) holder.getView(R.id.tv_chatcontent);
                        holder.ivBigEmoji = (SimpleDraweeView) holder.getView(R.id.iv_big_emoji);
                        holder.rlMainMessage = (RelativeLayout) holder.getView(R.id.rl_main_message);
                        holder.rlReplyToEmoji = (RelativeLayout) holder.getView(R.id.rl_reply_to_big_emoji);
                        holder.rlMainMessage.setTag(messageObj.dialogMessageObj.textMessageEntity.contentValue);
                        break;
                }
                // 所有类型共有属性
                holder.rlReplyToMessage = (RelativeLayout) holder.getView(R.id.reply_to_msg_layout);
                // New MessageExtras and LikeBinder objects are made on every bind to wire the
                // reply and like views.
                new MessageExtras(context).initReplyViews(holder);
                new LikeBinder(context, holder).bindViews();
            }
        } catch (Exception e) {
            // A failure is printed and logged; the fields set before it keep their new values and
            // the rest keep those of the row last bound.
            e.printStackTrace();
            Logger2.error("ChatMessageAdapter", "initHolder fail! ->e = " + e);
        }
    }

    /**
     * Opens the contact page from an avatar tap, only for messages without a group id.
     */
    private class AvatarClickListener implements View.OnClickListener {

        private MessageObj message;

        AvatarClickListener(MessageObj message) {
            this.message = message;
        }

        @Override
        public void onClick(View view) {
            if (message.dialogMessageObj != null
                    && TextUtils.isEmpty(message.dialogMessageObj.messageEntity().getGroupId())) {
                String figureId = message.dialogMessageObj.messageEntity().getFigureId();
                ContactDetailActivity_.builder(context)
                        .currentFigureId(peerId)
                        .figureId(message.dialogMessageObj.getMsgDirect() == 0 ?
                                peerId : selfId)
                        .relationType(relationType)
                        .start();
            }
        }
    }

    /**
     * Sends a tap on the body of a dialog row to the screen that matches its content type; when
     * the dialog part is missing, the tap does nothing.
     */
    public class MessageClickListener implements View.OnClickListener {

        private Context context;
        private MessageObj message;
        private String peerId;

        /**
         * Stores its own peerId, which the adapter fills with its current peerId when creating the
         * listener; selfId is still read from the adapter.
         */
        MessageClickListener(Context context, MessageObj message, String peerId) {
            this.context = context;
            this.message = message;
            this.peerId = peerId;
        }

        @Override
        public void onClick(View view) {
            if (message.dialogMessageObj != null) {
                // To-do messages open the detail page with the to-do's nickname, its content type
                // as a string, and its text.
                if (message.dialogMessageObj.contentType.equals(Protocol.ContentType.TODO)) {
                    TodoMessageEntity todoMessageEntity = message.dialogMessageObj.todoMessageEntity;
                    MessageDetailActivity_.createIntentBuilder(context).messageObj(message)
                            .nickName(todoMessageEntity.getNickName()).contentType("" + todoMessageEntity.getContentType())
                            .peerId(peerId).content(todoMessageEntity.text).start();
                } else if (message.dialogMessageObj.contentType.equals(Protocol.ContentType.WEB_PAGE)
                        && message.dialogMessageObj.newsMessageEntity.containsVideo == true) {
                    VideoModel videoModel = new VideoModel(null, message);
                    VideoWithRecommendActivity_.intentBuilder(context).videoModel(videoModel).start();
                } else if (message.dialogMessageObj.contentType.equals(Protocol.ContentType.VIDEO)) {
                    VideoMessagePlayActivity_.intentBuilder(context).messageObj(message).figureId(peerId).start();
                } else if (message.dialogMessageObj.contentType.equals(Protocol.ContentType.VOTE)) {
                    // Votes need a non-empty peerId; otherwise the tap is ignored.
                    if (!TextUtils.isEmpty(peerId)) {
                        VoteDetailActivity_.intentBuilder(context)
                                .peerId(peerId)
                                .groupId(message.dialogMessageObj.voteMessageEntity.getGroupId())
                                .voteId(message.dialogMessageObj.voteMessageEntity.voteId).start();
                    }
                } else if (message.dialogMessageObj.contentType.equals(Protocol.ContentType.NAMECARD)) {
                    final IDCardMessageEntity card = message.dialogMessageObj.idCardMessageEntity;
                    if (TextUtils.isEmpty(peerId) && peerId.equals(card.cardFigureId)){
                        return;
                    }
                    // The state update runs on a background executor so the database write stays
                    // off the calling thread; the navigation below does not wait for it.
                    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

                        @Override
                        public void execute() {
                            new DbTableNames().updateState(6, card.getMessageID());
                        }
                    });

                    // A card with a group id opens the group card page; any other card opens the
                    // contact page with the NAME_CARD relation.
                    if (!TextUtils.isEmpty(card.cardGroupId)) {
                        GroupNameCardActivity_.intentBuilder(context).groupId(card.cardGroupId).start();
                    } else {
                        ContactDetailActivity_.builder(context).relationType(RelationEstablishType.NAME_CARD.name()).figureId(card.cardFigureId).start();
                    }
                } else {
                    // The generic detail page is also used for any content type not listed above.
                    MessageDetailActivity_.createIntentBuilder(context).messageObj(message)
                            .selfId(selfId).peerId(peerId).start();
                }
            }
        }
    }

    /**
     * Forwards a long press to the adapter's long-click listener.
     */
    public class MessageLongClickListener implements View.OnLongClickListener {

        private MessageObj message;

        MessageLongClickListener(MessageObj message) {
            this.message = message;
        }

        @Override
        public boolean onLongClick(View view) {
            longClickListener.onMessageLongClick(message);
            // Returning true marks the long press as handled, so Android does not also deliver a
            // click for it.
            return true;
        }
    }

    /**
     * Forwards a tap on a choice row's dare button with the row's message.
     */
    private class DareClickListener implements View.OnClickListener {

        private MessageObj message;

        DareClickListener(MessageObj message) {
            this.message = message;
        }

        @Override
        public void onClick(View view) {
            dareListener.onDare(message);
        }
    }

    /**
     * Forwards a tap on one truth option along with its index in the option list.
     */
    private class ChoiceTruthClickListener implements View.OnClickListener {

        private int index;
        private MessageObj message;

        ChoiceTruthClickListener(MessageObj message, int index) {
            this.message = message;
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            choiceListener.onChoiceClick(message, index);
        }
    }

    /**
     * Handles taps on a quoted block by scrolling to the quoted message when it is loaded, and by
     * fetching it when the local database lacks it.
     */
    private class QuoteClickListener implements View.OnClickListener {

        private MessageObj message;
        private List<MessageObj> messages;

        public void setMessage(MessageObj messageObj, List<MessageObj> messages) {
            message = messageObj;
            this.messages = messages;
        }

        @Override
        public void onClick(View view) {

            // Does nothing for non-dialog or non-quote messages.
            if (message.dialogMessageObj == null || message.dialogMessageObj.messageEntity() == null
                    || !message.dialogMessageObj.messageEntity().isQuote()) {
                return;
            }
            String quoteId = message.dialogMessageObj.messageEntity().getReferencedMessageId();

            // 被应答的消息是否存在当前列表中
            for (int i = 0; i < messages.size(); i++) {
                MessageObj replyToMessageObj = messages.get(i);
                if (replyToMessageObj.dialogMessageObj != null && replyToMessageObj.getMsgId() != null
                        && replyToMessageObj.getMsgId().equals(quoteId)) {
                    // Posts the scroll through the handler rather than scrolling during the click.
                    MessageAdapter.this.scheduleScrollTo(i);
                    break;
                }
            }

            // 被应答的消息不存在本地数据库中则去拉取
            MessageDBHandler messageDBHandler = new MessageDBHandler(mContext);
            if (messageDBHandler.loadMessage(quoteId) == null) {
                MessageDispatcher.fetchMessagesById(new String[] { quoteId }, peerId, context);
            }
        }
    }

    /**
     * Static with only a weak reference to the adapter, so queued messages do not keep a discarded
     * adapter alive; when the adapter has been collected, the message is dropped.
     */
    static class MessageHandler extends Handler {

        /**
         * Each request kind has its own what code, which scheduleDataRefresh and scheduleScroll
         * also use to check for pending duplicates.
         */
        private static final int DATA_REFRESH = 10;
        private static final int ITEM_CHANGED = 11;
        private static final int ITEM_SCROLL_TO = 12;
        private static final int ITEM_REMOVE = 13;
        private static final int HANDLE_SCROLL = 14;
        private static final int HANDLE_SCROLL_NEW = 15;

        WeakReference<MessageAdapter> outerRef;

        MessageHandler(MessageAdapter outer) {
            outerRef = new WeakReference<>(outer);
        }

        @Override
        public void handleMessage(Message msg) {
            final MessageAdapter outer = outerRef.get();
            if (outer == null) {
                return;
            }

            switch (msg.what) {
                case DATA_REFRESH:
                    // Rebinds every row, which also recomputes time headers that depend on
                    // neighboring rows.
                    outer.notifyDataSetChanged();
                    break;

                case ITEM_CHANGED:
                    // The index is the one given when the request was posted; when the list has
                    // changed since then, the refresh hits whatever row is at that index now.
                    outer.notifyItemChanged(msg.arg1);
                    break;

                case ITEM_SCROLL_TO:
                    final int pos = msg.arg1;
                    RecyclerView listView = outer.getRecyclerView();
                    // The same RecyclerView given to the constructor.
                    listView.smoothScrollToPosition(pos);
                    break;

                // Walks backwards so that removals do not shift indices not yet visited. It starts
                // at the second-to-last item: the last item is the chat's footer row, which
                // getItemCount also counts, so every message is checked. Expired messages are
                // removed along with the matching id. Example: with 5 items it checks indices 3 to 0.
                case ITEM_REMOVE:
                    String messageId = (String) msg.obj;
                    int size = outer.getItemCount();
                    if (size > 0) {
                        // 从倒数第二项开始向前移除,最后一项不参与
                        size -= 2;
                        for (int i = size; i >= 0; i--) {
                            MessageObj message = outer.getMessage(i);
                            // A row is removed when its id matches or when it has expired, so one
                            // request can remove several rows; TextUtils.equals also matches two
                            // null ids.
                            if (TextUtils.equals(messageId, message.getMsgId())
                                    || message.isExpired()) {
                                // Uses the base adapter's remove for index i; since indices only
                                // go down, the lower rows still to be visited keep their
                                // positions.
                                outer.remove(i);
                            }
                        }
                    }
                    break;
                case HANDLE_SCROLL:
                    if (outer.getItemCount() > 0) {
                        // The whole list is refreshed first so the last row exists at its new
                        // position before the jump; the layout manager must be a
                        // LinearLayoutManager for the cast.
                        outer.notifyDataSetChanged();
                        ((LinearLayoutManager) (outer.getRecyclerView().getLayoutManager())).scrollToPositionWithOffset(outer.getItemCount() - 1, 0);
                    }
                    break;

                case HANDLE_SCROLL_NEW:
                    if (outer.getItemCount() > 0) {
                        // Only scrolls, with no refresh; scrollToPosition brings the last row into
                        // view, without the offset alignment HANDLE_SCROLL uses.
                        outer.getRecyclerView().getLayoutManager().scrollToPosition(outer.getItemCount() - 1);
                    }
                    break;
            }
        }
    }
}
