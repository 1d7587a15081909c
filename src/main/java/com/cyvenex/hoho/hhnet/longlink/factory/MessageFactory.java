/*
 * Wraps dialog and notice payloads in a MessageObj tagged DIALOG_MSG or NOTICE_MSG, through one
 * shared factory. The no-argument methods make an empty payload straight from a fresh builder. The
 * overloads that take a protocol message let the payload builder's build fill the payload from
 * that message, then build the outer MessageObj.
 */
package com.cyvenex.hoho.hhnet.longlink.factory;

import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;

import hoho.message.Protocol;

public class MessageFactory {

    private MessageFactory() {
    }

    private static volatile MessageFactory INSTANCE = null;

    /**
     * The whole method is synchronized, so every call takes the class lock, even after the
     * instance exists.
     */
    public synchronized static MessageFactory newInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MessageFactory();
        }
        return INSTANCE;
    }

    /**
     * Uses the MessageObj constructor on the builder rather than build(), and the dialog payload
     * carries only a fresh builder's values.
     */
    public MessageObj generateDialogMessageObj() {
        DialogMessageObj.Builder builder = new DialogMessageObj.Builder();
        DialogMessageObj dialogMessageObj = new DialogMessageObj(builder);
        return new MessageObj(new MessageObj.Builder()
                .messageType(Protocol.MessageType.DIALOG_MSG)
                .dialogMessageObj(dialogMessageObj));
    }

    public MessageObj generateDialogMessageObj(Protocol.DialogMessage dialogMessage) {
        MessageObj.Builder builder = new MessageObj.Builder()
                .messageType(Protocol.MessageType.DIALOG_MSG);
        DialogMessageObj.Builder dialogBuilder = new DialogMessageObj.Builder();
        DialogMessageObj dialogMessageObj = dialogBuilder.build(dialogMessage);
        return builder.dialogMessageObj(dialogMessageObj).build();
    }

    public MessageObj generateNoticeMessageObj() {
        NoticeMessageObj.Builder builder = new NoticeMessageObj.Builder();
        NoticeMessageObj noticeMessageObj = new NoticeMessageObj(builder);

        return new MessageObj(new MessageObj.Builder()
                .messageType(Protocol.MessageType.NOTICE_MSG)
                .noticeMessageObj(noticeMessageObj));
    }

    /**
     * Same steps as the dialog overload, using NoticeMessageObj and NOTICE_MSG.
     */
    public MessageObj generateNoticeMessageObj(Protocol.NoticeMessage noticeMessage) {
        MessageObj.Builder builder = new MessageObj.Builder()
                .messageType(Protocol.MessageType.NOTICE_MSG);
        NoticeMessageObj.Builder noticeBuilder = new NoticeMessageObj.Builder();
        NoticeMessageObj noticeMessageObj = noticeBuilder.build(noticeMessage);
        builder.noticeMessageObj(noticeMessageObj);
        return builder.build();
    }
}
