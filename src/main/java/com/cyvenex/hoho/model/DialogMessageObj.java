/*
 * Holds one dialog message as a content type plus one slot for each kind of message entity, and
 * picks the slot that matters from that type. A Builder collects the type and the entities. build
 * passes the builder and a protocol DialogMessage to EntityFactory, then bowelBuild copies every
 * builder field into a new object. getMsgDirect and getClientMessageID forward to whichever entity
 * messageEntity selects, so they rely on the slot for the current content type having been set.
 */
package com.cyvenex.hoho.model;

import com.cyvenex.hoho.hhnet.longlink.entities.AudioMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ChoiceMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ContinuityMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.EmoticonMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.FileMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.GoodsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.IDCardMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.MathMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.MessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.NewsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TextMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TodoMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TopicMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.UnknownMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VideoMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VoteMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.factory.EntityFactory;

import hoho.message.Protocol;

import java.io.Serializable;

/**
 * 对话消息实体
 */
public class DialogMessageObj implements Serializable {

    /**
     * Decides which entity field messageEntity returns; a null value selects unknownMessageEntity.
     */
    public Protocol.ContentType contentType;

    public TextMessageEntity textMessageEntity;

    public FileMessageEntity fileMessageEntity;

    public AudioMessageEntity audioMessageEntity;

    public EmoticonMessageEntity emoticonMessageEntity;

    public GoodsMessageEntity goodsMessageEntity;

    public IDCardMessageEntity idCardMessageEntity;

    public ImageMessageEntity imageMessageEntity;

    public NewsMessageEntity newsMessageEntity;

    public VoteMessageEntity voteMessageEntity;

    public VideoMessageEntity videoMessageEntity;

    public TopicMessageEntity topicMessageEntity;

    public TodoMessageEntity todoMessageEntity;

    public ChoiceMessageEntity choiceMessageEntity;

    public ContinuityMessageEntity continuityMessageEntity;

    public MathMessageEntity mathMessageEntity;

    /**
     * Fallback slot, returned when contentType is null or matches none of the types checked in
     * messageEntity.
     */
    public UnknownMessageEntity unknownMessageEntity;

    /**
     * Copies every builder field by reference, entities first and contentType last. The builder is
     * not cleared, so two objects built from the same builder share the same entity instances,
     * while later setter calls on the builder do not change this object.
     */
    public DialogMessageObj(Builder builder) {
        audioMessageEntity = builder.audioMessageEntity;
        emoticonMessageEntity = builder.emoticonMessageEntity;
        goodsMessageEntity = builder.goodsMessageEntity;
        idCardMessageEntity = builder.idCardMessageEntity;
        imageMessageEntity = builder.imageMessageEntity;
        newsMessageEntity = builder.newsMessageEntity;
        voteMessageEntity = builder.voteMessageEntity;
        fileMessageEntity = builder.fileMessageEntity;
        videoMessageEntity = builder.videoMessageEntity;
        textMessageEntity = builder.textMessageEntity;
        topicMessageEntity = builder.topicMessageEntity;
        todoMessageEntity = builder.todoMessageEntity;
        choiceMessageEntity = builder.choiceMessageEntity;
        continuityMessageEntity = builder.continuityMessageEntity;
        mathMessageEntity = builder.mathMessageEntity;
        unknownMessageEntity = builder.unknownMessageEntity;
        contentType = builder.contentType;
    }

    /**
     * Forwards to the selected entity; if that slot was never set for the current contentType,
     * this throws NullPointerException.
     */
    public int getMsgDirect() {
        return messageEntity().getMsgDirect();
    }

    /**
     * Same lookup as getMsgDirect, so it has the same null rule for an unset slot.
     */
    public String getClientMessageID() {
        return messageEntity().getClientMessageID();
    }

    /**
     * Maps contentType to its field through a chain of equality checks, and only the matching
     * field counts. For example, IMAGE returns imageMessageEntity even when textMessageEntity is
     * also set. A type not in the chain returns unknownMessageEntity, and the result is null when
     * the matching field was never filled.
     */
    public MessageEntity messageEntity() {
        return contentType == null ? unknownMessageEntity
                : contentType == Protocol.ContentType.TEXT ? textMessageEntity
                : contentType == Protocol.ContentType.EMOTICON ? emoticonMessageEntity
                : contentType == Protocol.ContentType.IMAGE ? imageMessageEntity
                : contentType == Protocol.ContentType.AUDIO ? audioMessageEntity
                : contentType == Protocol.ContentType.VIDEO ? videoMessageEntity
                : contentType == Protocol.ContentType.FILE ? fileMessageEntity
                : contentType == Protocol.ContentType.NAMECARD ? idCardMessageEntity
                : contentType == Protocol.ContentType.WEB_PAGE ? newsMessageEntity
                : contentType == Protocol.ContentType.GOODS ? goodsMessageEntity
                : contentType == Protocol.ContentType.VOTE ? voteMessageEntity
                : contentType == Protocol.ContentType.TOPIC ? topicMessageEntity
                : contentType == Protocol.ContentType.TODO ? todoMessageEntity
                : contentType == Protocol.ContentType.CHOICE ? choiceMessageEntity
                : contentType == Protocol.ContentType.CONTINUITY ? continuityMessageEntity
                : contentType == Protocol.ContentType.FORMULA ? mathMessageEntity
                : unknownMessageEntity;
    }

