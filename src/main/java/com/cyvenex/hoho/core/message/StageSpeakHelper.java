/*
 * Builds stage keys and speak items and assembles ContinuityDTO summaries for a group's stage.
 * Keys are joined with "_": a stage key is groupId_time, a speak item id adds the item id to it,
 * and buildContinuity reads items back under the same groupId_startTime form. Stage state comes
 * from GroupCache or from a GroupDTO and counts as on only for the exact value "ON".
 */
package com.cyvenex.hoho.core.message;

import android.text.TextUtils;

import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.SpeakItemDao;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.SpeakItemBean;

import hoho.appserv.common.service.facade.model.ContinuityDTO;
import hoho.appserv.common.service.facade.model.GroupDTO;

import java.util.List;

public class StageSpeakHelper {  // TODO: 换一个名字
    private StageSpeakHelper() {
    }

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static StageSpeakHelper instance = new StageSpeakHelper();

    public static StageSpeakHelper getInstance() {
        return instance;
    }


    public boolean isStageOnById(String groupId) {
        LocalGroupDTO localGroupDTO = GroupCache.getInstance().getGroup(groupId);
        if (localGroupDTO == null) {
            return false;
        } else {
            // The constant comes first in equals, so a null stage reads as off; a group missing
            // from the cache also reads as off.
            return "ON".equals(localGroupDTO.getStage());
        }

    }

    public boolean isStageOn(GroupDTO groupDTO) {
        return "ON".equals(groupDTO.getStage());
    }


    /**
     * 生成舞台key，格式为 groupId_stageTime
     *
     * @param groupId
     */
    public String buildStageKey(String groupId) {
        LocalGroupDTO localGroupDTO = GroupCache.getInstance().getGroup(groupId);
        // The group must be in the cache. For "g1" with stage time 1000 this gives "g1_1000".
        return groupId + "_" + localGroupDTO.getStageTime();
    }


    public long getKeyEndTime(String key) {
        String[] keys = key.split("_");
        // Parses the third "_"-separated piece, e.g. "g1_1000_2000" gives 2000.
        long end = Long.valueOf(keys[2]).longValue();

        return end;

    }

    public long getKeyStartTime(String key) {
        String[] keys = key.split("_");
        // Parses the second piece, e.g. "g1_1000" gives 1000.
        long start = Long.valueOf(keys[1]);

        return start;

    }


    public SpeakItemBean buildSpeakItem(String groupId, String speakItemId, String imgUrl) {
        SpeakItemBean speakItemBean = new SpeakItemBean();
        speakItemBean.setSpeakId(buildStageKey(groupId));
        // The item id extends the stage key, e.g. "g1_1000_7" for item "7"; the cache is read once
        // per buildStageKey call.
        speakItemBean.setSpeakItemId(buildStageKey(groupId) + "_" + speakItemId);
        speakItemBean.setImgUrl(imgUrl);
        return speakItemBean;

    }


    public SpeakItemBean buildSpeakItemWithKey(String groupId, String speakItemId, String imgUrl, String time) {
        SpeakItemBean speakItemBean = new SpeakItemBean();
        // Uses the caller's time instead of the cached stage time.
        String speakId = groupId + "_" + time;
        speakItemBean.setSpeakId(speakId);
        speakItemBean.setSpeakItemId(speakId + "_" + speakItemId);
        speakItemBean.setImgUrl(imgUrl);
        return speakItemBean;

    }

    public ContinuityDTO buildContinuity(String groupId, long startTime, long endTime) {
        ContinuityDTO continuityDTO = new ContinuityDTO();
        continuityDTO.setStartTime(startTime);
        continuityDTO.setEndTime(endTime);


        // Same form as buildSpeakItemWithKey with time set to startTime, so items built that way
        // are found here.
        String speakId = groupId + "_" + startTime;
        List<SpeakItemBean> speakItemBeanList = new SpeakItemDao().getSpeakItems(speakId);


        for (int i = 0; i < speakItemBeanList.size(); i++) {
            if (!TextUtils.isEmpty(speakItemBeanList.get(i).getImgUrl())) {
                //取第一张图片
                continuityDTO.setImgUrl(speakItemBeanList.get(i).getImgUrl());
                break;
            }

            // When no item has an image, the last pass sets an empty url; an empty list skips the
            // loop and leaves the url unset.
            if (i == speakItemBeanList.size() - 1) {
                continuityDTO.setImgUrl("");
            }
        }


        // Speaker ids for the group between the start and end times, passed to the database query
        // as strings.
        continuityDTO.setSpeakerIdList(new GroupMsgDBHandler().getGroupFigureIds(groupId, String.valueOf(startTime), String.valueOf(endTime)));

        return continuityDTO;
    }

}
