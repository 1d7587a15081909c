/*
 * Manages the reply-to bar above a chat input and the quote row inside message items. showReply
 * fills the bar with a summary of the chosen message and keeps that message as the pending reply.
 * reset, triggered by the close view or by the paint panel's dismiss callback, hides the bar and
 * clears the pending message. bindMessage and the initReply methods pass per-item work to
 * ReplyPreviewHelper and ReplyViewBinder with the stored Context. Only the five-argument
 * constructor sets up the bar views and the close click; with the other constructors, hide does
 * nothing because replyLayout is null.
 */
package com.cyvenex.hoho.ui.view.reply;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.fragment.ChatPaintFragment;
import com.cyvenex.hoho.ui.adapter.viewholder.MessageViewHolder;
import com.cyvenex.hoho.utils.MessageNotifyUtils;

public class MessageExtras implements ChatPaintFragment.PaintDismissCallback {
    private Context context;
    private RelativeLayout replyLayout;
    private TextView replyText;
    private ImageView replyIcon;
    private RelativeLayout closeView;
    private MessageObj replyMessage;

    public MessageExtras() {
    }

    public MessageExtras(Context context) {
        this.context = context;
    }

    public MessageExtras(Context context,
                         RelativeLayout replyLayout, TextView replyText, ImageView replyIcon,
                         RelativeLayout closeView) {

        this.context = context;
        this.replyLayout = replyLayout;
        this.replyText = replyText;
        this.replyIcon = replyIcon;
        this.closeView = closeView;

        // closeView must be non-null here, because the listener is attached immediately.
        bindClickListener();
    }

    private void bindClickListener() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
    }

    private void showLayout() {
        replyLayout.setVisibility(View.VISIBLE);
    }

    public void showReply(MessageObj messageObj) {
        // A message without dialogMessageObj leaves both the bar and the pending reply unchanged.
        if (messageObj == null
                || messageObj.dialogMessageObj == null) {
            return;
        }

        // The bar text comes from MessageNotifyUtils.buildMessageSummary, not from the raw message
        // content.
        String replyContent = MessageNotifyUtils.buildMessageSummary(messageObj);
        replyText.setText(replyContent);

        if (replyMessage != null) {
            replyMessage = null;
        }
        this.replyMessage = messageObj;

        showLayout();
    }

    public void bindMessage(MessageObj messageObj, MessageViewHolder viewHolder) {
        if (viewHolder.rlReplyToMessage != null) {
            // A message with no dialogMessageObj gets its reply row hidden.
            if (messageObj.dialogMessageObj != null
                    && messageObj.dialogMessageObj.messageEntity().isQuote()) {

                // Only quotes with a non-null referenced id show the row; an empty id still shows
                // it, but bindQuote then skips the lookup and binds nothing.
                if (messageObj.dialogMessageObj.messageEntity().getReferencedMessageId() != null) {
                    ReplyPreviewHelper.getInstance(context).bindQuote(messageObj, viewHolder);
                    viewHolder.rlReplyToMessage.setVisibility(View.VISIBLE);

                } else {
                    viewHolder.rlReplyToMessage.setVisibility(View.GONE);
                }
            } else {
                viewHolder.rlReplyToMessage.setVisibility(View.GONE);
            }

        }
    }

    public void initReplyViews(MessageViewHolder viewHolder) {
        ReplyViewBinder.getInstance(context).initReplyViews(viewHolder);
    }

    public void initReplyEmojiViews(MessageViewHolder viewHolder) {
        ReplyViewBinder.getInstance(context).initReplyEmojiViews(viewHolder);
    }

    /**
     * Returns the message set by showReply or setReplyMessage, or null after reset or
     * clearReplyMessage.
     */
    public MessageObj getReplyMessage() {
        return replyMessage;
    }

    public void setReplyMessage(MessageObj replyMessage) {
        this.replyMessage = replyMessage;
    }

    public void reset() {
        hide();
        clearReplyMessage();
    }

    public void hide() {
        // replyLayout is null unless the five-argument constructor was used, in which case hiding
        // is skipped.
        if (replyLayout != null) {
            replyLayout.setVisibility(View.GONE);
            replyText.setText("");
        }
    }

    public void clearReplyMessage() {
        replyMessage = null;
    }

    /**
     * The paint panel opened for this reply was closed: the reply is done.
     */
    @Override
    public void onDismissed() {
        reset();
    }
}
