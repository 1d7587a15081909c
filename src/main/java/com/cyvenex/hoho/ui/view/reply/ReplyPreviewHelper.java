/*
 * Loads the message that a quote refers to and hands both messages to ReplyViewBinder to draw the
 * quote row. The referenced message is looked up by id in one of two stores, chosen by whether the
 * quoting message has a group id. The binding used for the row depends on the content type and,
 * for text, on the result of SmileUtils.getBigEmoji.
 */
package com.cyvenex.hoho.ui.view.reply;

import android.content.Context;
import android.text.TextUtils;

import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.MessageDBHandler;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.adapter.viewholder.MessageViewHolder;
import com.cyvenex.hoho.utils.SmileUtils;

import hoho.message.Protocol;

/**
 * Process-wide singleton; each request with a non-null Context replaces the stored Context used
 * for database lookups.
 */
class ReplyPreviewHelper {

    private Context context;
    private static ReplyPreviewHelper instance;

    private ReplyPreviewHelper(Context context) {
        this.context = context;
    }

    /**
     * A first call with a null Context creates the instance with a null Context; any later call
     * with a Context fills it in.
     */
    public static ReplyPreviewHelper getInstance(Context context) {
        synchronized (ReplyPreviewHelper.class) {
            if (instance == null) {
                instance = new ReplyPreviewHelper(context);
            }
            if (context != null) {
                instance.context = context;
            }
            return instance;
        }
    }

    void bindQuote(final MessageObj messageObj,
                   final MessageViewHolder viewHolder) {

        if (messageObj == null) {
            return;
        }
        if (messageObj.dialogMessageObj == null) {
            return;
        }

        MessageObj referencedHoHoMessage = null;
        String referencedMessageId = messageObj.dialogMessageObj.messageEntity().getReferencedMessageId();
        if (!TextUtils.isEmpty(referencedMessageId)) {
            // With no group id, the lookup uses MessageDBHandler.loadMessage; otherwise it uses
            // GroupMsgDBHandler.getMessageByKey. A new handler is created on each call.
            if (TextUtils.isEmpty(messageObj.dialogMessageObj.messageEntity().getGroupId())) {
                MessageDBHandler dbHandler = new MessageDBHandler(context);
                referencedHoHoMessage = dbHandler.loadMessage(referencedMessageId);
            } else {
                GroupMsgDBHandler groupMsgDBHandler = new GroupMsgDBHandler(context);
                referencedHoHoMessage = groupMsgDBHandler.getMessageByKey(referencedMessageId);
            }
        }

        // If the referenced message is not found, nothing is bound and the view holder is left
        // untouched.
        if (referencedHoHoMessage != null) {
            if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.TEXT) {
                // A getBigEmoji result of 0 uses bindReply, and any other result uses
                // bindEmojiReply; non-text messages always use bindReply.
                if (SmileUtils.getInstance().getBigEmoji(messageObj.dialogMessageObj.textMessageEntity.contentValue) == 0) {
                    ReplyViewBinder.getInstance(context).bindReply(messageObj, referencedHoHoMessage, viewHolder);
                } else {
                    ReplyViewBinder.getInstance(context).bindEmojiReply(messageObj, referencedHoHoMessage, viewHolder);
                }
            } else {
                ReplyViewBinder.getInstance(context).bindReply(messageObj, referencedHoHoMessage, viewHolder);
            }
        }
    }
}
