/*
 * Represents a multiple-choice message: a title whose bytes are interpreted according to
 * titleType, plus a list of LocalChoiceItem options. It can be built through the nested Builder,
 * decoded at construction from a MessageDTO, or created from a Protocol.DialogMessage whose
 * content is decoded later in builder(). Both decoding paths go through extractContent. That
 * method assigns a fresh random choiceId, converts each protocol item and copies its token and
 * type extensions, then calls extractTitle. extractTitle decodes titleContent into at most one of
 * textTitle, imageTitle or audioTitle. Only the Builder sets choiceCategory.
 */
package com.cyvenex.hoho.hhnet.longlink.entities;

import android.text.TextUtils;

import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.hoho.model.LocalChoiceItem;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChoiceMessageEntity extends MessageEntity {

    public String choiceId;
    public String choiceCategory;
    public String titleDescription;
    public Protocol.ContentType titleType;
    public String returnType;
    public List<LocalChoiceItem> items;
    public byte[] titleContent;

    public String textTitle;
    public Protocol.Image imageTitle;
    public Protocol.Audio audioTitle;

    /**
     * Private, so Builder.build() is the only way in. The title is decoded at once, so titleType
     * must be set: a null titleType makes the switch throw NullPointerException, which
     * extractTitle catches and reports, leaving all three title fields null.
     */
    private ChoiceMessageEntity(Builder builder) {
        this.choiceId = builder.choiceId;
        this.choiceCategory = builder.choiceCategory;
        this.titleDescription = builder.titleDescription;
        this.titleType = builder.titleType;
        this.returnType = builder.returnType;
        this.items = builder.items;
        this.titleContent = builder.titleContent;
        extractTitle();
    }

    public ChoiceMessageEntity(MessageDTO messageDTO) {
        super(messageDTO);
        try {
            // If getContentByte or parsing throws, extractContent never runs, and both items and
            // choiceId stay null.
            extractContent(Protocol.Choice.parseFrom(getContentByte(messageDTO.getMessageContent())));
        } catch (Exception e) {
            Logger2.reportException("ChoiceMessageEntity", e);
        }
    }

    public ChoiceMessageEntity(Protocol.DialogMessage dialogMessage) {
        super(dialogMessage);
    }

    @Override
    public DialogMessageObj.Builder builder(DialogMessageObj.Builder builder, Protocol.DialogMessage dmsgDTO) {
        try {
            extractContent(Protocol.Choice.parseFrom(dmsgDTO.getMessageContent()));
        } catch (Exception e) {
            Logger2.reportException("ChoiceMessageEntity", e);
        }
        return builder.choiceMessageEntity(this);
    }

    private void extractContent(Protocol.Choice messageContent) {
        // A new random UUID is made on every decode, so decoding the same message twice gives two
        // different choiceIds.
        this.choiceId = UUID.randomUUID().toString();
        this.titleDescription = messageContent.getTitleDescription();
        this.titleType = messageContent.getTitleType();
        this.returnType = messageContent.getReturnType();
        // The list is replaced, not appended to, and items keep the protocol's order.
        this.items = new ArrayList<>();
        for (Protocol.ChoiceItem item : messageContent.getItemList()) {
            LocalChoiceItem choiceItem = new LocalChoiceItem(item);
            Map<String, String> exts = item.getExtsMap();
            String token = exts.get("token");
            // An empty or missing token or type leaves the item's own value untouched instead of
            // overwriting it with null or an empty string.
            if (!TextUtils.isEmpty(token)) {
                choiceItem.setToken(token);
            }
            String type = exts.get("type");
            if (!TextUtils.isEmpty(type)) {
                choiceItem.setType(type);
            }
            this.items.add(choiceItem);
        }

        this.titleContent = messageContent.getTitleContent().toByteArray();
        // Must run after titleType and titleContent are both assigned, because extractTitle reads
        // both.
        extractTitle();
    }

    private void extractTitle() {
        try {
            // Any other ContentType leaves all three title fields null. TEXT bytes are decoded
            // with the platform's default charset, and an IMAGE or AUDIO parse failure is caught
            // and reported below.
            switch (titleType) {
                case TEXT:
                    textTitle = new String(titleContent);
                    break;
                case IMAGE:
                    imageTitle = Protocol.Image.parseFrom(titleContent);
                    break;
                case AUDIO:
                    audioTitle = Protocol.Audio.parseFrom(titleContent);
                    break;
            }
        } catch (Exception e) {
            Logger2.reportException("ChoiceMessageEntity", e);
        }
    }

    public static class Builder {

        String choiceId;
        String choiceCategory;
        String titleDescription;
        Protocol.ContentType titleType;
        String returnType;
        public List<LocalChoiceItem> items;
        byte[] titleContent;

        public ChoiceMessageEntity.Builder choiceId(String choiceId) {
            this.choiceId = choiceId;
            return this;
        }

        public ChoiceMessageEntity.Builder choiceCategory(String choiceCategory) {
            this.choiceCategory = choiceCategory;
            return this;
        }

        public ChoiceMessageEntity.Builder titleDescription(String titleDescription) {
            this.titleDescription = titleDescription;
            return this;
        }

        public ChoiceMessageEntity.Builder titleType(Protocol.ContentType titleType) {
            this.titleType = titleType;
            return this;
        }

        public ChoiceMessageEntity.Builder returnType(String returnType) {
            this.returnType = returnType;
            return this;
        }

        public ChoiceMessageEntity.Builder items(List<LocalChoiceItem> items) {
            this.items = items;
            return this;
        }

        public ChoiceMessageEntity.Builder titleContent(byte[] titleContent) {
            this.titleContent = titleContent;
            return this;
        }

        public ChoiceMessageEntity build() {
            return new ChoiceMessageEntity(this);
        }
    }
}
