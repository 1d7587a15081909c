/*
 * Holds a system notice and builds it from one of two sources: a NoticeDTO through its
 * constructor, or a protocol NoticeMessage through Builder.build. Both paths mark the notice
 * unread and copy the routing ids. Both then resolve contactsFigureId from the extras and
 * overwrite fromFigureID with it, so the conversation is keyed by the figure on the other side.
 * Builder.build looks up the display text by notice type.
 */
package com.cyvenex.hoho.model;

import android.text.TextUtils;

import com.cyvenex.hoho.core.notice.dispatch.NoticeTextProvider;
import com.cyvenex.hoho.model.enums.MessageState;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.NoticeDTO;
import hoho.message.Protocol;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>description: system Message object
 */
public class NoticeMessageObj implements Serializable {

    /**
     * The other party's figure id, resolved from the extras; MessageObj reads toFigureId, not
     * this, as its local figure id.
     */
    public String contactsFigureId;

    /**
     * client message ID
     */
    public String clientMessageId;
    public String fromId;
    public String fromFigureID;
    public String groupID;
    public String toId;

    public String toFigureId;
    public long time;
    public String messageID;

    /**
     * notification type
     */
    public String noticeType;

    /**
     * Free-form notice data; the keys read here are initiator, subject, toFigureId and
     * otherFigureId.
     */
    public Map<String, String> extras;

    public String noticeContent;

    public int msgStatus;

    public boolean isInsideGroupMsg;


    /**
     * Copies the builder fields directly; contactsFigureId is only as resolved as the builder made
     * it.
     */
    public NoticeMessageObj(Builder builder) {
        this.clientMessageId = builder.clientMessageId;
        this.fromId = builder.fromId;
        this.fromFigureID = builder.fromFigureID;
        this.groupID = builder.groupID;
        this.toFigureId = builder.toFigureId;
        this.contactsFigureId = builder.contactsFigureId;
        this.toId = builder.toId;
        this.messageID = builder.messageID;
        this.time = builder.time;
        this.noticeType = builder.noticeType;
        this.noticeContent = builder.noticeContent;
        this.extras = builder.extras;
        this.msgStatus = builder.msgStatus;
        this.isInsideGroupMsg = builder.isInsideGroupMsg;
    }

    /**
     * Starts contactsFigureId at the sender's figure id, so it stays the sender when neither
     * extras rule below applies.
     */
    public NoticeMessageObj(NoticeDTO noticeDTO) {
        this.clientMessageId = noticeDTO.getClientMessageId();
        this.messageID = noticeDTO.getMessageId();
        this.fromId = noticeDTO.getFromId();
        this.fromFigureID = noticeDTO.getFromFigureId();
        this.groupID = noticeDTO.getGroupId();
        this.toFigureId = noticeDTO.getToFigureId();
        this.contactsFigureId = noticeDTO.getFromFigureId();
        this.toId = noticeDTO.getToId();
        // Converts the DTO's Date to epoch milliseconds; a null time throws NullPointerException
        // here.
        this.time = noticeDTO.getTime().getTime();
        this.noticeType = noticeDTO.getNoticeType();
        this.noticeContent = noticeDTO.getNotice();
        this.extras = noticeDTO.getExtras();
        this.msgStatus = MessageState.MSG_STATUS_UNREAD.getValue();
        if (extras != null) {
            String initiator = extras.get("initiator");
            String subject = extras.get("subject");
            if (!TextUtils.isEmpty(initiator) && !TextUtils.isEmpty(subject)) {
                // Chooses whichever of initiator or subject is not the recipient, e.g. toFigureId
                // "A", initiator "A", subject "B" gives "B"; with initiator "C" it gives "C".
                contactsFigureId = !toFigureId.equals(initiator) ? initiator : subject;
            }
            // Runs after the initiator rule, so for a figure switch it replaces that result. If
            // the extras' toFigureId equals the recipient's figure id, the contact is
            // otherFigureId; otherwise it is the extras' toFigureId.
            if (noticeType.equals(Protocol.NoticeType.FIGURE_SWITCH.name())) {
                String toFigureId = extras.get("toFigureId");
                String otherFigureId = extras.get("otherFigureId");
                contactsFigureId = toFigureId.equals(noticeDTO.getToFigureId()) ? otherFigureId : toFigureId;
            }
            // Runs whenever extras exist, even if no rule changed contactsFigureId.
            fromFigureID = contactsFigureId;
        }
    }

