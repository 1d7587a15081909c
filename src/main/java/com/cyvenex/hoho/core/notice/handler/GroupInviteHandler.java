/*
 * On an invite notice, fetches the group detail using the "initiator" extra as the figure and
 * saves it through GroupUtils with no message object. Nothing is cached or posted here, and fetch
 * failures are dropped.
 */
package com.cyvenex.hoho.core.notice.handler;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.utils.GroupUtils;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.GroupDetailDTO;

/**
 * @description: 邀请加入群
 */
public class GroupInviteHandler extends NoticeHandler {
    @Override
    protected void handle(MessageObj messageObj) {
        NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;
        Logger2.debug(TAG, "GroupInviteHandler");
        final String groupId = noticeMessageObj.groupID;
        // The extras map must be present; a missing initiator is passed on as null.
        String initiator = noticeMessageObj.extras.get("initiator");
        SyncApi.getInstance().detail(groupId, initiator, HHApplication.getAppContext(), new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                handleDetail((GroupDetailDTO) result);
            }

            public void handleDetail(GroupDetailDTO groupDetailDTO) {
                GroupUtils.getInstance().saveGroupDetail(groupDetailDTO, null);
            }

            @Override
            public void failed(String msg, int code) {

            }
        });
    }
}
