/*
 * Wraps one chat-list entry that holds either a dialog message or a system notice, and gives list
 * code one set of accessors over both. Each getter reads the dialog message first, falls back to
 * the notice, and otherwise returns an empty or zero default. Most setters only change the dialog
 * message's entity and do nothing for a notice-only entry. getItemType turns the content type and
 * direction into the view type used by the multi-item list adapter. Instances are made through the
 * nested Builder.
 */
package com.cyvenex.hoho.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.model.enums.MessageType;

import hoho.message.Protocol;

import java.io.Serializable;

/**
 * <p>description: chat detail entity
 */
public class MessageObj implements MultiItemEntity, Serializable {

    /**
     * At most one of these is normally set; if both are, every accessor below uses the dialog
     * message and ignores the notice.
     */
    public DialogMessageObj dialogMessageObj;
    public NoticeMessageObj noticeMessageObj;
    public Protocol.MessageType messageType;
    /**
     * The constructor always copies builder.name, so this "" default becomes null when the
     * builder's name was never set.
     */
    public String name = "";

    /**
     * Copies the builder's fields as they are, with no checks, so any of them may be null.
     */
    public MessageObj(Builder builder) {
        this.dialogMessageObj = builder.dialogMessageObj;
        this.noticeMessageObj = builder.noticeMessageObj;
        this.messageType = builder.messageType;
        this.name = builder.name;
    }

    /**
     * Returns "" when neither message is set; a notice supplies its own messageID.
     */
    public String getMsgId() {
        String message_id = "";
        if (dialogMessageObj != null)
            message_id = dialogMessageObj.messageEntity().getMessageID();
        else if (noticeMessageObj != null)
            message_id = noticeMessageObj.messageID;
        return message_id;
    }

    /**
     * For a notice-only entry the id is left unchanged, so getMsgId keeps returning the notice's
     * original id.
     */
    public void setMsgId(String messageID) {
        if (dialogMessageObj != null)
            dialogMessageObj.messageEntity().setMessageID(messageID);
    }


    public String getClientMsgId() {
        String message_client_id = "";
        if (dialogMessageObj != null)
            message_client_id = dialogMessageObj.messageEntity().getClientMessageID();
        else if (noticeMessageObj != null)
            message_client_id = noticeMessageObj.clientMessageId;
        return message_client_id;
    }

    public void setClientMsgId(String messageClientID) {
        if (dialogMessageObj != null)
            dialogMessageObj.messageEntity().setClientMessageID(messageClientID);
    }

    public void setGroupMemberName(String memberName) {
        if (dialogMessageObj != null)
            dialogMessageObj.messageEntity().setNickName(memberName);
    }

    /**
     * Dialog status first, then the notice's msgStatus, and the fixed value 2 when neither message
     * is set.
     */
    public int getMsgStatus() {
        return dialogMessageObj != null ? dialogMessageObj.messageEntity()
                .getMsgStatus() : (noticeMessageObj != null ? noticeMessageObj.msgStatus
                : 2);
    }

    public void setMsgStatus(int status) {
        if (dialogMessageObj != null)
            dialogMessageObj.messageEntity().setMsgStatus(status);
    }

    public void setMsgDirect(int direct) {
        if (dialogMessageObj != null)
            dialogMessageObj.messageEntity().setMsgDirect(direct);
    }

    /**
     * A message counts as private only when its entity has a lifetime above zero; notices never
     * do.
     */
    public boolean isPrivate() {
        return (dialogMessageObj != null && dialogMessageObj.messageEntity()
                .getLifeTime() > 0);
    }

    /**
     * Server time from the dialog entity, else the notice time, else 0L.
     */
    public long getServeTime() {
        return dialogMessageObj != null ? dialogMessageObj.messageEntity()
                .getTime() : noticeMessageObj != null ? noticeMessageObj.time : 0L;
    }

    /**
     * the life time of a private message
     */
    public long getLifeTime() {
        if (dialogMessageObj == null)
            return 0;
        return dialogMessageObj.messageEntity().getLifeTime();
    }

    /**
     * Left life time of a private message
     */
    public double getLeftLifeTime() {
        // Notice-only entries report 0, but isExpired still returns false for them because
        // isPrivate is false.
        if (dialogMessageObj == null)
            return 0;
        return dialogMessageObj.messageEntity().getLeftLifeTime();
    }

