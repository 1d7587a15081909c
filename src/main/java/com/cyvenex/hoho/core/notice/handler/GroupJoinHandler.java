/*
 * On a join notice, fetches the group detail for the target figure and applies it only when the
 * returned group's figure matches that figure. Applying saves the detail with the message, reads
 * the group back from GroupCache, rewrites the notice text from the first entry of the "members"
 * extra, and posts events by group type. handle and applyGroupNotice share one MessageObj, so the
 * text set here is what listeners receive.
 */
package com.cyvenex.hoho.core.notice.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.utils.GroupUtils;

import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.enums.GroupType;

/**
 * @description: 加入群
 */
public class GroupJoinHandler extends NoticeHandler {

    @Override
    protected void handle(final MessageObj messageObj) {
        NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;
        final String groupId = noticeMessageObj.groupID;
        final String toFigureId = noticeMessageObj.toFigureId;
        SyncApi.getInstance().detail(groupId, toFigureId, HHApplication.getAppContext(), new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                handleDetail((GroupDetailDTO) result);
            }

            public void handleDetail(GroupDetailDTO groupDetailDTO) {
                // A detail whose figure is empty or belongs to another figure is ignored.
                if(!TextUtils.isEmpty(groupDetailDTO.getGroup().getFigureId()) && toFigureId.equals(groupDetailDTO.getGroup().getFigureId())){
                    applyGroupNotice(groupDetailDTO,messageObj);
                }
            }

            @Override
            public void failed(String msg, int code) {

            }
        });
    }

    private void applyGroupNotice(GroupDetailDTO groupDetailDTO,MessageObj messageObj){
        LocalGroupDTO localGroupDTO = GroupUtils.getInstance().saveGroupDetail(groupDetailDTO,messageObj);
        // The group is read from the cache after saving and must be there; the cached copy, not
        // the returned one, decides ownership and type.
        LocalGroupDTO cachedGroup = GroupCache.getInstance().getGroup(localGroupDTO.getGroupId());
        if(messageObj.noticeMessageObj != null) {
            boolean isOwnerFigure = cachedGroup.getOwnerFigureId().equals(messageObj.noticeMessageObj.toFigureId);
            String members = messageObj.noticeMessageObj.extras.get("members");
            JSONArray jsonArray = JSON.parseArray(members);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            String figureId = jsonObject.getString("figureId");
            String nickName = jsonObject.getString("nickName");
            // The owner's view wins: the owner gets the joiner's nickname followed by a
            // joined-the-channel line, e.g. nickname "Kai" gives "Kai加入了频道!"; if the joiner is the
            // target figure itself it gets a welcome line; anyone else gets an empty string.
            String notice = isOwnerFigure ? nickName+"加入了频道!" : messageObj.noticeMessageObj.toFigureId.equals(figureId) ? "你已加入该频道,快和大家打个招呼吧!" : "";
            messageObj.noticeMessageObj.noticeContent = notice;
        }
        // INSIDE groups post GROUP_CHANGED with the message first; other groups post three events
        // with the group first, and custom groups post nothing.
        if(cachedGroup.getGroupType().equals(GroupType.INSIDE.name())){
            EventCenter.getInstance().post(EventCenter.GROUP_CHANGED,messageObj,cachedGroup);
        }else{
            if(!cachedGroup.isCustomGroup()){
                //非自定义群
                EventCenter.getInstance().post(EventCenter.CONCERN_GROUP_CREATED,localGroupDTO,messageObj);
                EventCenter.getInstance().post(EventCenter.GROUP_INFO_UPDATED, localGroupDTO, messageObj);
                EventCenter.getInstance().post(EventCenter.GROUP_MEMBERS_UPDATED,localGroupDTO,messageObj);
            }
        }
    }
}
