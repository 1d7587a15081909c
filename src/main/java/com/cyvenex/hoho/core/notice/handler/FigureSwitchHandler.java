/*
 * Reacts to a notice that a figure was switched. Without a group id the switch is treated as a
 * contact change: the contact manager swaps the figure ids, and the new contact is fetched from
 * the server and saved. With a group id the new figure's details are fetched and the cached group
 * is rewritten (owner, matching members and their stored rows), followed by switch, member-change
 * and group-updated events. Server results arrive through SyncApi callbacks, and failures are
 * ignored.
 */
package com.cyvenex.hoho.core.notice.handler;

import android.text.TextUtils;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.ContactsDTO;
import hoho.cif.common.service.facade.model.FigureDTO;

import java.util.List;
import java.util.Map;

/**
 * @description: 身份切换
 */
public class FigureSwitchHandler extends NoticeHandler {

    @Override
    protected void handle(final MessageObj messageObj) {


        final NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;
        final String toFigureId = noticeMessageObj.toFigureId;
        Map<String, String> map = noticeMessageObj.extras;
        // Without extras, nothing happens besides the debug log.
        if (map != null) {
            final String figureId = map.get("figureId");
            final String newFigureId = map.get("toFigureId");
            final String otherFigureId = map.get("otherFigureId");
            final String userId = map.get("toFigureUserId");
            final String groupId = noticeMessageObj.groupID;
            // An empty group id selects the contact branch; any other value selects the group
            // branch.
            if (TextUtils.isEmpty(groupId)) {
                // Nothing is synced when the new figure in the extras already equals the notice's
                // target figure; newFigureId must be non-null here, or equals throws.
                if (!newFigureId.equals(toFigureId)) {
                    ContactManager.getInstance().replaceFigure(otherFigureId, figureId);
                    SyncApi.getInstance().getByContacts(HHApplication.getAppContext(), userId, newFigureId, new SyncApi.CallBack() {
                        @Override
                        public void success(Object result) {
                            handleContacts((List<ContactsDTO>) result);
                        }


                        public void handleContacts(List<ContactsDTO> contactsDTOList) {
                            if (contactsDTOList != null &&  contactsDTOList.size() > 0) {

                                Contact contact = ContactManager.getInstance().toContact(contactsDTOList.get(0));
                                // The previous contact id is the old figure id followed by the
                                // other figure id, e.g. "f1" and "f9" give "f1f9"; only the first
                                // returned contact is used.
                                contact.previousContactsId = figureId + otherFigureId;
                                ContactManager.getInstance().saveContact(contact);
                            }
                        }

                        @Override
                        public void failed(String msg, int code) {

                        }
                    });
                }
            } else {

                // The comparison is reversed here, so toFigureId is the value that must be
                // non-null.
                if (!toFigureId.equals(newFigureId)) {
                    SyncApi.getInstance().detail(newFigureId, HHApplication.getAppContext(), new SyncApi.CallBack() {
                        @Override
                        public void success(Object result) {
                            handleDetail((FigureDTO) result);
                        }

                        public void handleDetail(FigureDTO figureDTO) {
                            // The fetched detail supplies the new figure id and the profile fields
                            // that switchFigure copies onto the matching members.
                            switchFigure(groupId, figureId, figureDTO, noticeMessageObj);
                        }

                        @Override
                        public void failed(String msg, int code) {

                        }
                    });
                }
            }

        }
        Logger2.debug(TAG, "FigureSwitchHandler");
    }



    /**
     * Requires the group to be present in GroupCache and figureId to be non-null; the cached
     * object is changed in place before being written back.
     */
    private void switchFigure(String groupId, String figureId, FigureDTO figureDTO, NoticeMessageObj noticeMessageObj) {
        LocalGroupDTO localGroupDTO = GroupCache.getInstance().getGroup(groupId);
        String newFigureId = figureDTO.getFigureId();
        // Ownership moves to the new figure only when the old figure owned the group.
        if (figureId.equals(localGroupDTO.getOwnerFigureId())) {
            localGroupDTO.setOwnerFigureId(newFigureId);
        }
        LocalGroupMemberDao localGroupMemberDao = new LocalGroupMemberDao();
        List<LocalGroupMemberDTO> memberList = localGroupDTO.getMemberList();
        // Every member holding the old figure is rewritten, not just the first one.
        for (LocalGroupMemberDTO item : memberList) {
            if (item.getFigureId().equals(figureId)) {
                String oldMemberId = item.getGroupMemberID();
                item.setFigureId(newFigureId);
                item.setNickName(figureDTO.getNickName());
                // The member id is the group id plus the figure id, e.g. group "g1" and figure
                // "f2" give "g1f2"; the old member id and old figure id go to the DAO together
                // with the updated member.
                item.setGroupMemberID(item.getGroupID() + newFigureId);
                item.setIndividualitySignature(figureDTO.getIndividualitySignature());
                item.setAvatarUrl(figureDTO.getAvatarUrl());
                item.setGender(figureDTO.getGender());
                localGroupMemberDao.updateMemberAndFigure(item, oldMemberId, figureId);
            }
        }

        // The stored group row is deleted before the cache update, and the refreshed object is
        // then held by GroupCache.
        new LocalGroupDao().deleteGroup(localGroupDTO);
        GroupCache.getInstance().updateGroup(localGroupDTO);
        EventCenter.getInstance().post(EventCenter.FIGURE_SWITCHED);
        EventCenter.getInstance().post(EventCenter.GROUP_MEMBER_CHANGED);

        // A new MessageObj wraps the original notice, so CONCERN_GROUP_UPDATED carries a group and
        // a message, as GroupOutHandler also posts it.
        MessageObj messageObj = new MessageObj.Builder().noticeMessageObj(noticeMessageObj).build();
        EventCenter.getInstance().post(EventCenter.CONCERN_GROUP_UPDATED,localGroupDTO,messageObj);
    }
}
