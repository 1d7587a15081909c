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

/**
 * Singleton that turns a Protocol.DialogMessage into a DialogMessageObj.Builder by choosing one
 * message entity per content type.
 */
public class EntityFactory {

    private EntityFactory() {
    }

    /**
     * volatile is needed for the double-checked lock in getInstance, so no thread can see a
     * half-built instance.
     */
    private static volatile EntityFactory INSTANCE = null;

    public static EntityFactory getInstance() {
        // The first check skips locking once the instance exists, and the second check inside the
        // lock stops two racing threads from both creating one.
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
        DialogMessageObj.Builder builder1 = null;
        Protocol.ContentType contentType = dialogMessage.getContentType();
        if (contentType != null) {
            if (contentType == Protocol.ContentType.TEXT) {
                TextMessageEntity textMessageEntity = new TextMessageEntity(dialogMessage);
                builder1 = textMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.AUDIO) {
                AudioMessageEntity audioMessageEntity = new AudioMessageEntity(dialogMessage);
                builder1 = audioMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.EMOTICON) {
                EmoticonMessageEntity emoticonMessageEntity = new EmoticonMessageEntity(dialogMessage);
                builder1 = emoticonMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.IMAGE) {
                ImageMessageEntity imageMessageEntity = new ImageMessageEntity(dialogMessage);
                builder1 = imageMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.NAMECARD) {
                IDCardMessageEntity idCardMessageEntity = new IDCardMessageEntity(dialogMessage);
                builder1 = idCardMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.WEB_PAGE) {
                NewsMessageEntity newsMessageEntity = new NewsMessageEntity(dialogMessage);
                builder1 = newsMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.VOTE) {
                VoteMessageEntity voteMessageEntity = new VoteMessageEntity(dialogMessage);
                builder1 = voteMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.TOPIC) {
                TopicMessageEntity topicMessageEntity = new TopicMessageEntity(dialogMessage);
                builder1 = topicMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.TODO) {
                TodoMessageEntity todoMessageEntity = new TodoMessageEntity(dialogMessage);
                builder1 = todoMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.VIDEO) {
                VideoMessageEntity videoMessageEntity = new VideoMessageEntity(dialogMessage);
                builder1 = videoMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.FILE) {
                FileMessageEntity fileMessageEntity = new FileMessageEntity(dialogMessage);
                builder1 = fileMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.GOODS) {
                GoodsMessageEntity goodsMessageEntity = new GoodsMessageEntity(dialogMessage);
                builder1 = goodsMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.CHOICE) {
                ChoiceMessageEntity choiceMessageEntity = new ChoiceMessageEntity(dialogMessage);
                builder1 = choiceMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.CONTINUITY) {
                ContinuityMessageEntity continuityMessageEntity = new ContinuityMessageEntity(dialogMessage);
                builder1 = continuityMessageEntity.builder(builder, dialogMessage);
            } else if (contentType == Protocol.ContentType.FORMULA) {
                MathMessageEntity mathMessageEntity = new MathMessageEntity(dialogMessage);
                builder1 = mathMessageEntity.builder(builder, dialogMessage);
            } else {
                contentType = Protocol.ContentType.UNRECOGNIZED;
                UnknownMessageEntity unknownMessageEntity = new UnknownMessageEntity(dialogMessage);
                builder1 = unknownMessageEntity.builder(builder, dialogMessage);
            }
        } else {
            contentType = Protocol.ContentType.UNRECOGNIZED;
            UnknownMessageEntity unknownMessageEntity = new UnknownMessageEntity(dialogMessage);
            builder1 = unknownMessageEntity.builder(builder, dialogMessage);
        }

        // The entity builders may return null, and in that case null is returned unchanged and no
        // type is set.
        if (builder1 != null) {
            // This runs after the entity has filled the builder, so the normalised type overrides
            // any type the entity set.
            builder1.contentType(contentType);
        }
        return builder1;
    }
}
