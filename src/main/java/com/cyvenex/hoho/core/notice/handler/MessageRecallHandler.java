package com.cyvenex.hoho.core.notice.handler;

import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;

/**
 * Removes a recalled message locally and refreshes the views that could still show it.
 */
public class MessageRecallHandler extends NoticeHandler {

    @Override
    protected void handle(MessageObj messageObj) {
        NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;
        String messageId = noticeMessageObj.extras.get("messageId");
        // The row is marked deleted and evicted from ChatCache before the group's last message is
        // recomputed; a one-to-one message has no group, so there is nothing to recompute.
        new MessageDao().markDeleted(messageId);
        ChatCache.getInstance().removeMessage(messageId);
        LocalGroupDTO group = GroupCache.getInstance().getGroup(noticeMessageObj.groupID);
        if (group != null) {
            GroupCache.getInstance().refreshLastMessage(group.getGroupId());
        }
        EventCenter.getInstance().post(EventCenter.EVENT_GROUP_REFRESH);
        EventCenter.getInstance().post(EventCenter.EVENT_MESSAGE_DELETED, messageId);
    }
}
