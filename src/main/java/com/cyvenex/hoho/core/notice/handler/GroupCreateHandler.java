/*
 * On a group-created notice, fetches the group detail for the notice's group and target figure,
 * saves it through GroupUtils, puts the result in GroupCache, and announces it only for INSIDE
 * groups. Fetch failures are logged and otherwise ignored.
 */
package com.cyvenex.hoho.core.notice.handler;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.utils.GroupUtils;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.enums.GroupType;

/**
 * @description: 群创建
 */
public class GroupCreateHandler extends NoticeHandler{
    @Override
    protected void handle(MessageObj messageObj) {
        NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;
        // The target figure is passed along with the group id to the detail request.
        fetchGroupDetail(noticeMessageObj.groupID, noticeMessageObj.toFigureId);
    }

    private void fetchGroupDetail(String groupId, String figureId) {
        SyncApi.getInstance().detail(groupId, figureId, HHApplication.getAppContext(), new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                handleDetail((GroupDetailDTO) result);
            }

            public void handleDetail(GroupDetailDTO groupDetailDTO) {
                applyGroupDetail(groupDetailDTO);
            }

            @Override
            public void failed(String msg, int code) {
                Logger2.error("GroupCreateHandler", msg);
            }
        });
    }

    private void applyGroupDetail(GroupDetailDTO groupDetailDTO) {
        // saveGroupDetail is called without a message object, unlike the join path, and its return
        // value is the object that gets cached.
        LocalGroupDTO localGroupDTO = GroupUtils.getInstance().saveGroupDetail(groupDetailDTO, null);
        GroupCache.getInstance().putGroup(localGroupDTO);

        // Groups of any other type are cached, but no event is posted for them.
        if(localGroupDTO.getGroupType().equals(GroupType.INSIDE.name())){
            EventCenter.getInstance().post(EventCenter.PRIVATE_GROUP_ADDED,localGroupDTO);
        }
    }
}
