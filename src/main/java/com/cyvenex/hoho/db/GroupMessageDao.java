/*
 * Gives the search screen's group message store three calls under its own names. Each call passes
 * its arguments unchanged to an inherited GroupMsgDBHandler method: a lookup by message key, a
 * lookup at a timestamp within a group and figure, and a bulk insert.
 */
package com.cyvenex.hoho.db;

import android.content.Context;

import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.model.MessageObj;

import java.util.List;

/**
 * The group message store under the name the search screen uses; it is GroupMsgDBHandler.
 */
public class GroupMessageDao extends GroupMsgDBHandler {

    public GroupMessageDao() {
    }

    public GroupMessageDao(Context context) {
        super(context);
    }

    public MessageObj loadMessage(String msgKey) {
        return getMessageByKey(msgKey);
    }

    public MessageObj loadMessageAt(String groupId, String figureId, long targetTimestamp) {
        return getGroupMessagePrevious(groupId, figureId, targetTimestamp);
    }

    public void saveMessages(List<MessageObj> messageObjs) {
        insertMessages(messageObjs);
    }
}
