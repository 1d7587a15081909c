/*
 * Represents a vote message with an id, title, summary, image, a gold amount and a status. It is
 * filled by a Builder, or by parsing content as a Protocol.Vote from a MessageDTO or, via builder,
 * from a dialog message. Both parse paths share extractContent and report failures through Logger2
 * instead of throwing, so a bad payload yields an entity whose fields stay null or 0.
 */
package com.cyvenex.hoho.hhnet.longlink.entities;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.message.Protocol;

public class VoteMessageEntity extends MessageEntity {


    public static class Builder {
        private String voteId;
        private String title;
        private String summary;
        private String imgUrl;
        /**
         * Stays 0 when the gold setter is never called.
         */
        private int gold;
        private String status;

        public Builder voteId(String voteId) {
            this.voteId = voteId;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder summary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder imgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public Builder gold(int gold) {
            this.gold = gold;
            return this;
        }

        public Builder status(String status) {
            this.status = status;
            return this;
        }

        public VoteMessageEntity build() {
            return new VoteMessageEntity(this);
        }
    }

    public String voteId;
    public String title;
    public String summary;
    public String imgUrl;
    public int gold;
    public String status;

    /**
     * Private, so Builder-made instances come only from Builder.build.
     */
    private VoteMessageEntity(Builder builder) {
        this.voteId = builder.voteId;
        this.title = builder.title;
        this.summary = builder.summary;
        this.imgUrl = builder.imgUrl;
        this.gold = builder.gold;
        this.status = builder.status;
    }

    public VoteMessageEntity(Protocol.DialogMessage message) {
        super(message);
    }

    public VoteMessageEntity(MessageDTO messageDTO) {
        super(messageDTO);
        // Construction succeeds even if the content bytes cannot be read or parsed.
        try {
            byte[] content = this.getContentByte(messageDTO.getMessageContent());
            Protocol.Vote vote = Protocol.Vote.parseFrom(content);
            extractContent(vote);
        } catch (Exception e) {
            Logger2.reportException("VoteMessageEntity", e);
        }
    }

    /**
     * Registers this entity through voteMessageEntity after the parse attempt, whatever its
     * outcome.
     */
    @Override
    public DialogMessageObj.Builder builder(DialogMessageObj.Builder builder, Protocol.DialogMessage message) {
        try {
            ByteString content = message.getMessageContent();
            Protocol.Vote vote = Protocol.Vote.parseFrom(content);
            extractContent(vote);
        } catch (Exception e) {
            Logger2.reportException("VoteMessageEntity", e);
        }
        return builder.voteMessageEntity(this);
    }

    /**
     * Overwrites all six content fields from the parsed Vote. Protobuf getters return defaults
     * such as an empty string or 0 for unset fields, never null.
     */
    private void extractContent(Protocol.Vote vote) {
        this.voteId = vote.getVoteId();
        this.title = vote.getTitle();
        this.summary = vote.getSummary();
        this.imgUrl = vote.getImgUrl();
        this.gold = vote.getGold();
        this.status = vote.getStatus();
    }
}
