/*
 * Handles a notice that a group's stage has turned off. It clears the continuity id on the cached
 * group, sets its stage to "OFF" and passes it to LocalGroupDao.deleteGroup, whose return value
 * decides between posting STAGE_CHANGED with false and logging an error. When the notice carries a
 * continuity id and its figure id is one of the contacts, two more steps run. First, a background
 * task fetches that continuity from the server and writes the notice time back as its end time.
 * Second, the local continuity message gets a new duration, and its rebuilt summary is uploaded in
 * the background.
 */
package com.cyvenex.hoho.core.notice.handler;

import android.text.TextUtils;

import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.ContinuityDTO;
import hoho.message.Protocol;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 收到圈子阶段暂停的消息提示
 */
public class GroupStageOffHandler extends NoticeHandler {

    @Override
    protected void handle(MessageObj messageObj) {

        final NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;

        String groupID = noticeMessageObj.groupID;

        // Both values come from the notice's extras map rather than from its fixed fields.
        final String continuityId = noticeMessageObj.extras.get("continuityId");

        String figureId = noticeMessageObj.extras.get("figureId");

        LocalGroupDTO localGroupDTO = GroupCache.getInstance().getGroup(groupID);

        // The group from the cache is changed in place before it is handed to the DAO.
        localGroupDTO.setContinuityId(null);

        localGroupDTO.setStage("OFF");

        // A positive return counts as success at the end of the method. Only this call decides
        // which event or log is produced.
        int saveRet = new LocalGroupDao().deleteGroup(localGroupDTO);

        // Continuity work needs both a non-empty continuity id and a figure id found among the
        // contact ids. Otherwise only the group change above applies.
        if (!TextUtils.isEmpty(continuityId) && ContactManager.getInstance().getContactIds().contains(figureId)) {
            //更新continuity的结束时间
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    // The update is chained inside the fetch's success callback. The server's
                    // current continuity is therefore sent back with only its end time replaced.
                    SyncApi.getInstance().getContinuityDTOById(continuityId, null, new SyncApi.CallBack() {
                        @Override
                        public void success(Object result) {
                            handleContinuity((ContinuityDTO) result);
                        }

                        public void handleContinuity(ContinuityDTO result) {

                            // The end time is the notice's own time, not the device clock.
                            result.setEndTime(noticeMessageObj.time);

                            SyncApi.getInstance().updateContinuity(result, null, new SyncApi.CallBack() {
                                @Override
                                public void success(Object result) {

                                }

                                @Override
                                public void failed(String msg, int code) {

                                }
                            });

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
            // Duration is recomputed only when a continuity message for this group and continuity
            // id is already stored locally.
            if (msgObj != null) {
                long expectTime = msgObj.dialogMessageObj.continuityMessageEntity.expectTime;
                // The difference is cast to int and then divided by 60000 to give whole minutes.
                // For example, a notice time of 1,000,000 with an expectTime of 820,000 gives
                // 180,000 / 60000 = 3.
                int minute = (int) (noticeMessageObj.time - expectTime) / 60000;
                // Only negative results become 1. A difference of -120,000 gives -2 and becomes 1,
                // while a difference of -30,000 truncates to 0 and stays 0.
                if (minute < 0) minute = 1;
                msgObj.dialogMessageObj.continuityMessageEntity.duration = minute;
                // The summary is built after the duration is set so that it reflects the new
                // value. It is computed on the calling thread, before the background upload.
                final String summary = MessageContentHelper.getInstance().buildSummary(msgObj);
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The message content is replaced on the server, using the ordinal of the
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

        // STAGE_CHANGED carries false for stage off, together with the group id.
        if (saveRet > 0) {
            Logger2.debug("GroupStageOffHandler-->", "GroupStageOffHandler 更新成功");
            EventCenter.getInstance().post(EventCenter.STAGE_CHANGED, false, groupID);
        } else {
            Logger2.error("GroupStageOffHandler-->", "GroupStageOffHandler 更新失败");
        }

    }

}
