/*
 * Keeps one answer choice in a local, Serializable form, built either from a server DTO or from a
 * protocol message. Both constructors reduce the content to an encoded string plus a content type.
 * extractContent then decodes that string into the one typed field that matches: text, image,
 * audio or jump-to. The constructors never fill type and token; they stay null until set.
 */
package com.cyvenex.hoho.model;

import android.util.Base64;

import com.cyvenex.hoho.core.interaction.MessageContentHelper;

import hoho.appserv.common.service.facade.model.ChoiceItemDTO;
import hoho.message.Protocol;

import java.io.Serializable;

public class LocalChoiceItem implements Serializable {

    private boolean isRight;
    private Protocol.ContentType contentType;
    private String messageContent;
    private String textItem;
    private Protocol.Image imageItem;
    private Protocol.Audio audioItem;
    private JumpTo jumpToItem;
    private String type;
    private String token;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public LocalChoiceItem(ChoiceItemDTO choiceItem) {
        isRight = choiceItem.isRight();
        // The DTO's string content type is parsed as an int and mapped with forNumber. Non-numeric
        // text throws NumberFormatException. An unknown number yields null, which makes the switch
        // in extractContent throw NullPointerException.
        contentType = Protocol.ContentType.forNumber(Integer.valueOf(choiceItem.getContentType()));
        messageContent = choiceItem.getMessageContent();
        extractContent(messageContent);
    }

    public LocalChoiceItem(Protocol.ChoiceItem choiceItem) {
        contentType = choiceItem.getContentType();
        isRight = choiceItem.getIsRight();
        // The protocol's raw content bytes are Base64-encoded without line breaks. This gives a
        // string that extractContent decodes the same way as on the DTO path.
        messageContent = Base64.encodeToString(choiceItem.getMessageContent().toByteArray(), Base64.NO_WRAP);
        extractContent(messageContent);
    }

    /**
     * Fills only the field for the current type and leaves the others null; other content types
     * fill none. The setters do not call this method, so changing messageContent or contentType
     * later leaves the decoded fields as they were.
     */
    private void extractContent(String messageContent) {
        switch (contentType) {
            case TEXT:
                textItem = MessageContentHelper.getInstance().decodeText(messageContent);
                break;
            case IMAGE:
                imageItem = MessageContentHelper.getInstance().decodeImage(messageContent);
                break;
            case AUDIO:
                audioItem = MessageContentHelper.getInstance().decodeAudio(messageContent);
                break;
            case JUMPTO:
                Protocol.JumpTo jumpTo = MessageContentHelper.getInstance().decodeJumpTo(messageContent);
                // The decoded jump-to is copied into the nested JumpTo rather than kept as the
                // protocol object.
                jumpToItem = new JumpTo();
                jumpToItem.setText(jumpTo.getText());
                jumpToItem.setUrl(jumpTo.getUrl());
                break;

        }
    }

    public Protocol.ContentType getContentType() {
        return contentType;
    }

    public void setContentType(Protocol.ContentType contentType) {
        this.contentType = contentType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public boolean isRight() {
        return isRight;
    }

    public void setRight(boolean right) {
        isRight = right;
    }

    public String getTextItem() {
        return textItem;
    }

    public void setTextItem(String textItem) {
        this.textItem = textItem;
    }

    public Protocol.Image getImageItem() {
        return imageItem;
    }

    public void setImageItem(Protocol.Image imageItem) {
        this.imageItem = imageItem;
    }

    public Protocol.Audio getAudioItem() {
        return audioItem;
    }

    public void setAudioItem(Protocol.Audio audioItem) {
        this.audioItem = audioItem;
    }

    public JumpTo getJumpToItem() {
        return jumpToItem;
    }

    public void setJumpToItem(JumpTo jumpToItem) {
        this.jumpToItem = jumpToItem;
    }

    public static class JumpTo implements Serializable {
        private String text_;
        private String url_;

        public String getText() {
            return text_;
        }

        public void setText(String text_) {
            this.text_ = text_;
        }

        public String getUrl() {
            return url_;
        }

        public void setUrl(String url_) {
            this.url_ = url_;
        }
    }
}
