/*
 * Handles a member leaving a group, reading the group type, the out type and the first "members"
 * entry from the extras. If that member is the notice's own user and figure, exit and status
 * events are posted and INSIDE groups are also hidden. Otherwise the member is removed locally and
 * a change event is chosen by the cached group's type.
 */
package com.cyvenex.hoho.core.notice.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.enums.GroupType;

import java.util.Map;

/**
 * @description: 离开群
 */
public class GroupOutHandler extends NoticeHandler {

    @Override
    protected void handle(MessageObj messageObj) {
        NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;
        Logger2.error("lgx1111,GroupOutHandler", "handler");
        Map<String, String> map = noticeMessageObj.extras;
        String groupId = noticeMessageObj.groupID;
        // Falls back to the "groupId" extra when the notice carries no group id.
        if (TextUtils.isEmpty(groupId)) {
            groupId = map.get("groupId");
        }
        String groupType = map.get("groupType");
        String outType = map.get("outType");
        String members = map.get("members");
        JSONArray jsonArray = JSON.parseArray(members);
        // Only the first entry of the JSON array is handled, so the extras must include members
        // with at least one entry.
        JSONObject jsonObject = jsonArray.getJSONObject(0);
        String figureId = jsonObject.getString("figureId");
        String userId = jsonObject.getString("userId");
        // Both the user id and the figure id must match; the same user under another figure takes
        // the other branch, and outType is forwarded to both events.
        if (userId.equals(noticeMessageObj.toId) && figureId.equals(noticeMessageObj.toFigureId)) {
            EventCenter.getInstance().post(EventCenter.GROUP_MEMBER_EXITED, groupId, outType);
            EventCenter.getInstance().post(EventCenter.GROUP_STATUS_PUSHED, groupId, outType);

            if (groupType.equals(GroupType.INSIDE.name())) {
                EventCenter.getInstance().post(EventCenter.GROUP_HIDDEN, groupId);
            }
        } else {
            Logger2.error("lgx1111,GroupOutHandler", "deleteGroupMember");
            // After the row is removed, the group is read from GroupCache, which must hold it; its
            // type comes from the cache, not from the groupType extra used above.
            new LocalGroupMemberDao().removeMemberFromGroup(groupId, figureId, false);
            LocalGroupDTO localGroupDTO = GroupCache.getInstance().getGroup(groupId);
            if (localGroupDTO.getGroupType().equals(GroupType.INSIDE.name())) {
                EventCenter.getInstance().post(EventCenter.GROUP_CHANGED, messageObj, localGroupDTO);
            } else {
                EventCenter.getInstance().post(EventCenter.CONCERN_GROUP_UPDATED, localGroupDTO, messageObj);
                EventCenter.getInstance().post(EventCenter.GROUP_MEMBERS_UPDATED, localGroupDTO, messageObj);
            }
        }
    }
}
