/*
 * Turns a background-change notice into a speak item. The group id, the "fileId" extra and the
 * notice time as a string key go to StageSpeakHelper, and the built item is saved through
 * SpeakItemDao. handle then posts SPEAK_ITEM_ADDED with the item. updateBackground repeats the
 * build and save for a notice the caller supplies, also passing the caller's key, and posts
 * nothing.
 */
package com.cyvenex.hoho.core.notice.handler;

import com.cyvenex.hoho.core.message.StageSpeakHelper;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.database.SpeakItemDao;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.model.SpeakItemBean;
import com.cyvenex.mobile.common.log.Logger2;

import java.util.Map;

/**
 * @description: 切换背景通知
 */
public class ChangeBgHandler extends NoticeHandler {

    private SpeakItemDao speakItemDao = new SpeakItemDao();

    @Override
    protected void handle(MessageObj messageObj) {
        NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;
        String groupId = noticeMessageObj.groupID;
        Map<String,String> map = noticeMessageObj.extras;
        String fileId = map.get("fileId");
        // The notice time becomes the item key, e.g. time 1700 gives key "1700", so two notices
        // with the same time produce the same key.
        String key = String.valueOf(noticeMessageObj.time);

        SpeakItemBean speakItemBean = StageSpeakHelper.getInstance().buildSpeakItem(groupId,key,fileId);
        speakItemDao.saveSpeakItem(speakItemBean);
        Logger2.debug("ChatChangeBGHandler-->","recieve an changeBG notice");
        EventCenter.getInstance().post(EventCenter.SPEAK_ITEM_ADDED,speakItemBean);
    }

    /**
     * 与 handle 一样构建并保存背景记录,但带上传入的 key,且不发送事件
     */
    public void updateBackground(NoticeMessageObj noticeMessageObj,String key){
        String groupId = noticeMessageObj.groupID;
        Map<String,String> map = noticeMessageObj.extras;
        String fileId = map.get("fileId");
        // The time-derived string is again the second argument, while the caller's key goes last
        // to buildSpeakItemWithKey.
        String keys = String.valueOf(noticeMessageObj.time);

        SpeakItemBean speakItemBean = StageSpeakHelper.getInstance().buildSpeakItemWithKey(groupId, keys, fileId, key);
        speakItemDao.saveSpeakItem(speakItemBean);
        Logger2.debug("ChatChangeBGHandler-->","recieve an changeBG notice");

    }
}
