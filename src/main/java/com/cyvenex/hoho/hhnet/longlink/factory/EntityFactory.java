/*
 * Turns a received protocol dialog message into a filled DialogMessageObj builder by choosing one
 * message-entity class for each content type. Callers get the single shared factory through
 * getInstance and pass in a builder. generateDialogMessage wraps the message in the matching
 * entity, lets that entity write into the builder, then sets the content type on whatever builder
 * the entity returned. Types it does not map, and a null type, go through UnknownMessageEntity and
 * are recorded as UNRECOGNIZED.
 */
package com.cyvenex.hoho.hhnet.longlink.factory;

import com.cyvenex.hoho.hhnet.longlink.entities.AudioMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ChoiceMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ContinuityMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.EmoticonMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.FileMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.GoodsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.IDCardMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.MathMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.NewsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TextMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TodoMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TopicMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.UnknownMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VideoMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VoteMessageEntity;
import com.cyvenex.hoho.model.DialogMessageObj;

import hoho.message.Protocol;

public class EntityFactory {

    private EntityFactory() {
    }

    /**
     * Marked volatile so that a thread reading a non-null INSTANCE outside the lock also sees the
     * fully constructed object; the unlocked read in getInstance depends on this.
     */
    private static volatile EntityFactory INSTANCE = null;

    public static EntityFactory getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating a factory.
        if (INSTANCE == null) {
            synchronized (EntityFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EntityFactory();
                }
            }
        }
        return INSTANCE;
    }

    //回话消息
    public DialogMessageObj.Builder generateDialogMessage(DialogMessageObj.Builder builder, Protocol.DialogMessage dialogMessage) {
        DialogMessageObj.Builder entityBuilder = null;
        // Each branch below builds its entity from the same message and passes it the caller's
        // builder along with the message again. The builder that entity returns becomes the
        // result.
        Protocol.ContentType contentType = dialogMessage.getContentType();
        // A null content type is handled the same way as an unmapped one, in the else branch at
        // the end.
        if (contentType != null) {
            if (contentType == Protocol.ContentType.TEXT) {
                TextMessageEntity textMessageEntity = new TextMessageEntity(dialogMessage);
                entityBuilder = textMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.AUDIO) {
                AudioMessageEntity audioMessageEntity = new AudioMessageEntity(dialogMessage);
                entityBuilder = audioMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.EMOTICON) {
                EmoticonMessageEntity emoticonMessageEntity = new EmoticonMessageEntity(dialogMessage);
                entityBuilder = emoticonMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.IMAGE) {
                ImageMessageEntity imageMessageEntity = new ImageMessageEntity(dialogMessage);
                entityBuilder = imageMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.NAMECARD) {
                // The mapping goes by enum constant, not by matching names: NAMECARD goes to
                // IDCardMessageEntity, WEB_PAGE to NewsMessageEntity and FORMULA to
                // MathMessageEntity.
                IDCardMessageEntity idCardMessageEntity = new IDCardMessageEntity(dialogMessage);
                entityBuilder = idCardMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.WEB_PAGE) {
                NewsMessageEntity newsMessageEntity = new NewsMessageEntity(dialogMessage);
                entityBuilder = newsMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.VOTE) {
                VoteMessageEntity voteMessageEntity = new VoteMessageEntity(dialogMessage);
                entityBuilder = voteMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.TOPIC) {
                TopicMessageEntity topicMessageEntity = new TopicMessageEntity(dialogMessage);
                entityBuilder = topicMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.TODO) {
                TodoMessageEntity todoMessageEntity = new TodoMessageEntity(dialogMessage);
                entityBuilder = todoMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.VIDEO) {
                VideoMessageEntity videoMessageEntity = new VideoMessageEntity(dialogMessage);
                entityBuilder = videoMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.FILE) {
                FileMessageEntity fileMessageEntity = new FileMessageEntity(dialogMessage);
                entityBuilder = fileMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.GOODS) {
                GoodsMessageEntity goodsMessageEntity = new GoodsMessageEntity(dialogMessage);
                entityBuilder = goodsMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.CHOICE) {
                ChoiceMessageEntity choiceMessageEntity = new ChoiceMessageEntity(dialogMessage);
                entityBuilder = choiceMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.CONTINUITY) {
                ContinuityMessageEntity continuityMessageEntity = new ContinuityMessageEntity(dialogMessage);
                entityBuilder = continuityMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.FORMULA) {
                MathMessageEntity mathMessageEntity = new MathMessageEntity(dialogMessage);
                entityBuilder = mathMessageEntity.builder(builder, dialogMessage);
            } else {
                // Fifteen content types have their own entity. Any other value, UNRECOGNIZED
                // included, lands here and is rewritten, so the builder is given UNRECOGNIZED
                // rather than the original value.
                contentType = Protocol.ContentType.UNRECOGNIZED;
                UnknownMessageEntity unknownMessageEntity = new UnknownMessageEntity(dialogMessage);
                entityBuilder = unknownMessageEntity.builder(builder, dialogMessage);
            }
        } else {
            contentType = Protocol.ContentType.UNRECOGNIZED;
            UnknownMessageEntity unknownMessageEntity = new UnknownMessageEntity(dialogMessage);
            entityBuilder = unknownMessageEntity.builder(builder, dialogMessage);
        }

        // Handles an entity that returns no builder; the caller then gets null and no content type
        // is set.
        if (entityBuilder != null) {
            // Runs after the entity has filled the builder, so the type set here is the one the
            // returned builder carries: the matched constant, or UNRECOGNIZED on both fallback
            // paths.
            entityBuilder.contentType(contentType);
        }
        return entityBuilder;
    }
}