    /**
     * Fluent builder in which every setter stores its value and returns this, so calls can be
     * chained. No setter checks that the entity it stores matches contentType.
     */
    public static class Builder {
        private Protocol.ContentType contentType;

        private TextMessageEntity textMessageEntity;

        private FileMessageEntity fileMessageEntity;

        private AudioMessageEntity audioMessageEntity;

        private EmoticonMessageEntity emoticonMessageEntity;

        private GoodsMessageEntity goodsMessageEntity;

        private IDCardMessageEntity idCardMessageEntity;

        private ImageMessageEntity imageMessageEntity;

        private NewsMessageEntity newsMessageEntity;

        private VoteMessageEntity voteMessageEntity;

        private VideoMessageEntity videoMessageEntity;

        private TopicMessageEntity topicMessageEntity;

        private TodoMessageEntity todoMessageEntity;

        private ChoiceMessageEntity choiceMessageEntity;

        private ContinuityMessageEntity continuityMessageEntity;

        private MathMessageEntity mathMessageEntity;

        private UnknownMessageEntity unknownMessageEntity;

        public Builder() {
        }

        /**
         * Only this value decides which entity messageEntity later returns. An entity set without
         * its matching type stays stored but cannot be reached through messageEntity.
         */
        public Builder contentType(Protocol.ContentType value) {
            contentType = value;
            return this;
        }

        public Builder textMessageEntity(TextMessageEntity value) {
            textMessageEntity = value;
            return this;
        }

        public Builder fileMessageEntity(FileMessageEntity value) {
            fileMessageEntity = value;
            return this;
        }

        public Builder audioMessageEntity(AudioMessageEntity value) {
            audioMessageEntity = value;
            return this;
        }

        public Builder emoticonMessageEntity(EmoticonMessageEntity value) {
            emoticonMessageEntity = value;
            return this;
        }

        public Builder goodsMessageEntity(GoodsMessageEntity value) {
            goodsMessageEntity = value;
            return this;
        }

        public Builder idCardMessageEntity(IDCardMessageEntity value) {
            idCardMessageEntity = value;
            return this;
        }

        public Builder imageMessageEntity(ImageMessageEntity value) {
            imageMessageEntity = value;
            return this;
        }

        public Builder newsMessageEntity(NewsMessageEntity value) {
            newsMessageEntity = value;
            return this;
        }

        public Builder voteMessageEntity(VoteMessageEntity value) {
            this.voteMessageEntity = value;
            return this;
        }

        public Builder videoMessageEntity(VideoMessageEntity value) {
            videoMessageEntity = value;
            return this;
        }

        public Builder topicMessageEntity(TopicMessageEntity value) {
            topicMessageEntity = value;
            return this;
        }

        public Builder todoMessageEntity(TodoMessageEntity value) {
            todoMessageEntity = value;
            return this;
        }

        public Builder choiceMessageEntity(ChoiceMessageEntity value) {
            choiceMessageEntity = value;
            return this;
        }

        public Builder continuityMessageEntity(ContinuityMessageEntity value) {
            continuityMessageEntity = value;
            return this;
        }

        public Builder mathMessageEntity(MathMessageEntity value) {
            this.mathMessageEntity = value;
            return this;
        }

        public Builder unknownMessageEntity(UnknownMessageEntity value) {
            unknownMessageEntity = value;
            return this;
        }

        /**
         * Returns null when msg is null, or when generating or constructing throws. In the second
         * case the exception is only printed, so callers must handle a null result rather than
         * catch an error.
         */
        public DialogMessageObj build(Protocol.DialogMessage msg) {
            DialogMessageObj obj = null;
            if (msg != null) {
                try {
                    // The builder that EntityFactory returns, not necessarily this one, is the one
                    // passed on to the constructor.
                    obj = bowelBuild(EntityFactory.getInstance().generateDialogMessage(this, msg));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return obj;
        }

        /**
         * Package-private step that constructs the object from whatever builder it is given.
         */
        DialogMessageObj bowelBuild(Builder builder) {
            return new DialogMessageObj(builder);
        }
    }
}
