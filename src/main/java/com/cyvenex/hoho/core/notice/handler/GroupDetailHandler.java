/*
 * When a notice arrives, requests the details of the notice's group for the notice's target figure
 * id from the sync API. If the returned group carries that same figure id, the group and its
 * members are stored locally and three group events are posted with the stored group. The result
 * is handled in the success callback. The failure callback is empty, so a failed request leaves
 * local data unchanged.
 */
package com.cyvenex.hoho.core.notice.handler;

import android.text.TextUtils;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;

import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.GroupMemberDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉取圈子详情并保存到本地
 */
public class GroupDetailHandler extends NoticeHandler {

    @Override
    protected void handle(MessageObj messageObj) {

        NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;

        final String groupID = noticeMessageObj.groupID;

        final String toFigureId = noticeMessageObj.toFigureId;

        //请求群组详情
        SyncApi.getInstance().detail(groupID, toFigureId, HHApplication.getAppContext(), new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                handleDetail((GroupDetailDTO) result);
            }

            public void handleDetail(GroupDetailDTO result) {
                // Saves only when the returned group's figure id is non-empty and equals the
                // requested toFigureId. A response for any other figure is dropped.
                if (!TextUtils.isEmpty(result.getGroup().getFigureId()) && toFigureId.equals(result.getGroup().getFigureId()))
                    saveGroupDetail(result);
            }

            @Override
            public void failed(String msg, int code) {

            }
        });

    }

    private void saveGroupDetail(GroupDetailDTO result) {

        LocalGroupDao dao = new LocalGroupDao();
        LocalGroupMemberDao localGroupMemberDao = new LocalGroupMemberDao();
        // The group row is saved first because the member loop below reads the group id from this
        // local DTO.
        LocalGroupDTO localGroupDTO = new LocalGroupDTO(result.getGroup());
        dao.saveGroup(localGroupDTO);
        List<GroupMemberDTO> members = result.getMembers();

        List<LocalGroupMemberDTO> localGroupMemberDTOs = new ArrayList<>();
        for (GroupMemberDTO member : members) {
            LocalGroupMemberDTO localGroupMemberDTO = new LocalGroupMemberDTO(member);
            // The member key is the group id joined directly with the member's figure id. For
            // example, group "g1" and figure "f9" give "g1f9".
            localGroupMemberDTO.setGroupMemberID(localGroupDTO.getGroupId() + member.getFigureId());
            localGroupMemberDTO.setGroupID(localGroupDTO.getGroupId());
            localGroupMemberDTOs.add(localGroupMemberDTO);
        }

        // Members are saved as one batch once all of them are built. The list is then attached to
        // the group DTO, so each event below carries the group together with its members.
        localGroupMemberDao.saveMembers(localGroupMemberDTOs, true);
        localGroupDTO.setMemberList(localGroupMemberDTOs);

        // The same group DTO is posted three times, in this order: updated, member changed, info
        // updated.
        EventCenter.getInstance().post(EventCenter.GROUP_UPDATED, new Object[]{localGroupDTO});
        EventCenter.getInstance().post(EventCenter.GROUP_MEMBER_CHANGED, new Object[]{localGroupDTO});
        EventCenter.getInstance().post(EventCenter.GROUP_INFO_UPDATED, new Object[]{localGroupDTO});
    }

}
