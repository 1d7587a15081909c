/*
 * Handles a notice that a group's stage has turned on. It stamps the cached group with the notice
 * time, stage "ON" and the notice's continuity id, passes the group to LocalGroupDao.deleteGroup
 * and saves a speak item built from that time. When a continuity id is present and its figure id
 * is one of the contacts, two more steps run. A continuity whose start and expected times equal
 * the notice time is sent to the server in the background. The local continuity message's expected
 * time is also updated, and its rebuilt summary is uploaded. STAGE_CHANGED with true is posted
 * only when the DAO call returns a positive value.
 */
package com.cyvenex.hoho.core.notice.handler;

import android.text.TextUtils;

import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.core.message.StageSpeakHelper;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.database.SpeakItemDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.model.SpeakItemBean;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.ContinuityDTO;
import hoho.message.Protocol;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 收到圈子阶段开始的消息提示
 */
public class GroupStageOnHandler extends NoticeHandler {

    @Override
    protected void handle(MessageObj messageObj) {

        NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;

        String groupID = noticeMessageObj.groupID;

        LocalGroupDTO localGroupDTO = GroupCache.getInstance().getGroup(groupID);

        final String continuityId = noticeMessageObj.extras.get("continuityId");

        String figureId = noticeMessageObj.extras.get("figureId");

        // This one notice time is reused for the stage time, the speak item and both continuity
        // times, so all of them match.
        final long time = noticeMessageObj.time;

        localGroupDTO.setStageTime(time);

        localGroupDTO.setStage("ON");

        localGroupDTO.setContinuityId(continuityId);

        // A positive return counts as success at the end of the method.
        int saveRet = new LocalGroupDao().deleteGroup(localGroupDTO);

        //更新本地stageSpeaks
        SpeakItemBean speakItemBean = StageSpeakHelper.getInstance().buildSpeakItemWithKey(groupID, String.valueOf(time), "", String.valueOf(time));
        // The speak item is built from the group id, with the notice time as text in the second
        // and fourth arguments and an empty third argument. It is saved before any server work
        // starts.
        new SpeakItemDao().saveSpeakItem(speakItemBean);

        // Continuity work needs both a non-empty continuity id and a figure id found among the
        // contact ids.
        if (!TextUtils.isEmpty(continuityId) && ContactManager.getInstance().getContactIds().contains(figureId)) {
            // A new DTO is built instead of being fetched, so it carries only the id, the start
            // time and the expected time. Its other fields keep their defaults.
            final ContinuityDTO dto = new ContinuityDTO();
            dto.setContinuityId(continuityId);
            dto.setStartTime(noticeMessageObj.time);
            dto.setExpectTime(noticeMessageObj.time);
            //更新continuity的开始时间
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    SyncApi.getInstance().updateContinuity(dto, null, new SyncApi.CallBack() {
                        @Override
                        public void success(Object result) {

                        }

                        @Override
                        public void failed(String msg, int code) {

                        }
                    });

                }
            });
            //更新本地message
            GroupMsgDBHandler groupMsgDBHandler = new GroupMsgDBHandler();
            //首先判断这条消息是否存在
            final MessageObj msgObj = groupMsgDBHandler.getContinuityMessage(groupID, continuityId);
            // Applies only when a continuity message for this group and continuity id is already
            // stored locally. Its expectTime is set before the summary is built, so the summary
            // uses the new time.
            if (msgObj != null) {
                msgObj.dialogMessageObj.continuityMessageEntity.expectTime = time;
                final String summary = MessageContentHelper.getInstance().buildSummary(msgObj);
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Uploads the rebuilt summary in the background, using the ordinal of the
                        // CONTINUITY content type.
                        SyncApi.getInstance().updateMessageContent(msgObj.getMsgId(), Protocol.ContentType.CONTINUITY.ordinal(), summary,
                                null, new SyncApi.CallBack() {
                                    @Override
                                    public void success(Object obj) {
                                        handleSaved((Boolean) obj);
                                    }

                                    public void handleSaved(Boolean obj) {

                                    }

                                    @Override
                                    public void failed(String msg, int code) {

                                    }
                                });
                    }
                });
            }

        }

        if (saveRet > 0) {
            // STAGE_CHANGED carries true for stage on, together with the group id.
            EventCenter.getInstance().post(EventCenter.STAGE_CHANGED, true, groupID);
            Logger2.debug("GroupStageOnHandler-->", "GroupStageOnHandler 更新成功");
        } else {
            Logger2.error("GroupStageOnHandler-->", "GroupStageOnHandler 更新失败");
        }

    }

}
