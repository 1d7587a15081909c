/*
 * Applies a role change from the "figureId" and "figureRole" extras to both the stored member row
 * and the cached group object, then posts GROUP_ROLE_CHANGED with the group, figure and role. The
 * database and the cache are updated separately, so both carry the new role.
 */
package com.cyvenex.hoho.core.notice.handler;

import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.mobile.common.log.Logger2;

import java.util.List;

/**
 * @description: 群角色变更
 */
public class GroupRoleChangeHandler extends NoticeHandler {

    @Override
    protected void handle(MessageObj messageObj) {
        NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;
        Logger2.debug(TAG, "GroupRoleChangeHandler");
        LocalGroupMemberDao localGroupMemberDao = new LocalGroupMemberDao();

        String groupId = noticeMessageObj.groupID;
        String figureId = noticeMessageObj.extras.get("figureId");
        String figureRole = noticeMessageObj.extras.get("figureRole");
        localGroupMemberDao.updateFigureRole(groupId, figureId, figureRole);
        // The group must be cached. Only the first member with that figure is changed, since the
        // loop stops at the match; if none matches, only the database row changes.
        LocalGroupDTO localGroupDTO = GroupCache.getInstance().getGroup(groupId);
        List<LocalGroupMemberDTO> localGroupMemberDTOs = localGroupDTO.getMemberList();
        for (LocalGroupMemberDTO localGroupMemberDTO : localGroupMemberDTOs) {
            if (localGroupMemberDTO.getFigureId().equals(figureId)) {
                localGroupMemberDTO.setFigureRole(figureRole);
                break;
            }
        }
        EventCenter.getInstance().post(EventCenter.GROUP_ROLE_CHANGED,groupId,figureId,figureRole);
    }
}