    /**
     * set private message left life time
     */
    public void setLeftLifeTime(double time) {
        if (dialogMessageObj != null) {
            dialogMessageObj.messageEntity().setLeftLifeTime(time);
        }
    }

    /**
     * Example: lifetime 10 and left lifetime 0.0 gives true; lifetime 0 gives false whatever the
     * left lifetime is.
     */
    public boolean isExpired() {
        return isPrivate() && getLeftLifeTime() <= 0;
    }

    public void setExpired(boolean isExpired) {
        if (dialogMessageObj != null) {
            dialogMessageObj.messageEntity().setExpired(isExpired);
        }
    }

    /**
     * is Pause?
     */
    public boolean isPaused() {
        if (dialogMessageObj == null) {
            return false;
        }
        return dialogMessageObj.messageEntity().isPaused();
    }

    public String getGroupId() {
        String groupId = "";
        if (dialogMessageObj != null) {
            groupId = dialogMessageObj.messageEntity().getGroupId();
        } else if (noticeMessageObj != null) {
            groupId = noticeMessageObj.groupID;
        }
        return groupId;
    }

    public String getSpeakItemId() {
        if (dialogMessageObj != null)
            return dialogMessageObj.messageEntity().getSpeakItemId();
        return "";
    }

    public String getLocalFigureId() {
        String figureId = "";
        if (dialogMessageObj != null)
            figureId = dialogMessageObj.messageEntity().getLocalFigureId();
        else if (noticeMessageObj != null)
            figureId = noticeMessageObj.toFigureId;
        return figureId;
    }

    /**
     * Callers must have a dialog message set, because its content type is read directly. Content
     * types other than the three handled here give "".
     */
    public String getSpreadUrl() {
        String spreadUrl = "";
        if (dialogMessageObj.contentType
                .equals(Protocol.ContentType.WEB_PAGE)) {
            spreadUrl = dialogMessageObj.newsMessageEntity.url;
        } else if (dialogMessageObj.contentType
                .equals(Protocol.ContentType.TOPIC)) {
            // A topic produces a URL only when allowSpread is exactly "Y"; any other value,
            // including null, leaves "".
            if (TextUtils.equals(dialogMessageObj.topicMessageEntity.allowSpread,
                    "Y")) {
                // Uses the topic's own URL when it is non-empty; otherwise builds one, e.g.
                // topicId 42 gives webBaseUrl + "spread/topic?tid=42".
                spreadUrl = !TextUtils.isEmpty(dialogMessageObj.topicMessageEntity.url)
                        ? dialogMessageObj.topicMessageEntity.url
                        : (AppConfig.webBaseUrl + "spread/topic?tid=" + dialogMessageObj.topicMessageEntity.topicId);
            }
        } else if (dialogMessageObj.contentType
                .equals(Protocol.ContentType.CONTINUITY)) {//Continuity
            // Example: continuityId 7 gives webBaseUrl + "continuity/info?id=7".
            spreadUrl = AppConfig.webBaseUrl + "continuity/info?id=" + dialogMessageObj.continuityMessageEntity.continuityId;
        }
        return spreadUrl;
    }

