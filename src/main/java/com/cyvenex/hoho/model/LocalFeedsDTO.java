/*
 * Extends the server feeds object with a createTime string, a copy constructor and a conversion to
 * a chat message. convert wraps the feed as a topic message. Title, topic id, content URL, group
 * id and message id come from the feed, allowSpread is Y, and the other text fields of the entity
 * are blank.
 */
package com.cyvenex.hoho.model;

import com.cyvenex.hoho.hhnet.longlink.entities.TopicMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.factory.MessageFactory;

import hoho.appserv.common.service.facade.model.FeedsDTO;
import hoho.message.Protocol;

public class LocalFeedsDTO extends FeedsDTO {
    private String createTime;

    /**
     * Used for partial feeds, such as one carrying only a content URL, or only a topic id and
     * source.
     */
    public LocalFeedsDTO() {
    }

    /**
     * Copies only the listed fields; createTime is not among them and stays null.
     */
    public LocalFeedsDTO(FeedsDTO feedsDTO) {
        setFeedsId(feedsDTO.getFeedsId());
        setSource(feedsDTO.getSource());
        setTitle(feedsDTO.getTitle());
        setImageUrl(feedsDTO.getImageUrl());
        setContentUrl(feedsDTO.getContentUrl());
        setPublishTime(feedsDTO.getPublishTime());
        setContentUUID(feedsDTO.getContentUUID());
        setTopicId(feedsDTO.getTopicId());
        setBrief(feedsDTO.getBrief());
        setSign(feedsDTO.getSign());
        setOriginFigureId(feedsDTO.getOriginFigureId());
        setFromFigureId(feedsDTO.getFromFigureId());
        setOriginNickName(feedsDTO.getOriginNickName());
        setMessageId(feedsDTO.getMessageId());
        setContainsVideo(feedsDTO.isContainsVideo());
        setMessageContent(feedsDTO.getMessageContent());
        setContainsRedPacket(feedsDTO.isContainsRedPacket());
        setGroupId(feedsDTO.getGroupId());
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "LocalFeedsDTO{" +
                "createTime='" + createTime + '\'' +
                '}';
    }

    /**
     * Starts from a fresh dialog message from MessageFactory and builds the topic entity. It then
     * sets on the entity the fields the builder does not take.
     */
    public MessageObj convert(){
        MessageObj messageObj = MessageFactory.newInstance().generateDialogMessageObj();
        TopicMessageEntity.Builder builder = new TopicMessageEntity.Builder();
        messageObj.dialogMessageObj.contentType = Protocol.ContentType.TOPIC;
        messageObj.dialogMessageObj.topicMessageEntity = builder.title(getTitle())
                .topicId(getTopicId())
                .url(getContentUrl())
                .summary("")
                .imgUrl("")
                .authorFigureId("")
                .authorFigureName("")
                .allowSpread("Y")
                .uniqueId("")
                .sourceId("")
                .containsRedEnvelop("").build();
        messageObj.dialogMessageObj.contentType = Protocol.ContentType.TOPIC;
        messageObj.dialogMessageObj.topicMessageEntity.setGroupId(getGroupId());
        messageObj.dialogMessageObj.topicMessageEntity.setClientMessageID("");
        messageObj.dialogMessageObj.topicMessageEntity.setMessageID(getMessageId());
        // The entity's content type is set as a plain int, separately from the enum on
        // dialogMessageObj.
        messageObj.dialogMessageObj.topicMessageEntity.setContentType(10);
        // Reference and forward ids are blank, so the result carries no quote or forward link.
        messageObj.dialogMessageObj.topicMessageEntity.setReferencedMessageId("");
        messageObj.dialogMessageObj.topicMessageEntity.setOriginMessageIdReferenced("");
        messageObj.dialogMessageObj.topicMessageEntity.setForwardedMessageId("");
        messageObj.dialogMessageObj.topicMessageEntity.setOriginMessageIdForwarded("");

        messageObj.dialogMessageObj.topicMessageEntity.setIsFavorite("");
        return messageObj;
    }
}
