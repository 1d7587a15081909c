/*
 * Wraps a vote message for the long link. The constructor copies the entity's envelope data into
 * the base bundle and keeps the entity. toMessage tags the dialog message VOTE and sets its
 * content from stringToByteString. That method serializes a Vote carrying the title and status
 * every time, and the vote id, summary, image URL and gold amount when they are set.
 */
package com.cyvenex.hoho.hhnet.longlink.bundle;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.cyvenex.hoho.hhnet.longlink.entities.VoteMessageEntity;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol;

import java.util.Date;

/**
 * 投票消息
 */

public class MessageVoteBundle extends MessageBundle {

    private VoteMessageEntity voteMessageEntity;
    private Protocol.ContentType messageType = Protocol.ContentType.VOTE;

    public MessageVoteBundle(VoteMessageEntity voteMessageEntity) {
        // The entity's time is passed to new Date(long) as epoch milliseconds, and its lifetime is
        // cast to int.
        super(voteMessageEntity.getUserId(), voteMessageEntity.getFigureId(), voteMessageEntity.getLocalUserId(), voteMessageEntity.getLocalFigureId(),
                voteMessageEntity.getGroupId(), new Date(voteMessageEntity.getTime()), voteMessageEntity.getClientMessageID(),
                (int) voteMessageEntity.getLifeTime(), voteMessageEntity.getReferencedMessageId(), voteMessageEntity.getOriginMessageIdReferenced(),
                voteMessageEntity.getForwardedMessageId(), voteMessageEntity.getOriginMessageIdForwarded(), voteMessageEntity.getAtFigureIds(), voteMessageEntity.getSpeakItemId());
        this.voteMessageEntity = voteMessageEntity;
    }


    @Override
    public Protocol.DialogMessage bundleTextValues(String text) {
        return toMessage(text);
    }


    @Override
    public Protocol.DialogMessage toMessage(String text) {
        Protocol.DialogMessage.Builder dialogMessage = getDialogMessage();
        dialogMessage.setContentType(messageType);
        dialogMessage.setMessageContent(stringToByteString(text));
        return dialogMessage.build();
    }

    @Override
    public ByteString stringToByteString(String text) {
        ByteString byteString = null;
        try {
            Protocol.Vote.Builder vote = Protocol.Vote.newBuilder();
            // The vote id is optional and skipped when null or "".
            if (!TextUtils.isEmpty(voteMessageEntity.voteId)) {
                vote.setVoteId(voteMessageEntity.voteId);
            }
            // The title is set with no check, so a null title makes the builder throw and control
            // moves to the catch block.
            vote.setTitle(voteMessageEntity.title);
            if (!TextUtils.isEmpty(voteMessageEntity.summary)) {
                vote.setSummary(voteMessageEntity.summary);
            }
            if (!TextUtils.isEmpty(voteMessageEntity.imgUrl)) {
                vote.setImgUrl(voteMessageEntity.imgUrl);
            }
            // Gold is skipped only when it is exactly 0, so a negative amount is still written.
            // For example, gold -5 goes into the Vote, while gold 0 leaves the field at its
            // default.
            if (voteMessageEntity.gold != 0) {
                vote.setGold(voteMessageEntity.gold);
            }
            // Status is always written, whatever value the entity holds.
            vote.setStatus(voteMessageEntity.status);
            byteString = vote.build().toByteString();
        } catch (Exception e) {
            Logger2.reportException("LONGLINK", e);
        }
        return byteString;
    }
}