    /**
     * message direction 1 means received
     */
    @Override
    public int getItemType() {
        // Stays 0 when neither message is set. In each branch, direction 1 chooses the received
        // variant and any other value chooses the sent variant.
        int type = 0;
        if (dialogMessageObj != null) {
            switch (dialogMessageObj.contentType) {
                case TEXT:
                    type = (dialogMessageObj.getMsgDirect() == 1) ?
                            MessageType.MESSAGE_TYPE_RECV_TXT.value() :
                            MessageType.MESSAGE_TYPE_SENT_TXT.value();
                    break;
                case IMAGE:
                    type = (dialogMessageObj.getMsgDirect() == 1) ?
                            MessageType.MESSAGE_TYPE_RECV_IMAGE.value() :
                            MessageType.MESSAGE_TYPE_SENT_IMAGE.value();
                    break;
                // Emoticons reuse the image view types, so they are shown in the same layouts as
                // images.
                case EMOTICON:
                    type = (dialogMessageObj.getMsgDirect() == 1) ?
                            MessageType.MESSAGE_TYPE_RECV_IMAGE.value() :
                            MessageType.MESSAGE_TYPE_SENT_IMAGE.value();
                    break;
                case AUDIO:
                    type = (dialogMessageObj.getMsgDirect() == 1) ?
                            MessageType.MESSAGE_TYPE_RECV_AUDIO.value() :
                            MessageType.MESSAGE_TYPE_SENT_AUDIO.value();
                    break;
                case NAMECARD:
                    type = (dialogMessageObj.getMsgDirect() == 1) ?
                            MessageType.MESSAGE_TYPE_RECV_NAMECARD.value() :
                            MessageType.MESSAGE_TYPE_SENT_NAMECARD.value();
                    break;
                case WEB_PAGE:
                case TOPIC:
                    // Web pages and topics that LocalSubjectDTO treats as subjects get one subject
                    // type with no sent or received split; the rest map to the web-page types.
                    type = LocalSubjectDTO.isSubject(dialogMessageObj) ? MessageType.MESSAGE_TYPE_SUBJECT.value()
                            : ((dialogMessageObj.getMsgDirect() == 1) ?
                            MessageType.MESSAGE_TYPE_RECV_WEB_PAGE.value() :
                            MessageType.MESSAGE_TYPE_SENT_WEB_PAGE.value());
                    break;
                case VOTE:
                    type = (dialogMessageObj.getMsgDirect() == 1) ?
                            MessageType.MESSAGE_TYPE_RECV_VOTE.value() :
                            MessageType.MESSAGE_TYPE_SENT_VOTE.value();
                    break;
                case TODO:
                    type = (dialogMessageObj.getMsgDirect() == 1) ?
                            MessageType.MESSAGE_TYPE_RECV_TODO.value() :
                            MessageType.MESSAGE_TYPE_SENT_TODO.value();
                    break;
                case FILE:
                    type = (dialogMessageObj.getMsgDirect() == 1) ?
                            MessageType.MESSAGE_TYPE_RECV_FILE.value() :
                            MessageType.MESSAGE_TYPE_SENT_FILE.value();
                    break;
                case CHOICE:
                    type = (dialogMessageObj.getMsgDirect() == 1) ?
                            MessageType.MESSAGE_TYPE_RECV_CHOICE.value() :
                            MessageType.MESSAGE_TYPE_SENT_CHOICE.value();
                    break;
                case VIDEO:
                    type = (dialogMessageObj.getMsgDirect() == 1) ?
                            MessageType.MESSAGE_TYPE_RECV_VIDEO.value() :
                            MessageType.MESSAGE_TYPE_SENT_VIDEO.value();
                    break;
                case CONTINUITY:
                    type = (dialogMessageObj.getMsgDirect() == 1) ?
                            MessageType.MESSAGE_TYPE_RECV_LECTURE.value() :
                            MessageType.MESSAGE_TYPE_SENT_LECTURE.value();
                    break;
                case FORMULA:
                    type = (dialogMessageObj.getMsgDirect() == 1) ?
                            MessageType.MESSAGE_TYPE_RECV_MATH.value() :
                            MessageType.MESSAGE_TYPE_SEND_MATH.value();
                    break;
                // Any content type not listed falls back to the text layouts.
                default:
                    type = (dialogMessageObj.getMsgDirect() == 1) ?
                            MessageType.MESSAGE_TYPE_RECV_TXT.value() :
                            MessageType.MESSAGE_TYPE_SENT_TXT.value();
                    break;
            }
        } else if (noticeMessageObj != null) {
            // Every notice maps to the single received system type, whatever its notice type.
            type = MessageType.MESSAGE_TYPE_RECV_SYS.value();
        }
        return type;
    }

    public String getReferencedMsgId() {
        String messageId = "";
        if (dialogMessageObj != null) {
            messageId = dialogMessageObj.messageEntity().getReferencedMessageId();
        }
        return messageId;
    }


    /**
     * Fluent setters return the same builder; each build call creates a new MessageObj from the
     * builder's current values.
     */
    public static class Builder {

        private DialogMessageObj dialogMessageObj;
        private NoticeMessageObj noticeMessageObj;
        private Protocol.MessageType messageType;
        private String name;

        public Builder dialogMessageObj(DialogMessageObj dialogMessageObj) {
            this.dialogMessageObj = dialogMessageObj;
            return this;
        }

        public Builder noticeMessageObj(NoticeMessageObj noticeMessageObj) {
            this.noticeMessageObj = noticeMessageObj;
            return this;
        }

        public Builder messageType(Protocol.MessageType messageType) {
            this.messageType = messageType;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public MessageObj build() {
            return new MessageObj(this);
        }
    }
}
