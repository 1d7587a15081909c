/*
 * Marks a dismissed group as DISMISS in the local group table, deletes the friend-group rows tied
 * to it, then posts GROUP_DISMISSED and GROUP_STATUS_PUSHED with the group id and the status name.
 * All work is local database calls; nothing is fetched from the server.
 */
package com.cyvenex.hoho.core.notice.handler;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.database.FriendGroupDao;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.model.FriendGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;

import hoho.appserv.common.service.facade.model.enums.GroupStatus;

import java.util.LinkedList;

/**
 * @description: 群解散通知
 */
public class GroupDismissHandler extends NoticeHandler {
    @Override
    protected void handle(MessageObj messageObj) {
        NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;
        LocalGroupDao localGroupDao = new LocalGroupDao();
        localGroupDao.updateGroupStatus(GroupStatus.DISMISS.name(), noticeMessageObj.groupID);

        FriendGroupDao friendGroupDao = new FriendGroupDao(HHApplication.appContext);
        LinkedList<FriendGroupDTO> friendGroupDTOs = friendGroupDao.getFriendGroups(noticeMessageObj.groupID);
        // Each entry's own group id is passed as the second key, so every friend-group link
        // returned for this group is deleted; an empty list skips the loop.
        int size = friendGroupDTOs.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                friendGroupDao.deleteGroup(noticeMessageObj.groupID, friendGroupDTOs.get(i).getGroupId());
            }
        }
        EventCenter.getInstance().post(EventCenter.GROUP_DISMISSED,noticeMessageObj.groupID,GroupStatus.DISMISS.name());
        EventCenter.getInstance().post(EventCenter.GROUP_STATUS_PUSHED, noticeMessageObj.groupID,GroupStatus.DISMISS.name());
    }
}
