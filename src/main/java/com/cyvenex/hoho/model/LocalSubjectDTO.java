/*
 * Represents a subject as a dialog message. valueOf wraps a SubjectDTO's image URL and title in a
 * TOPIC message whose topic ID is the placeholder "-1". isSubject recognises such messages by that
 * same ID, so changing the constant changes what is built and what is recognised together.
 */
package com.cyvenex.hoho.model;

import com.cyvenex.hoho.hhnet.longlink.entities.TopicMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.factory.MessageFactory;

import hoho.appserv.common.service.facade.model.SubjectDTO;
import hoho.message.Protocol;

public class LocalSubjectDTO extends SubjectDTO {
    private static final String HOLDER_SUBJECT_TOPIC_ID="-1"; // 占位符subject的topicId
    public static MessageObj valueOf(SubjectDTO subjectDTO){
        MessageObj messageObj = MessageFactory.newInstance().generateDialogMessageObj();
        messageObj.dialogMessageObj.contentType = Protocol.ContentType.TOPIC;
        messageObj.dialogMessageObj.topicMessageEntity = new TopicMessageEntity.Builder().imgUrl(subjectDTO.getImageUrl())
                .title(subjectDTO.getTitle()).topicId(HOLDER_SUBJECT_TOPIC_ID).build();
        // The entity carries empty IDs; only the topic ID marks it.
        messageObj.dialogMessageObj.topicMessageEntity.setMessageID("");
        messageObj.dialogMessageObj.topicMessageEntity.setClientMessageID("");
        messageObj.dialogMessageObj.topicMessageEntity.setFigureId("");




        return messageObj;
    }

    /**
     * 根据 話題ID判断是否是Subject
     */
    public static boolean isSubject(DialogMessageObj obj){
        // A null message or entity gives false; only a topic ID exactly equal to "-1" gives true.
        if (obj != null
                &&obj.topicMessageEntity != null
                &&HOLDER_SUBJECT_TOPIC_ID.equals(obj.topicMessageEntity.topicId)){
            return true;
        }
        return false;
    }

}