    public static class Builder {
        private String clientMessageId;
        private String fromId;
        private String fromFigureID;
        private String groupID;
        private String toId;
        public String contactsFigureId;
        private String toFigureId;
        private long time;
        private String messageID;
        private String noticeType;
        private Map<String, String> extras;
        private String noticeContent;
        private int msgStatus;
        boolean isInsideGroupMsg;

        public Builder clientMessageId(String clientMessageId) {
            this.clientMessageId = clientMessageId;
            return this;
        }

        public Builder fromFigureID(String fromFigureID) {
            this.fromFigureID = fromFigureID;
            return this;
        }

        public Builder fromId(String fromId) {
            this.fromId = fromId;
            return this;
        }

        public Builder groupID(String groupID) {
            this.groupID = groupID;
            return this;
        }

        public Builder messageID(String messageID) {
            this.messageID = messageID;
            return this;
        }

        public Builder time(long time) {
            this.time = time;
            return this;
        }

        /**
         * Package-private, unlike the other setters; build sets it from the queued message.
         */
        Builder toId(String toId) {
            this.toId = toId;
            return this;
        }

        public Builder toFigureId(String toFigureId) {
            this.toFigureId = toFigureId;
            return this;
        }

        public Builder contactsFigureId(String contactsFigureId) {
            this.contactsFigureId = contactsFigureId;
            return this;
        }


        public Builder noticeType(String noticeType) {
            this.noticeType = noticeType;
            return this;
        }

        public Builder noticeContent(String noticeContent) {
            this.noticeContent = noticeContent;
            return this;
        }

        public Builder extras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public Builder msgStatus(int status) {
            this.msgStatus = status;
            return this;
        }

        public Builder isInsideGroupMsg(boolean insideGroupMsg) {
            this.isInsideGroupMsg = insideGroupMsg;
            return this;
        }

        /**
         * Fills the builder from the queued message, then resolves extras. toFigureId must be set
         * before extractExtras, because the contact rules compare against it. Any exception is
         * logged and the notice is still built with whatever fields were set before the failure.
         */
        public NoticeMessageObj build(Protocol.NoticeMessage noticeMessage) {
            try {
                Protocol.QueuedMessage qMessage = noticeMessage.getQueuedMessage();
                fromId(qMessage.getFromId());
                groupID(qMessage.getGroupId());
                toFigureId(qMessage.getToFigureId());
                toId(qMessage.getToId());
                time(qMessage.getTime());
                messageID(qMessage.getMessageId());
                msgStatus(MessageState.MSG_STATUS_UNREAD.getValue());
                // Falls back to the server message id when the client id is empty, so
                // getClientMsgId never returns an empty value for such notices.
                clientMessageId(TextUtils.isEmpty(qMessage.getClientMessageId())
                        ? qMessage.getMessageId() : qMessage.getClientMessageId());
                noticeType(noticeMessage.getNoticeType().name());
                // Looks up the display text by the notice type's enum name rather than reading any
                // text from the message.
                noticeContent(NoticeTextProvider.getInstance()
                        .getText(noticeMessage.getNoticeType().name()));
                extractExtras(noticeMessage);
            } catch (Exception e) {
                Logger2.errorWithStack("NoticeMessageObj", "build fail!", e);
            }
            return new NoticeMessageObj(this);
        }

        private void extractExtras(Protocol.NoticeMessage noticeMessage) {
            // Replaces any extras set earlier with a new String-to-String copy of the protocol
            // map.
            extras = new HashMap<>();
            Iterator iterator = noticeMessage.getExtras().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                extras.put((String) entry.getKey(), (String) entry.getValue());
            }
            // Uses the same initiator/subject and figure-switch rules as the NoticeDTO
            // constructor, in the same order.
            if (noticeMessage.getExtras() != null) {
                String initiator = extras.get("initiator");
                String subject = extras.get("subject");
                if (!TextUtils.isEmpty(initiator) && !TextUtils.isEmpty(subject)) {
                    contactsFigureId(!toFigureId.equals(initiator) ? initiator : subject);
                }
                if (noticeMessage.getNoticeType() == Protocol.NoticeType.FIGURE_SWITCH) {
                    String toFigureId = extras.get("toFigureId");
                    String otherFigureId = extras.get("otherFigureId");
                    contactsFigureId(toFigureId.equals(noticeMessage.getQueuedMessage().getToFigureId()) ? otherFigureId : toFigureId);
                }
                // The builder has no sender default here, so if neither rule matched, fromFigureID
                // becomes whatever contactsFigureId the builder already held, possibly null.
                fromFigureID(contactsFigureId);
            }
        }

        public NoticeMessageObj build() {
            return new NoticeMessageObj(this);
        }
    }

}
