/*
 * Displays a group chat's messages in a RecyclerView, giving each MessageObj the layout registered
 * for its item type. Each bind runs in a fixed order: initHolder caches the views the message's
 * content type needs on the MessageViewHolder, bindItemByType hands content rendering to a
 * GroupMessageController, and then listeners, the time separator and the sender header are
 * attached. Taps, long presses, resend/delete, quote and isolated-history loads are passed to
 * listener interfaces that the host screen sets. Refreshes, scrolls and removals are posted as
 * messages to a RefreshHandler, so they run one after another on the thread that built the
 * adapter. Any item that sees ACTION_DOWN sets a shared touched flag.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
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
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.data.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.interaction.MessageDispatcher;
import com.cyvenex.hoho.database.DbTableNames;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.hhnet.longlink.entities.IDCardMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TodoMessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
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
import com.cyvenex.hoho.ui.view.like.LikeBinder;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.hoho.video.videoplayer.model.VideoModel;
import com.cyvenex.mobile.common.log.Logger2;
import com.cyvenex.mobile.common.transport.utils.NetworkUtils;

import org.androidannotations.api.BackgroundExecutor;

import hoho.appserv.common.service.facade.model.GroupMemberDTO;
import hoho.appserv.common.service.facade.model.enums.GroupFigureRole;
import hoho.appserv.common.service.facade.model.enums.RelationEstablishType;
import hoho.message.Protocol;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class GroupMessageAdapter extends BaseMultiItemQuickAdapter {
    /**
     * Holds the rows that positions index into; getItem and every neighbour lookup read this list,
     * not the data list given to the base class. The base class still counts items from its own
     * data, so both lists must hold the same messages in the same order. Being a LinkedList, each
     * get(position) walks the list from one end.
     */
    private List<MessageObj> messages = new LinkedList<>();
    private Context context;
    private String groupId;
    private String ownFigureId;
    /**
     * Created and initialised in the constructor; it renders the content of every row type and is
     * told to unregister its events when the adapter is detached.
     */
    private com.cyvenex.hoho.core.message.GroupMessageController messageBinder;
    private OnContentLongClickListener contentLongClickListener;
    private OnDareListener dareListener;
    private OnChoiceClickListener choiceListener;
    private OnHeadLongClickListener headLongClickListener;
    private OnIsolatedLoadListener isolatedListener;
    private OnMessageActionListener resendListener;
    private OnQuoteClickListener quoteListener;
    private OnCreateTopicListener topicListener;
    private RecyclerView recyclerView;
    /**
     * Set to true by ItemTouchListener on any ACTION_DOWN inside a row. Nothing in this adapter
     * sets it back to false.
     */
    private boolean touched = false;
    private QuoteClickListener quoteClickListener;
    /**
     * Defers refresh, scroll and remove requests so they run in posting order on the handler's
     * looper thread.
     */
    private RefreshHandler handler;

    /**
     * Supplies the MessageViewHolder subclass, which the casts in convert and bindMessage depend
     * on.
     */
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new MessageViewHolder(view);
    }

    /**
     * The base adapter calls this for each bind with the item returned by getItem, so the casts
     * hold as long as getItem returns MessageObj instances from messages.
     */
    @Override
    protected void convert(BaseViewHolder MessageViewHolder, Object MessageObj) {
        bindMessage((MessageViewHolder) MessageViewHolder, (MessageObj) MessageObj);
    }

    /**
     * Routes the base class's item lookup to messages, which makes that list the source for every
     * bound row.
     */
    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public interface OnHeadLongClickListener {
        void onHeadLongClick(MessageObj message);
    }

    public interface OnContentLongClickListener {
        void onContentLongClick(MessageObj message);
    }

    public interface OnDareListener {
        void onDare(MessageObj message);
    }

    public interface OnChoiceClickListener {
        void onChoiceClick(MessageObj message, int position);
    }

    /**
     * Used by the pull buttons on an isolated-anchor notice row. The position passed is the notice
     * row's adapter position at the moment of the tap.
     */
    public interface OnIsolatedLoadListener {
        /**
         * Gets the serve time of the item after the notice, or the current system time when the
         * notice is the last row.
         */
        void onLoadNewer(long time, int position);

        /**
         * Gets the serve time of the item just before the notice.
         */
        void onLoadOlder(long time, int position);
    }

    /**
     * Called from the popup opened by the send-status icon of a dialog message.
     */
    public interface OnMessageActionListener {
        void onResend(MessageObj message);

        void onDelete(MessageObj message);
    }

    public interface OnQuoteClickListener {
        /**
         * Receives the referenced message as loaded from the local group message database. It is
         * not called when that message has to be fetched from the server.
         */
        void onQuoteClick(MessageObj message);
    }

    public interface OnCreateTopicListener {
        /**
         * Fired only by the create-topic button on the subject row, and only when a listener is
         * set.
         */
        void onCreateTopic();
    }

    /**
     * Setup order matters. Item types are registered before any bind, the handler is bound to this
     * adapter, and the controller is initialised with this adapter. context must be an Activity
     * because the controller init casts it to one. data goes only to the base class, so messages
     * stays empty until setMessages is called.
     */
    public GroupMessageAdapter(List<MessageObj> data, RecyclerView recyclerView, Context context, String figureId, String groupId, com.cyvenex.hoho.core.message.GroupMessageController.LikeClickListener likeClickListener, boolean fromGroupChatUi,View
            rootView) {
        super(data);
        registerItemTypes();
        this.recyclerView = recyclerView;
        this.context = context;
        handler = new RefreshHandler(this);
        this.groupId = groupId;
        this.ownFigureId = figureId;
        this.quoteClickListener = new QuoteClickListener();
        messageBinder = new com.cyvenex.hoho.core.message.GroupMessageController();
        messageBinder.init((Activity) context, groupId, figureId, this, likeClickListener, fromGroupChatUi,rootView);
    }

    /**
     * Unregisters the controller's events once the RecyclerView drops this adapter. The
     * controller's init is called only from the constructor, so reattaching the same instance does
     * not register them again.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        messageBinder.unregisterEvents();
    }

    public void setContentLongClickListener(OnContentLongClickListener contentLongClickListener) {
        this.contentLongClickListener = contentLongClickListener;
    }

    public void setDareListener(OnDareListener dareListener) {
        this.dareListener = dareListener;
    }

    public void setChoiceListener(OnChoiceClickListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    public void setHeadLongClickListener(OnHeadLongClickListener headLongClickListener) {
        this.headLongClickListener = headLongClickListener;
    }

    public void setIsolatedListener(OnIsolatedLoadListener isolatedListener) {
        this.isolatedListener = isolatedListener;
    }

    /**
     * Must be set before any send-status popup is used, because the popup calls onResend and
     * onDelete without checking for null.
     */
    public void setResendListener(OnMessageActionListener resendListener) {
        this.resendListener = resendListener;
    }

    public void setQuoteListener(OnQuoteClickListener quoteListener) {
        this.quoteListener = quoteListener;
    }

    public void setTopicListener(OnCreateTopicListener topicListener) {
        this.topicListener = topicListener;
    }

    /**
     * Replaces the list reference without copying it and without notifying. Callers follow this
     * with requestRefresh or requestScroll(true) so rows rebind from the new list.
     */
    public void setMessages(List<MessageObj> messages) {
        this.messages = messages;
    }

    public List<MessageObj> getMessages() {
        return messages;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside messages. This includes -1, which
     * a holder that is no longer in the adapter reports as its position.
     */
    public MessageObj getMessage(int position) {
        return messages.get(position);
    }

    /**
     * Refreshes are merged. If three calls arrive before the handler runs, only one WHAT_REFRESH
     * is queued, so notifyDataSetChanged runs once.
     */
    public void requestRefresh() {
        if (!handler.hasMessages(RefreshHandler.WHAT_REFRESH)) {
            handler.sendMessage(handler.obtainMessage(RefreshHandler.WHAT_REFRESH));
        }
    }

    /**
     * Not merged like refresh. Each call queues its own smooth scroll, and the handler runs them
     * in the order they were posted.
     */
    public void requestScrollTo(final int position) {
        Message msg = handler.obtainMessage(RefreshHandler.WHAT_SCROLL_TO);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    /**
     * Queues a jump, with no animation, that places the item at the top of the list with offset 0.
     */
    public void requestScrollToPosition(final int position) {
        Message msg = handler.obtainMessage(RefreshHandler.WHAT_SCROLL_TO_POS);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    /**
     * The removal happens later on the handler's thread, which compares the id with each message's
     * msgId and removes every match.
     */
    public void removeMessage(String msgServerId) {
        Message msg = handler.obtainMessage(RefreshHandler.WHAT_REMOVE_MSG);
        msg.obj = msgServerId;
        handler.sendMessage(msg);
    }

    /**
     * With refresh true, the adapter rebinds all rows and then jumps to the last item. With false,
     * it only jumps. Each kind is merged separately, so one pending message of each kind can be
     * queued at once.
     */
    public void requestScroll(boolean refresh) {
        if (refresh && !handler.hasMessages(RefreshHandler.WHAT_SCROLL_BOTTOM)) {
            handler.sendMessage(handler.obtainMessage(RefreshHandler.WHAT_SCROLL_BOTTOM));
        } else if (!refresh && !handler.hasMessages(RefreshHandler.WHAT_SCROLL_BOTTOM_ONLY)) {
            handler.sendMessage(handler.obtainMessage(RefreshHandler.WHAT_SCROLL_BOTTOM_ONLY));
        }
    }

    /**
     * Runs the change notification on the UI thread, so background callers can use it. The
     * position is captured when this is called, not when the runnable runs.
     */
    public void notifyItemChangedAt(final int position) {
        AppContextUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(position);
            }

        });
    }

    /**
     * Each sent/received pair shares one layout, and the controller handles the direction
     * differences inside it. The system notice and subject types register only one variant each.
     */
    private void registerItemTypes() {
        /* 注册消息布局 */
        addItemType(MessageType.MESSAGE_TYPE_SENT_TXT.value(), R.layout.item_group_msg_text);
        addItemType(MessageType.MESSAGE_TYPE_RECV_TXT.value(), R.layout.item_group_msg_text);
        addItemType(MessageType.MESSAGE_TYPE_SENT_IMAGE.value(), R.layout.item_group_msg_image);
        addItemType(MessageType.MESSAGE_TYPE_RECV_IMAGE.value(), R.layout.item_group_msg_image);
        addItemType(MessageType.MESSAGE_TYPE_SENT_AUDIO.value(), R.layout.item_group_msg_audio);
        addItemType(MessageType.MESSAGE_TYPE_RECV_AUDIO.value(), R.layout.item_group_msg_audio);
        addItemType(MessageType.MESSAGE_TYPE_SENT_NAMECARD.value(), R.layout.item_group_msg_name_card);
        addItemType(MessageType.MESSAGE_TYPE_RECV_NAMECARD.value(), R.layout.item_group_msg_name_card);
        addItemType(MessageType.MESSAGE_TYPE_SENT_WEB_PAGE.value(), R.layout.item_group_msg_web_page);
        addItemType(MessageType.MESSAGE_TYPE_RECV_WEB_PAGE.value(), R.layout.item_group_msg_web_page);
        addItemType(MessageType.MESSAGE_TYPE_SENT_VOTE.value(), R.layout.item_group_msg_vote);
        addItemType(MessageType.MESSAGE_TYPE_RECV_VOTE.value(), R.layout.item_group_msg_vote);
        addItemType(MessageType.MESSAGE_TYPE_SENT_FILE.value(), R.layout.item_group_msg_file);
        addItemType(MessageType.MESSAGE_TYPE_RECV_FILE.value(), R.layout.item_group_msg_file);
        addItemType(MessageType.MESSAGE_TYPE_SENT_TODO.value(), R.layout.item_group_msg_todo);
        addItemType(MessageType.MESSAGE_TYPE_RECV_TODO.value(), R.layout.item_group_msg_todo);
        addItemType(MessageType.MESSAGE_TYPE_SENT_CHOICE.value(), R.layout.item_group_msg_choice);
        addItemType(MessageType.MESSAGE_TYPE_RECV_CHOICE.value(), R.layout.item_group_msg_choice);
        addItemType(MessageType.MESSAGE_TYPE_SENT_VIDEO.value(), R.layout.item_group_msg_video);
        addItemType(MessageType.MESSAGE_TYPE_RECV_VIDEO.value(), R.layout.item_group_msg_video);
        addItemType(MessageType.MESSAGE_TYPE_RECV_SYS.value(), R.layout.item_group_msg_notice);
        addItemType(MessageType.MESSAGE_TYPE_SUBJECT.value(), R.layout.item_group_msg_subject);
        addItemType(MessageType.MESSAGE_TYPE_SENT_LECTURE.value(), R.layout.item_group_msg_lecture);
        addItemType(MessageType.MESSAGE_TYPE_RECV_LECTURE.value(), R.layout.item_group_msg_lecture);
        addItemType(MessageType.MESSAGE_TYPE_RECV_MATH.value(), R.layout.item_group_msg_math);
        addItemType(MessageType.MESSAGE_TYPE_SEND_MATH.value(), R.layout.item_group_msg_math);
    }

    /**
     * initHolder has to run first because the later steps read the holder fields it fills. The
     * position may be -1 if the holder is not attached to a position. Later steps then treat the
     * row as the first one: the time separator is shown and the avatar is never hidden.
     */
    protected void bindMessage(final MessageViewHolder viewHolder, MessageObj message) {
        initHolder(message, viewHolder);
        int position = viewHolder.getAdapterPosition();
        if (message != null) {
            // One touch listener is shared by every view in the row. Its only effect is to set the
            // adapter's touched flag.
            ItemTouchListener touchListener = new ItemTouchListener();
            bindItemByType(viewHolder, message, position);
            // Subject rows get only the create-topic button. Listeners, the time line and the
            // sender header are skipped for them.
            if (message.getItemType() == MessageType.MESSAGE_TYPE_SUBJECT.value()) {
                bindCreateTopic(touchListener, viewHolder);
            } else {
                ContentLongClickListener contentLongClickListener = new ContentLongClickListener(message);
                bindListeners(message, viewHolder, new ContentClickListener(context, message, groupId), new
                        AvatarClickListener(message), contentLongClickListener, new DareClickListener(message), new
                        HeadLongClickListener
                        (message), touchListener);
                bindTimeLine(viewHolder, message, position);
                // Avatar grouping and the sender name apply only to dialog messages. Notice rows
                // never go through bindHeadVisibility.
                if (message.messageType == Protocol.MessageType.DIALOG_MSG) {
                    bindHeadVisibility(viewHolder, message, position);
                }
            }
        }
    }

    /**
     * The avatar and name are hidden when the item above is a dialog message from the same figure
     * sent within five minutes. For example, messages at 10:00:00 and 10:04:59 give a gap of
     * 299000 ms, which is no more than 300000, so the head is hidden. A second message at 10:05:01
     * gives 301000, so it is shown.
     */
    private void bindHeadVisibility(MessageViewHolder viewHolder, MessageObj message, int
            position) {
        //判断是否需要隐藏头像显示
        boolean hideHead = false;
        if (position > 0) {
            MessageObj prevMessage = getMessage(position - 1);
            if (prevMessage.dialogMessageObj != null) {
                String prevFigureId = prevMessage.dialogMessageObj.messageEntity().getFigureId();
                String figureID = message.dialogMessageObj.messageEntity().getFigureId();
                if (TextUtils.equals(figureID, prevFigureId)) {
                    long prevTime = prevMessage.dialogMessageObj.messageEntity().getTime();
                    long currentTime = message.dialogMessageObj.messageEntity().getTime();
                    // If the current message is older than the previous one, the gap is negative.
                    // A negative gap also passes the check below and hides the head.
                    long durationTime = currentTime - prevTime;
                    //300000 == 5 * 60 * 1000  5分钟时间
                    if (durationTime <= 300000) {
                        hideHead = true;
                    }
                }
            }
        }
        if (hideHead) {
            // INVISIBLE keeps the avatar's space so consecutive bubbles stay aligned. GONE removes
            // the name line entirely.
            viewHolder.ivHead.setVisibility(View.INVISIBLE);
            viewHolder.tvUserId.setVisibility(View.GONE);
        } else {
            bindSenderName(viewHolder, message);
        }
        //打开引用原文
        if (message.dialogMessageObj.messageEntity().isQuote() && viewHolder.rlReplyToMessage != null) {
            // A new listener is made for each row because it holds this row's message, together
            // with the current messages list it searches for the quoted item.
            QuoteClickListener quoteClickListener = new QuoteClickListener();
            quoteClickListener.setQuoteSource(message, messages);
            viewHolder.rlReplyToMessage.setOnClickListener(quoteClickListener);
        }
    }


    /**
     * Builds a grey header that joins the nickname and the formatted message time. Orators and
     * owners get a badge icon between them. The avatar comes from the message entity, or for
     * direction 0 from ContactManager. If the member is not in GroupCache, role becomes an empty
     * string, so the role comparisons below never see null.
     */
    private void bindSenderName(MessageViewHolder viewHolder, MessageObj message) {
        final String avatar = message.dialogMessageObj.messageEntity().getAvatarUrl();
        int msgDirect = message.dialogMessageObj.messageEntity().getMsgDirect();
        String userName = message.dialogMessageObj.messageEntity().getNickName();
        String name = userName;
        // Names longer than 10 characters are cut to their first 9. A 12-character name shows 9
        // characters, and a name of exactly 10 is kept as it is.
        if (name.length() > 10) {
            name = name.substring(0, 9);
        }
        StringBuffer userNameStringBuffer = new StringBuffer(name);
        LocalGroupMemberDTO gm = GroupCache.getInstance().getMember(message.dialogMessageObj.messageEntity()
                .getGroupId(), message
                .dialogMessageObj.messageEntity().getFigureId());
        String role;
        if (gm == null) {
            role = "";
        } else {
            role = gm.getFigureRole();
        }
        Spannable name_text;

        // One grey span covers the whole header, name and time together.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color
                .gray_50));
        if (role.equals(GroupFigureRole.ORATOR.toString()) || role.equals(GroupFigureRole
                .OWNER.toString())) {
            // Three spaces leave room for the badge. For the name "Alice" (length 5), indices 5, 6
            // and 7 are spaces, and the image span below replaces index 6 so one space stays on
            // each side of the badge.
            userNameStringBuffer.append("   ").append(com.cyvenex.hoho.utils.DateUtils.formatMessageTime(message
                    .dialogMessageObj
                    .messageEntity()
                    .getTime()));
            name_text = Spannable.Factory.getInstance().newSpannable(userNameStringBuffer);
            //设置名称和时间颜色
            name_text.setSpan(colorSpan, 0, userNameStringBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The badge is drawn as a 12dp square aligned to the text baseline.
            Drawable image = ContextCompat.getDrawable(context, R.drawable.channel_administrator);
            image.setBounds(0, 0, DeviceInfoUtil.dp2px(12.0F), DeviceInfoUtil.dp2px(12.0F));
            ImageSpan span = new ImageSpan(image, ImageSpan.ALIGN_BASELINE);//包含图片的ImageSpan对象
            name_text.setSpan(span, name.length() + 1, name.length() + 2, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            userNameStringBuffer.append(" ").append(com.cyvenex.hoho.utils.DateUtils.formatMessageTime(message
                    .dialogMessageObj
                    .messageEntity()
                    .getTime()));
            name_text = Spannable.Factory.getInstance().newSpannable(userNameStringBuffer);
            //设置名称和时间颜色
            name_text.setSpan(colorSpan, 0, userNameStringBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Some layouts have no sender head view. For those the name text is not set either,
        // because both are handled inside this block.
        if (viewHolder.ivHead != null) {
            viewHolder.ivHead.setVisibility(View.VISIBLE);
            viewHolder.tvUserId.setVisibility(View.VISIBLE);
            // The avatar URL is stored as the head's tag even when the image comes from
            // ContactManager.
            viewHolder.ivHead.setTag(avatar);
            // Direction 0 looks up the figure by the adapter's groupId and uses its avatar. If no
            // figure is found, no load is started and the view keeps the image from its last bind.
            if (msgDirect == 0) {
                FigureMode figureMode = ContactManager.getInstance().getFigure(groupId);
                if (figureMode != null) {
                    ImageUtils.loadDraweeWithPlaceholder((Activity) context, viewHolder.ivHead, figureMode
                            .getAvatarUrl(), R.drawable.default_avatar);
                }
            } else {
                ImageUtils.loadDraweeWithPlaceholder((Activity) context, viewHolder.ivHead, avatar,
                        R.drawable.default_avatar);
            }
            viewHolder.tvUserId.setText(name_text, TextView.BufferType.SPANNABLE);
            viewHolder.tvUserId.setSingleLine(true);
            viewHolder.tvUserId.setEllipsize(TextUtils.TruncateAt.END);
            // The name stays on one line, is cut with an ellipsis at the end, and is at most 26
            // ems wide.
            viewHolder.tvUserId.setMaxEms(26);
        }
    }

    //绑定时间显示的布局
    private void bindTimeLine(MessageViewHolder viewHolder, MessageObj message, int position) {
        RelativeLayout layout = viewHolder.getView(R.id.rl_msg_time_line);
        TextView textView = viewHolder.getView(R.id.tv_item_time);
        if (layout != null && textView != null) {
            boolean isShowTime = isTimeGapLarge(position, message);
            if (isShowTime) {
                layout.setVisibility(View.VISIBLE);
                if (message.messageType == Protocol.MessageType.NOTICE_MSG) {
                    textView.setText(com.cyvenex.hoho.utils.DateUtils.formatTime(message.noticeMessageObj.time));
                } else if (message.messageType == Protocol.MessageType.DIALOG_MSG) {
                    textView.setText(com.cyvenex.hoho.utils.DateUtils.formatTime(message.dialogMessageObj
                            .messageEntity
                                    ().getTime()));
                }
            } else {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true for the first row and for position -1. Otherwise it takes each message's time
     * from the dialog entity or from the notice object, depending on its type, and returns false
     * only when DateUtils.isCloseInTime reports the previous and current times as close.
     */
    private boolean isTimeGapLarge(int position, MessageObj message) {
        boolean isTimeGapLarge = true;
        int previousPosition = position - 1;
        if (previousPosition >= 0 && previousPosition < getItemCount()) { //当前不为第一条消息

            MessageObj previousMessage = getMessage(previousPosition);
            long time;//前一条消息的时间戳
            long firstTime;
            if (previousMessage.messageType.equals(Protocol.MessageType.DIALOG_MSG)) {
                time = previousMessage.dialogMessageObj.messageEntity().getTime();
            } else {
                time = previousMessage.noticeMessageObj.time;
            }
            if (message.messageType.equals(Protocol.MessageType.DIALOG_MSG)) {
                firstTime = message.dialogMessageObj.messageEntity().getTime();
            } else {
                firstTime = message.noticeMessageObj.time;
            }

            if (com.cyvenex.hoho.utils.DateUtils.isCloseInTime(time, firstTime)) {
                isTimeGapLarge = false;
            }
        }
        return isTimeGapLarge;
    }


    /**
     * Chooses the renderer from the holder's view type, which is the item type registered for the
     * row, rather than from the message object. Inside the text, image and web page slots, the
     * content type then picks a variant. Any exception is logged, which can leave the row partly
     * bound.
     */
    private void bindItemByType(MessageViewHolder viewHolder, MessageObj message, int position) {
        try {
            MessageType messageType = MessageType.valueOf(viewHolder.getItemViewType());
            if (messageType != null) {
                switch (messageType) {
                    case MESSAGE_TYPE_RECV_TXT:
                    case MESSAGE_TYPE_SENT_TXT:
                        // Text items whose content type could not be parsed are drawn with the
                        // unknown-message renderer instead of as text.
                        if (message.dialogMessageObj.contentType == Protocol.ContentType.UNRECOGNIZED) {
                            messageBinder.bindUnknownMessage(viewHolder, message);
                        } else {
                            messageBinder.bindTextMessage(viewHolder, message, new ContentClickListener(context, message, groupId), new
                                    ContentLongClickListener(message));
                        }
                        break;
                    case MESSAGE_TYPE_RECV_IMAGE:
                    case MESSAGE_TYPE_SENT_IMAGE:
                        // The image layout also carries emoticons. Any content type other than
                        // IMAGE in this slot is rendered as an emoticon.
                        if (message.dialogMessageObj.contentType == Protocol.ContentType.IMAGE) {
                            messageBinder.bindImageMessage(viewHolder, message);
                        } else {
                            messageBinder.bindEmoticonMessage(viewHolder, message);
                        }
                        break;
                    case MESSAGE_TYPE_RECV_AUDIO:
                    case MESSAGE_TYPE_SENT_AUDIO:
                        messageBinder.bindAudioMessage(viewHolder, message, position);
                        break;
                    case MESSAGE_TYPE_RECV_NAMECARD:
                    case MESSAGE_TYPE_SENT_NAMECARD:
                        messageBinder.bindIdCardMessage(viewHolder, message);
                        break;
                    case MESSAGE_TYPE_RECV_VOTE:
                    case MESSAGE_TYPE_SENT_VOTE:
                        messageBinder.bindVoteMessage(viewHolder, message);
                        break;
                    case MESSAGE_TYPE_RECV_WEB_PAGE:
                    case MESSAGE_TYPE_SENT_WEB_PAGE:
                        // The web page layout is shared with topics. Anything that is not WEB_PAGE
                        // here is rendered as a topic.
                        if (message.dialogMessageObj.contentType == Protocol.ContentType.WEB_PAGE) {
                            messageBinder.bindNewsMessage(viewHolder, message);
                        } else {
                            messageBinder.bindTopicMessage(viewHolder, message);
                        }
                        break;
                    case MESSAGE_TYPE_RECV_TODO:
                    case MESSAGE_TYPE_SENT_TODO:
                        messageBinder.bindTodoMessage(viewHolder, message);
                        break;
                    case MESSAGE_TYPE_RECV_FILE:
                    case MESSAGE_TYPE_SENT_FILE:
                        messageBinder.bindFileMessage(viewHolder, message);
                        break;
                    case MESSAGE_TYPE_RECV_CHOICE:
                    case MESSAGE_TYPE_SENT_CHOICE:
                        messageBinder.bindChoiceMessage(viewHolder, message);
                        break;
                    case MESSAGE_TYPE_RECV_VIDEO:
                    case MESSAGE_TYPE_SENT_VIDEO:
                        messageBinder.bindVideoMessage(viewHolder, message);
                        break;
                    case MESSAGE_TYPE_RECV_SYS:
                        messageBinder.bindNoticeMessage(viewHolder, message);
                        break;
                    case MESSAGE_TYPE_SUBJECT:
                        messageBinder.bindSubjectMessage(viewHolder, message);
                        break;
                    case MESSAGE_TYPE_SENT_LECTURE:
                    case MESSAGE_TYPE_RECV_LECTURE:
                        messageBinder.bindContinuityMessage(viewHolder, message);
                        break;
                    case MESSAGE_TYPE_SEND_MATH:
                    case MESSAGE_TYPE_RECV_MATH:
                        messageBinder.bindMathMessage(viewHolder, message);
                        break;
                    default:
                        messageBinder.bindUnknownMessage(viewHolder, message);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("GroupMessageAdapter", "handlerItemByType fail!" +
                    Arrays.toString(e.getStackTrace()));
        }
    }

    /**
     * Each content-type branch sets listeners on the views that initHolder looked up for the same
     * content type. Adding a type means updating both methods together. Otherwise a null field
     * throws, the catch logs it, and the remaining listeners for that row are never attached.
     */
    private void bindListeners(final MessageObj message, final MessageViewHolder viewHolder, ContentClickListener clickListener, AvatarClickListener avatarListener, ContentLongClickListener contentListener, DareClickListener dareListener, HeadLongClickListener headLongClickListener, ItemTouchListener touchListener) {
        try {
            if (message.messageType == Protocol.MessageType.DIALOG_MSG) {
                //绑定头像点击、长按监听
                viewHolder.ivHead.setOnClickListener(avatarListener);
                viewHolder.ivHead.setOnLongClickListener(headLongClickListener);
                viewHolder.ivHead.setOnTouchListener(touchListener);
                // Adds the resend/delete popup to the send-status icon for every dialog message
                // whose layout has one.
                bindRefreshListener(viewHolder, message);
                if (message.dialogMessageObj.contentType == Protocol.ContentType.TEXT) {
                    viewHolder.ivBigEmoji.setOnLongClickListener(contentListener);
                    viewHolder.ivBigEmoji.setOnTouchListener(touchListener);
                    viewHolder.rlMainMessage.setOnClickListener(clickListener);
                    viewHolder.rlMainMessage.setOnTouchListener(touchListener);
                    viewHolder.rlMainMessage.setOnLongClickListener(contentListener);
                    viewHolder.tvMainText.setOnTouchListener(touchListener);
                } else if (message.dialogMessageObj.contentType == Protocol.ContentType.IMAGE) {
                    viewHolder.chatImageView.setOnLongClickListener(contentListener);
                    viewHolder.chatImageView.setOnClickListener(clickListener);
                    viewHolder.chatImageView.setOnTouchListener(touchListener);

                } else if (message.dialogMessageObj.contentType == Protocol.ContentType.FORMULA) {
                    viewHolder.mathView.setOnLongClickListener(contentListener);
                    viewHolder.mathView.setOnClickListener(clickListener);
                    viewHolder.mathView.setOnTouchListener(touchListener);
                } else if (message.dialogMessageObj.contentType == Protocol.ContentType.AUDIO) {
                    viewHolder.rlAudioMain.setOnLongClickListener(contentListener);
                    viewHolder.rlAudioMain.setOnClickListener(clickListener);
                    viewHolder.rlAudioMain.setOnTouchListener(touchListener);
                    viewHolder.rlAudioMainReply.setOnLongClickListener(contentListener);
                    viewHolder.rlAudioMainReply.setOnClickListener(clickListener);
                    viewHolder.rlAudioMainReply.setOnTouchListener(touchListener);

                } else if (message.dialogMessageObj.contentType == Protocol.ContentType.NAMECARD) {
                    viewHolder.rlCard.setOnLongClickListener(contentListener);
                    viewHolder.rlCard.setOnClickListener(clickListener);
                    viewHolder.rlCard.setOnTouchListener(touchListener);
                } else if (message.dialogMessageObj.contentType == Protocol.ContentType.VOTE) {
                    viewHolder.llChatContent.setOnLongClickListener(contentListener);
                    viewHolder.llChatContent.setOnClickListener(clickListener);
                    viewHolder.llChatContent.setOnTouchListener(touchListener);
                } else if (message.dialogMessageObj.contentType == Protocol.ContentType.GOODS
                        || message.dialogMessageObj.contentType == Protocol
                        .ContentType.WEB_PAGE
                        || message.dialogMessageObj.contentType == Protocol.ContentType.TOPIC) {
                    viewHolder.llChatContent.setOnLongClickListener(contentListener);
                    viewHolder.llChatContent.setOnClickListener(clickListener);
                    viewHolder.llChatContent.setOnTouchListener(touchListener);
                    viewHolder.linVideoPage.setOnLongClickListener(contentListener);
                    viewHolder.linVideoPage.setOnClickListener(clickListener);
                    viewHolder.linVideoPage.setOnTouchListener(touchListener);
                } else if (message.dialogMessageObj.contentType == Protocol.ContentType.EMOTICON) {
                    // Emoticons reuse the image view, and the tag is set to the local file path
                    // again here as well as in initHolder.
                    viewHolder.chatImageView.setTag(message.dialogMessageObj.emoticonMessageEntity
                            .localFilePath);
                    viewHolder.chatImageView.setOnLongClickListener(contentListener);
                    viewHolder.chatImageView.setOnClickListener(clickListener);
                    viewHolder.chatImageView.setOnTouchListener(touchListener);
                } else if (message.dialogMessageObj.contentType == Protocol.ContentType.TODO) {
                    viewHolder.rlMainMessage.setOnClickListener(clickListener);
                    viewHolder.rlMainMessage.setOnLongClickListener(contentListener);
                    viewHolder.rlMainMessage.setOnTouchListener(touchListener);
                } else if (message.dialogMessageObj.contentType == Protocol.ContentType.VIDEO) {
                    viewHolder.chatImageView.setOnLongClickListener(contentListener);
                    viewHolder.chatImageView.setOnClickListener(clickListener);
                    viewHolder.chatImageView.setOnTouchListener(touchListener);
                } else if (message.dialogMessageObj.contentType == Protocol.ContentType.CHOICE) {
                    viewHolder.rlChoiceContent.setOnClickListener(clickListener);
                    viewHolder.rlChoiceContent.setOnLongClickListener(contentListener);
                    viewHolder.rlChoiceContent.setOnTouchListener(touchListener);
                    viewHolder.btnChoiceDare.setOnClickListener(dareListener);
                    viewHolder.btnChoiceDare.setOnTouchListener(touchListener);
                    // Each answer child gets a listener holding its own index, so child i reports
                    // i through onChoiceClick.
                    for (int i = 0; i < viewHolder.llChoiceTruth.getChildCount(); i++) {
                        viewHolder.llChoiceTruth.getChildAt(i).setOnClickListener(new ChoiceClickListener(message, i));
                        viewHolder.llChoiceTruth.getChildAt(i).setOnTouchListener(touchListener);
                    }
                } else if (message.dialogMessageObj.contentType == Protocol.ContentType.FILE) {
                    viewHolder.rlMainFile.setOnClickListener(clickListener);
                    viewHolder.rlMainFile.setOnLongClickListener(contentListener);
                    viewHolder.rlMainFile.setOnTouchListener(touchListener);
                } else if (message.dialogMessageObj.contentType == Protocol.ContentType.CONTINUITY) {
                    viewHolder.llChatContent.setOnLongClickListener(contentListener);
                    viewHolder.llChatContent.setOnClickListener(clickListener);
                    viewHolder.llChatContent.setOnTouchListener(touchListener);
                } else {
                    viewHolder.rlMainMessage.setClickable(false);
                    viewHolder.rlMainMessage.setLongClickable(false);
                }
            } else if (message.messageType == Protocol.MessageType.NOTICE_MSG) {
                // Loads history older than the isolated gap. The position is read at tap time
                // because rows may have moved since this bind. The button switches to the loading
                // text and icon even when no load is requested.
                viewHolder.tvPullDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int currentPosition = viewHolder.getAdapterPosition();
                        if (TextUtils.equals(message.noticeMessageObj.noticeType, "ISOLATED_ANCHOR")) {
                            viewHolder.tvPullDown.setSelected(true);
                            viewHolder.tvPullUp.setVisibility(View.GONE);
                            viewHolder.tvIsolatedMessage.setText(R.string.tip_message_loading);
                            Drawable loadingDrawable = context.getResources().getDrawable(R.drawable
                                    .common_loading3);
                            loadingDrawable.setBounds(0, 0, loadingDrawable
                                    .getIntrinsicWidth(), loadingDrawable
                                    .getIntrinsicHeight());
                            viewHolder.tvIsolatedMessage.setCompoundDrawables(loadingDrawable, null, null, null);
                            // The anchor is taken from the item just before the notice; nothing is
                            // loaded when there is no such item.
                            if (currentPosition >= 1 && getMessages().size() > currentPosition - 1) {
                                long anchorTime = getMessages().get(currentPosition - 1).getServeTime();
                                isolatedListener.onLoadOlder(anchorTime, currentPosition);
                            }
                        }
                    }
                });
                // Loads history newer than the gap. For a list of 10 rows with the notice at
                // position 9, the anchor is the current time. If the notice is at 4, the anchor is
                // row 5's serve time. The pull-down button is hidden so that only one loading
                // state shows.
                viewHolder.tvPullUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int currentPosition = viewHolder.getAdapterPosition();
                        if (TextUtils.equals(message.noticeMessageObj.noticeType, "ISOLATED_ANCHOR")) {
                            viewHolder.tvPullUp.setSelected(true);
                            viewHolder.tvPullDown.setVisibility(View.GONE);
                            viewHolder.tvIsolatedMessage.setText(R.string.tip_message_loading);
                            Drawable loadingDrawable = context.getResources().getDrawable(R
                                    .drawable.common_loading3);
                            loadingDrawable.setBounds(0, 0, loadingDrawable
                                    .getIntrinsicWidth(), loadingDrawable
                                    .getIntrinsicHeight());
                            viewHolder.tvIsolatedMessage.setCompoundDrawables(loadingDrawable, null, null, null);
                            long nextTime = currentPosition == getMessages().size() - 1 ? System
                                    .currentTimeMillis() : getMessages().get(currentPosition +
                                    1).getServeTime();
                            isolatedListener.onLoadNewer(nextTime, currentPosition);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions are logged, and any listener not yet attached stays unbound for this row.
            Logger2.error("GroupMessageAdapter", "initHolderListener fail! ->e = " + e);
        }
    }

    /**
     * A tap on the status icon opens a popup with two entries, resend and delete. The selected
     * entry is matched by its displayed text. context must be a BaseActivity for the popup.
     */
    private void bindRefreshListener(final MessageViewHolder viewHolder, final MessageObj message) {
        if (viewHolder.ivRefresh != null) {
            viewHolder.ivRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final BottomMenuPopup menuPopup = new BottomMenuPopup((com.cyvenex.hoho.ui.activity.BaseActivity) context, new String[]{context
                            .getString(R.string.resend_message), context.getString(R.string.delete)});
                    menuPopup.show(viewHolder.ivRefresh);
                    menuPopup.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
                        @Override
                        public void onItemSelected(View view, int position, String itemText) {
                            menuPopup.dismiss();
                            if (itemText.equals(context.getString(R.string.resend_message))) {
                                // Resend does nothing without a network connection. When it does
                                // run, the status is set to sending and recoloured before
                                // onResend, so the icon changes at once.
                                if (NetworkUtils.isNetworkAvailable(context)) {
                                    message.setMsgStatus(MessageState
                                            .MSG_STATUS_SENDING.getValue());
                                    messageBinder.applyStatusColor(viewHolder, message);
                                    resendListener.onResend(message);
                                }
                            } else if (itemText.equals(context.getString(R.string.delete))) {
                                resendListener.onDelete(message);
                            }
                        }
                    });
                }
            });
            // Uses its own touch listener instance, and it sets the same adapter-wide flag.
            viewHolder.ivRefresh.setOnTouchListener(new ItemTouchListener());
        }
    }

    /**
     * Attaches the click only when getOldPosition returns -1, which means the holder is not
     * carrying an old position from a pending animation.
     */
    private void bindCreateTopic(ItemTouchListener touchListener, MessageViewHolder viewHolder) {
        if (viewHolder.getOldPosition() == -1) {
            viewHolder.getView(R.id.btn_subject_create_topic).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (topicListener != null) {
                        topicListener.onCreateTopic();
                    }
                }
            });
            viewHolder.getView(R.id.btn_subject_create_topic).setOnTouchListener(touchListener);
        }
    }

    /**
     * Passes the reply bar extras on to the controller.
     */
    public void setMessageExtras(MessageExtras extras) {
        messageBinder.setReplyBar(extras);
    }

    /**
     * Looks up and caches the views that the later bind steps use. Notice rows get notice and
     * isolated-history views. Dialog rows get head, name and status views, plus the views for
     * their content type, reply views and like views. Some views get a tag that identifies the
     * content. Any failure is logged, and fields not reached keep their earlier values.
     */
    private void initHolder(MessageObj message, MessageViewHolder viewHolder) {
        try {
            viewHolder.itemMessage = (LinearLayout) viewHolder.getView(R.id.item_message);
            viewHolder.time = (TextView) viewHolder.getView(R.id.tv_item_time);
            if (message.messageType == Protocol.MessageType.NOTICE_MSG) {
                viewHolder.tvSysMsg = (TextView) viewHolder.getView(R.id.tv_sys_msg);
                viewHolder.rlGroupChatNotice = (RelativeLayout) viewHolder.getView(R.id.rl_group_chat_notice);

                viewHolder.tvSysMsgTime = (TextView) viewHolder.getView(R.id.tv_sys_msg_time);
                viewHolder.tvSysMsg = (TextView) viewHolder.getView(R.id.tv_sys_msg);
                viewHolder.rlInsideChatMsg = (RelativeLayout) viewHolder.getView(R.id.rl_inside_chat_msg);
                viewHolder.tvInsideChatMsg = (TextView) viewHolder.getView(R.id.tv_inside_chat_msg);
                viewHolder.tvInsideChatTime = (TextView) viewHolder.getView(R.id.tv_inside_chat_time);
                viewHolder.rlIsolatedMessage = (RelativeLayout) viewHolder.getView(R.id.rl_isolated_message);
                viewHolder.tvIsolatedMessage = (TextView) viewHolder.getView(R.id.tv_isolated_message);
                viewHolder.tvPullDown = (TextView) viewHolder.getView(R.id.tv_pull_down);
                viewHolder.tvPullUp = (TextView) viewHolder.getView(R.id.tv_pull_up);
            } else {
                viewHolder.ivHead = (SimpleDraweeView) viewHolder.getView(R.id
                        .iv_sender_head);
                viewHolder.tvUserId = (TextView) viewHolder.getView(R.id.tv_user_name);
                viewHolder.ivRefresh = (ImageView) viewHolder.getView(R.id.msg_status);
                // Switches on the message's content type, not the view type, so a mismatch between
                // the two leaves the fields that bindListeners needs unset.
                switch (message.dialogMessageObj.contentType) {
                    case FILE:
                        viewHolder.rlMainFile = (RelativeLayout) viewHolder.getView(R.id.rl_file);
                        viewHolder.rlLayoutFile = (RelativeLayout) viewHolder.getView(R.id.file_layout);
                        viewHolder.ivFile = (SimpleDraweeView) viewHolder.getView(R.id.iv_file);
                        viewHolder.tvFileTitle = (TextView) viewHolder.getView(R.id.tv_file_title);
                        viewHolder.tvFileSize = (TextView) viewHolder.getView(R.id.tv_file_size);
                        viewHolder.cpbFile = (CircleProgressView) viewHolder.getView(R.id
                                .cpb_file);
                        viewHolder.tvFileStatus = (TextView) viewHolder.getView(R.id
                                .tv_file_status);
                        break;
                    case TODO:
                        viewHolder.tvTodoTip = (ImageView) viewHolder.getView(R.id.iv_todo_tip);
                        viewHolder.pb = (ProgressBar) viewHolder.getView(R.id.pb_sending);
                        viewHolder.tvMainText = (TextView) viewHolder.getView(R.id.tv_chatcontent);
                        viewHolder.rlMainMessage = (RelativeLayout) viewHolder.getView(R.id.rl_main_message);
                        viewHolder.rlMainMessage.setTag(message.dialogMessageObj.todoMessageEntity.text);
                        break;
                    case TEXT:
                        viewHolder.pb = (ProgressBar) viewHolder.getView(R.id.pb_sending);
                        viewHolder.tvMainText = (TextView) viewHolder.getView(R.id.tv_chatcontent);
                        viewHolder.ivBigEmoji = (SimpleDraweeView) viewHolder.getView(R.id.iv_big_emoji);
                        viewHolder.rlMainMessage = (RelativeLayout) viewHolder.getView(R.id.rl_main_message);
                        viewHolder.rlReplyToEmoji = (RelativeLayout) viewHolder.getView(R.id.rl_reply_to_big_emoji);
                        viewHolder.rlMainMessage.setTag(message.dialogMessageObj.textMessageEntity.contentValue);
                        viewHolder.ivEditedLabel = (ImageView) viewHolder.getView(R.id.iv_msg_edited_label);
                        // Text rows also set up the reply-to-emoji views, in addition to the
                        // general reply views set up after this switch.
                        new MessageExtras(context).initReplyEmojiViews(viewHolder);
                        break;
                    case IMAGE:
                        viewHolder.chatImageView = (SimpleDraweeView) viewHolder.getView(R.id.iv_sendPicture);
                        viewHolder.rlPicture = (RelativeLayout) viewHolder.getView(R.id.rl_picture);
                        viewHolder.rlMainPic = (RelativeLayout) viewHolder.getView(R.id.rl_main_pic);
                        viewHolder.pb = (ProgressBar) viewHolder.getView(R.id.pb_sending);
                        viewHolder.ivEditedLabel = (ImageView) viewHolder.getView(R.id.iv_msg_edited_label);
                        viewHolder.chatImageView.setTag(message.dialogMessageObj.imageMessageEntity.localFilePath);
                        break;
                    case EMOTICON:
                        viewHolder.chatImageView = (SimpleDraweeView) viewHolder.getView(R.id.iv_sendPicture);
                        viewHolder.rlMainPic = (RelativeLayout) viewHolder.getView(R.id.rl_main_pic);
                        viewHolder.rlPicture = (RelativeLayout) viewHolder.getView(R.id.rl_picture);
                        viewHolder.pb = (ProgressBar) viewHolder.getView(R.id.pb_sending);
                        viewHolder.chatImageView.setTag(message.dialogMessageObj.emoticonMessageEntity.localFilePath);
                        break;
                    case FORMULA:
                        viewHolder.mathView = (ImageView) viewHolder.getView(R.id.iv_math);
                        viewHolder.rlPicture = (RelativeLayout) viewHolder.getView(R.id.rl_picture);
                        viewHolder.rlMainPic = (RelativeLayout) viewHolder.getView(R.id.rl_main_pic);
                        viewHolder.pb = (ProgressBar) viewHolder.getView(R.id.pb_sending);
                        viewHolder.ivEditedLabel = (ImageView) viewHolder.getView(R.id.iv_msg_edited_label);
                        // The formula view is tagged with the client message id rather than a file
                        // path.
                        viewHolder.mathView.setTag(message.getClientMsgId());
                        break;
                    case CHOICE:
                        viewHolder.rlChoiceContent = (RelativeLayout) viewHolder.getView(R.id.rl_choice_content);
                        viewHolder.ivChoiceImage = (SimpleDraweeView) viewHolder.getView(R.id.iv_choice_image);
                        viewHolder.tvChoiceTitle = (TextView) viewHolder.getView(R.id.tv_choice_title);
                        viewHolder.btnChoiceDare = (Button) viewHolder.getView(R.id.btn_choice_dare);
                        viewHolder.llChoiceTruth = (LinearLayout) viewHolder.getView(R.id
                                .ll_choice_truth);
                        break;
                    case AUDIO:
                        viewHolder.rlAudioMain = (RelativeLayout) viewHolder.getView(R.id.rl_voice);
                        viewHolder.iv = (ImageView) viewHolder.getView(R.id.iv_voice);
                        viewHolder.waveformView = (SeekBarWaveformView) viewHolder.getView(R
                                .id.wv_wave);
                        viewHolder.tvMainText = (TextView) viewHolder.getView(R.id.tv_length);
                        viewHolder.ivReadStatus = (ImageView) viewHolder.getView(R.id.iv_unread_voice);
                        viewHolder.rlAudioOriginal = (RelativeLayout) viewHolder.getView(R.id
                                .voice_layout);
                        viewHolder.ivEditedLabel = (ImageView) viewHolder.getView(R.id.iv_msg_edited_label);
                        viewHolder.pb = (ProgressBar) viewHolder.getView(R.id.pb_sending);

                        viewHolder.rlAudioMainReply = (RelativeLayout) viewHolder.getView(R.id.rl_voice_reply);
                        viewHolder.ivReplyToAudio = (ImageView) viewHolder.getView(R.id.iv_voice_reply);
                        viewHolder.waveformViewReply = (SeekBarWaveformView) viewHolder.getView(R
                                .id.wv_wave_reply);
                        viewHolder.tvReplyToAudioLength = (TextView) viewHolder.getView(R.id.tv_length_reply);
                        viewHolder.ivReadStatusReply = (ImageView) viewHolder.getView(R.id.iv_unread_voice_reply);
                        viewHolder.rlReplyToAudio = (RelativeLayout) viewHolder.getView(R.id
                                .voice_layout_reply);
                        viewHolder.ivEditedLabelReply = (ImageView) viewHolder.getView(R.id
                                .iv_msg_edited_label_reply);
                        break;
                    case NAMECARD:
                        viewHolder.rlCard = (RelativeLayout) viewHolder.getView(R.id.rl_card);
                        viewHolder.pb = (ProgressBar) viewHolder.getView(R.id.pb_sending);
                        viewHolder.cardImage = (SimpleDraweeView) viewHolder.getView(R.id.iv_name_card_avatar);
                        viewHolder.tvMainText = (TextView) viewHolder.getView(R.id.tv_name_card_name);
                        viewHolder.tvSubTitle = (TextView) viewHolder.getView(R.id.tv_name_card_id);
                        viewHolder.cardType = (TextView) viewHolder.getView(R.id.tv_name_card_type);
                        break;
                    case VOTE:
                        viewHolder.llChatContent = (RelativeLayout) viewHolder.getView(R.id.ll_vote_content);
                        viewHolder.voteTitle = (TextView) viewHolder.getView(R.id.tv_vote_card_title);
                        viewHolder.voteImg = (SimpleDraweeView) viewHolder.getView(R.id.iv_vote_card);
                        viewHolder.voteStatus = (TextView) viewHolder.getView(R.id.tv_vote_card_status);
                        break;
                    case VIDEO:
                        viewHolder.chatImageView = (SimpleDraweeView) viewHolder.getView(R.id.iv_sendPicture);
                        viewHolder.ivLoading = (ImageView) viewHolder.getView(R.id.iv_loading);
                        viewHolder.ivPlay = (ImageView) viewHolder.getView(R.id.iv_play);
                        viewHolder.rlPicture = (RelativeLayout) viewHolder.getView(R.id.rl_picture);
                        viewHolder.rlMainPic = (RelativeLayout) viewHolder.getView(R.id.rl_main_pic);
                        viewHolder.tvMainText = (TextView) viewHolder.getView(R.id.percentage);
                        viewHolder.pb = (ProgressBar) viewHolder.getView(R.id.progressBar);
                        viewHolder.tvDuration = (TextView) viewHolder.getView(R.id.tv_duration);
                        // The video preview is tagged with the local video path. The upload ring
                        // is reset to 0 on every bind, and its maximum is the size from the video
                        // entity.
                        viewHolder.chatImageView.setTag(message.dialogMessageObj.videoMessageEntity.localPath);

                        viewHolder.circularPB = (CircularProgressBar) viewHolder.getView(R.id.cp_upload_status);
                        viewHolder.circularPB.setPrimaryColor(context.getResources().getColor(R.color.white));
                        viewHolder.circularPB.setCircleWidth(DeviceInfoUtil.dp2px(5.0F));
                        viewHolder.circularPB.setProgress(0);
                        viewHolder.circularPB.setMax(message.dialogMessageObj.videoMessageEntity.size);
                        break;
                    case WEB_PAGE:
                    case TOPIC:
                        // A topic without a topicId returns at once. Its content views, reply
                        // views and like views are then not looked up for this bind.
                        if (message.dialogMessageObj.contentType == Protocol.ContentType.TOPIC && TextUtils
                                .isEmpty
                                        (message.dialogMessageObj.topicMessageEntity.topicId)) {
                            return;
                        }
                        viewHolder.llChatContent = (RelativeLayout) viewHolder.getView(R.id
                                .ll_chat_content);
                        viewHolder.pb = (ProgressBar) viewHolder.getView(R.id.pb_sending);
                        viewHolder.webPlaceholder = (ImageView) viewHolder.getView(R.id.iv_placeholder);
                        viewHolder.webPageTitle = (TextView) viewHolder.getView(R.id.webTitle);
                        viewHolder.webPageImage = (SimpleDraweeView) viewHolder.getView(R.id.web_page_image);
                        viewHolder.webPageSummary = (TextView) viewHolder.getView(R.id.web_page_summary);

                        viewHolder.linVideoPage = (LinearLayout) viewHolder.getView(R.id.lin_video_page);
                        viewHolder.videoTitle = (TextView) viewHolder.getView(R.id.video_title);
                        viewHolder.videoImage = (SimpleDraweeView) viewHolder.getView(R.id.video_image);

                        viewHolder.tvTopicAuthor = (TextView) viewHolder.getView(R.id.tv_topic_author);
                        viewHolder.ivEditedLabel = (ImageView) viewHolder.getView(R.id.iv_msg_edited_label);

                        viewHolder.ivRedEnvelop = (ImageView) viewHolder.getView(R.id.iv_red_envelop);
                        break;
                    case CONTINUITY:
                        viewHolder.llChatContent = (RelativeLayout) viewHolder.getView(R.id.ll_chat_content);
                        viewHolder.sdvLecture = (SimpleDraweeView) viewHolder.getView(R.id.sdv_lecture);
                        viewHolder.tvLectureTitle = (TextView) viewHolder.getView(R.id.tv_lecture_title);
                        viewHolder.tvLectureTime = (TextView) viewHolder.getView(R.id.tv_lecture_time);


                        viewHolder.tvLectureName = (TextView) viewHolder.getView(R.id.tv_lecture_name);
                        viewHolder.tvLectureCount = (TextView) viewHolder.getView(R.id.tv_lecture_count);
                        viewHolder.ivEditedLabel = (ImageView) viewHolder.getView(R.id.iv_msg_edited_label);
                        break;
                    // Unlisted content types get the same views as text and read the text entity's
                    // content for the tag.
                    default:
                        viewHolder.pb = (ProgressBar) viewHolder.getView(R.id.pb_sending);
                        viewHolder.tvMainText = (TextView) viewHolder.getView(R.id.tv_chatcontent);
                        viewHolder.ivBigEmoji = (SimpleDraweeView) viewHolder.getView(R.id.iv_big_emoji);
                        viewHolder.rlMainMessage = (RelativeLayout) viewHolder.getView(R.id.rl_main_message);
                        viewHolder.rlReplyToEmoji = (RelativeLayout) viewHolder.getView(R.id.rl_reply_to_big_emoji);
                        viewHolder.rlMainMessage.setTag(message.dialogMessageObj.textMessageEntity.contentValue);
                        break;
                }
                // Runs for every dialog content type that reaches this point. It sets up reply
                // views and then binds the like views for the row.
                viewHolder.rlReplyToMessage = (RelativeLayout) viewHolder.getView(R.id.reply_to_msg_layout);
                MessageExtras replyExtras = new MessageExtras(context);
                replyExtras.initReplyViews(viewHolder);
                new LikeBinder(context, viewHolder).bindViews();
            }
        } catch (Exception e) {
            Logger2.error("GroupMessageAdapter", "initHolder fail! ->e = " + e);
        }
    }

    /**
     * Static, and it holds the adapter only through a WeakReference, so queued messages do not
     * keep the adapter alive. Messages that arrive after the adapter is collected are dropped.
     */
    static class RefreshHandler extends Handler {
        /**
         * The message codes only need to differ from one another. hasMessages uses them to merge
         * refresh and scroll-to-bottom requests.
         */
        public static final int WHAT_REFRESH = 0x0A;
        public static final int WHAT_SCROLL_TO = 0x0B;
        public static final int WHAT_REMOVE_MSG = 0x0C;
        public static final int WHAT_SCROLL_BOTTOM = 0x0D;
        public static final int WHAT_SCROLL_TO_POS = 0x0E;
        public static final int WHAT_SCROLL_BOTTOM_ONLY = 0x0F;
        WeakReference<GroupMessageAdapter> adapterRef;

        RefreshHandler(GroupMessageAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            GroupMessageAdapter adapter = this.adapterRef.get();
            if (adapter != null) {
                switch (msg.what) {
                    case WHAT_REFRESH:
                        adapter.notifyDataSetChanged();
                        break;
                    case WHAT_SCROLL_TO:
                        final int position = msg.arg1;
                        adapter.getRecyclerView().smoothScrollToPosition(position);
                        break;
                    // Scans from the end so that removing index i does not shift the indices still
                    // to be checked. Every match is removed. For example, matches at 2 and 5 are
                    // removed as 5 and then 2.
                    case WHAT_REMOVE_MSG:
                        String msgServerId = (String) msg.obj;
                        int count = adapter.messages.size();
                        if (count > 0) {
                            for (int i = count - 1; i >= 0; i--) {
                                if (TextUtils.equals(msgServerId, adapter.messages.get(i).getMsgId())) {
                                    adapter.remove(i);
                                }
                            }
                        }
                        break;
                    // Rebinds all rows and then jumps to the last item, placing it at the top edge
                    // with offset 0. An empty list does neither. The layout manager must be a
                    // LinearLayoutManager for the cast.
                    case WHAT_SCROLL_BOTTOM:
                        if (adapter.getItemCount() > 0) {
                            adapter.notifyDataSetChanged();
                            LinearLayoutManager layoutManager = (LinearLayoutManager) adapter.getRecyclerView()
                                    .getLayoutManager();
                            layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
                        }
                        break;
                    // Jumps to pos without animation and without rebinding.
                    case WHAT_SCROLL_TO_POS:
                        final int pos = msg.arg1;
                        LinearLayoutManager layoutManager = (LinearLayoutManager) adapter.getRecyclerView
                                ().getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(pos, 0);
                        break;
                    // Jumps to the last item without rebinding, so rows already on screen keep
                    // their current content.
                    case WHAT_SCROLL_BOTTOM_ONLY:
                        if (adapter.getItemCount() > 0) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) adapter.getRecyclerView().getLayoutManager();
                            linearLayoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Opens a screen that depends on the content type. Branch order matters: a WEB_PAGE that
     * contains video is checked before the plain WEB_PAGE branch, so video pages go to the video
     * screen. The adapter's groupId is passed as the figureId extra on each screen that takes one.
     */
    public class ContentClickListener implements View.OnClickListener {
        private Context context;
        private MessageObj message;
        private String groupId;

        ContentClickListener(Context context, MessageObj message, final String groupId) {
            this.context = context;
            this.message = message;
            this.groupId = groupId;
        }

        @Override
        public void onClick(View v) {
            // Notice items have no dialog object and are ignored.
            if (message.dialogMessageObj != null) {
                openDetail();
            }
        }

        private void openDetail() {
            if (message.dialogMessageObj.contentType.equals(Protocol.ContentType.TODO)) {
                TodoMessageEntity todoMessage = message.dialogMessageObj.todoMessageEntity;
                MessageDetailActivity_.createIntentBuilder(context)
                        .messageObj(message)
                        .groupId(todoMessage.getGroupId())
                        .nickName(todoMessage.getNickName())
                        .contentType(todoMessage.getContentType() + "")
                        .figureId(groupId)
                        .text(todoMessage.text)
                        .start();
                return;
            } else if (message.dialogMessageObj.contentType.equals(Protocol.ContentType
                    .WEB_PAGE) && message.dialogMessageObj.newsMessageEntity.containsVideo) {
                VideoModel videoItem = new VideoModel(null, message);
                VideoWithRecommendActivity_.intentBuilder(context)
                        .videoModel(videoItem)
                        .start();
                return;
            } else if (message.dialogMessageObj.contentType.equals(Protocol
                    .ContentType.VOTE)) {
                // Without a groupId the vote screen is not opened, and the tap does nothing.
                if (!TextUtils.isEmpty(groupId)) {
                    VoteDetailActivity_.intentBuilder(context)
                            .figureId
                                    (groupId)
                            .groupId(message.dialogMessageObj.voteMessageEntity.getGroupId())
                            .voteId
                                    (message.dialogMessageObj.voteMessageEntity.voteId)
                            .start();
                }
                return;
            } else if (message.dialogMessageObj.contentType.equals(Protocol
                    .ContentType.VIDEO)) {
                VideoMessagePlayActivity_.intentBuilder(context).messageObj(message).figureId(groupId).start();
            } else if (message.dialogMessageObj.contentType.equals(Protocol.ContentType.WEB_PAGE)) {
                String url = message.dialogMessageObj.newsMessageEntity.url;
                // For invitation-activation links, the figureId query parameter is appended, and
                // the new URL is written back into the entity before the detail screen receives
                // the message.
                if (url.contains("/network/invitationActivateInHoho")) {
                    url = url + "&figureId=" + groupId;
                }
                message.dialogMessageObj.newsMessageEntity.url = url;
                MessageDetailActivity_.createIntentBuilder(context).messageObj(message).figureId(groupId).start();
            } else if (message.dialogMessageObj.contentType.equals(Protocol.ContentType
                    .NAMECARD)) {
                final IDCardMessageEntity idCardEntity = message.dialogMessageObj
                        .idCardMessageEntity;
                if (!TextUtils.isEmpty(GroupMessageAdapter.this.groupId)
                        || !GroupMessageAdapter.this.groupId.equals(idCardEntity.cardFigureId)) {
                    // The record update runs on a background executor keyed by the message id, and
                    // the screen opens without waiting for it.
                    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
                        @Override
                        public void execute() {
                            new DbTableNames().update(6,idCardEntity
                                    .getMessageID());
                        }
                    });
                    // A card that names a group opens the group name card. Otherwise the card's
                    // figure opens a contact detail marked as a name-card relation.
                    if (!TextUtils.isEmpty(idCardEntity.cardGroupId)) {
                        GroupNameCardActivity_.intentBuilder(context)
                                .groupId
                                        (idCardEntity.cardGroupId).start();
                    } else {
                        ContactDetailActivity_.builder(context).establishType(RelationEstablishType.NAME_CARD.name())
                                .figureId(idCardEntity.cardFigureId).start();
                    }
                }

            } else {
                MessageDetailActivity_.createIntentBuilder(context).messageObj(message).figureId
                        (groupId).start();
            }
        }
    }

    /**
     * Loads one group member from the server on a cached thread pool. Both the success and the
     * failure paths hide the loading indicator shown by the caller. Success opens the contact
     * detail screen with the member. context must be a BaseActivity for these casts.
     */
    private void fetchGroupMember(final String groupId, final String figureId) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().getGroupMember(groupId, figureId, HHApplication.getAppContext(),
                    new SyncApi.CallBack(){
                        @Override
                        public void success(Object object) {
                            onMemberLoaded((GroupMemberDTO) object);
                        }

                        public void onMemberLoaded(GroupMemberDTO groupMemberDTO) {
                            ((com.cyvenex.hoho.ui.activity.BaseActivity) context).hideLoading();
                            ContactDetailActivity_.builder(context).establishType(RelationEstablishType.GROUP.name())
                                .selfFigureId(GroupMessageAdapter.this.groupId).groupMember(new LocalGroupMemberDTO(groupMemberDTO)).start();

                        }

                        @Override
                        public void failed(String tip, int retCode) {
                            ((com.cyvenex.hoho.ui.activity.BaseActivity) context).hideLoading();
                            Logger2.error("GroupMessageAdapter,errTip", tip + "errCode:" + retCode);
                        }
                    });
            }

        });
    }


    /**
     * Opens the sender's group member profile. Members come from GroupCache, or from the local
     * member table when the cache list is empty. The last member whose figure id matches is used.
     * If none matches, a loading indicator is shown and the member is fetched from the server.
     */
    private class AvatarClickListener implements View.OnClickListener {
        private MessageObj message;

        AvatarClickListener(MessageObj message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            String groupId = message.dialogMessageObj.messageEntity().getGroupId();
            if (message.dialogMessageObj != null && !TextUtils.isEmpty(groupId)) {
                List<LocalGroupMemberDTO> members = GroupCache.getInstance().getGroup(groupId).getMemberList();
                if (members == null || members.size() == 0) {
                    LocalGroupMemberDao gmDao = new LocalGroupMemberDao();
                    members = gmDao.findMembersByGroup(groupId);

                }
                LocalGroupMemberDTO _gm = null;
                for (LocalGroupMemberDTO gm : members) {
                    if (gm.getFigureId().equals(message.dialogMessageObj.messageEntity().getFigureId())) {
                        _gm = gm;
                    }
                }
                if (_gm != null) {
                    ContactDetailActivity_.builder(context).establishType(RelationEstablishType.GROUP
                            .name()).selfFigureId(GroupMessageAdapter.this.groupId)
                            .groupMember(_gm).start();
                } else {
                    ((BaseActivity) context).showLoading();
                    fetchGroupMember(groupId, message.dialogMessageObj.messageEntity().getFigureId());
                }
            }
        }
    }

    /**
     * Returning true consumes the long press, so no click follows it. contentLongClickListener
     * must be set, because it is called without a null check.
     */
    public class ContentLongClickListener implements View.OnLongClickListener {
        private MessageObj message;

        ContentLongClickListener(MessageObj message) {
            this.message = message;
        }

        @Override
        public boolean onLongClick(View v) {
            contentLongClickListener.onContentLongClick(message);
            return true;
        }
    }

    /**
     * Forwards the choice card's dare button tap to the host's dareListener.
     */
    private class DareClickListener implements View.OnClickListener {
        private MessageObj message;

        DareClickListener(MessageObj message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            dareListener.onDare(message);
        }
    }

    /**
     * Consumes the long press on the avatar, so the avatar's click listener does not also fire.
     */
    private class HeadLongClickListener implements View.OnLongClickListener {
        private MessageObj message;

        HeadLongClickListener(MessageObj message) {
            this.message = message;
        }

        @Override
        public boolean onLongClick(View v) {
            headLongClickListener.onHeadLongClick(message);
            return true;
        }
    }

    /**
     * Handles a tap on the quoted part of a reply. It scrolls to the first loaded row whose msgId
     * matches the referenced id. It then looks the message up in the local database. If it is
     * missing there, it is fetched from the server by id and quoteListener is not called. So a
     * scroll and the callback can both happen for one tap.
     */
    private class QuoteClickListener implements View.OnClickListener {

        private MessageObj message;
        private List<MessageObj> messageList;

        public void setQuoteSource(MessageObj message, List<MessageObj> messageList) {
            this.message = message;
            this.messageList = messageList;
        }


        @Override
        public void onClick(View v) {
            // Non-quote messages and messages without a dialog entity return before any search.
            if (message.dialogMessageObj == null || message
                    .dialogMessageObj.messageEntity() == null ||
                    !message.dialogMessageObj.messageEntity().isQuote()) {
                return;
            }
            String referencedMsgId = message.dialogMessageObj.messageEntity().getReferencedMessageId();
            for (int i = 0; i < messageList.size(); i++) {
                MessageObj msg = messageList.get(i);
                if (msg.dialogMessageObj != null && msg.getMsgId() != null && msg.getMsgId()
                        .equals(referencedMsgId)) {
                    requestScrollTo(i);
                    break;
                }
            }
            MessageObj matchedMessage = new GroupMsgDBHandler(mContext).getMessageByKey(referencedMsgId);
            if (matchedMessage == null) { // 本地未查找到消息时按 id 获取
                MessageDispatcher.fetchMessagesById(new String[]{referencedMsgId}, groupId, context);
                return;
            }
            quoteListener.onQuoteClick(matchedMessage);
        }
    }

    /**
     * Returns false so the event continues to the view's click and long-click handling. Its only
     * effect is to record that an item was touched.
     */
    private class ItemTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setTouched(true);
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * position here is the index of the answer within llChoiceTruth, not the adapter position of
     * the row.
     */
    private class ChoiceClickListener implements View.OnClickListener {
        private MessageObj message;
        private int position;

        ChoiceClickListener(MessageObj message, int position) {
            this.message = message;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            choiceListener.onChoiceClick(message, position);
        }
    }

    /**
     * True after any row has received ACTION_DOWN since the flag was last cleared through
     * setTouched(false).
     */
    public boolean isTouched() {
        return touched;
    }

    /**
     * Inside the adapter only ItemTouchListener calls this, and only with true. Clearing the flag
     * is left to callers.
     */
    public void setTouched(boolean touched) {
        this.touched = touched;
    }
}
