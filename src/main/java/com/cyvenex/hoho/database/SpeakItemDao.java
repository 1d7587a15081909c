/*
 * Stores the items of a speak in SPEAK_TABLE, keyed by SPEAK_ITEM_ID, and answers time-based
 * lookups using key frame times from StageSpeakHelper. getSpeakItems orders items by key end time,
 * and getLatestSpeakItemTime orders ids by string order. Both lookup methods scan from the end of
 * their sorted list for the last entry whose time is at or before the given time.
 */
package com.cyvenex.hoho.database;

import android.database.Cursor;

import com.cyvenex.hoho.core.message.StageSpeakHelper;
import com.cyvenex.hoho.model.SpeakItemBean;
import com.cyvenex.mobile.common.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpeakItemDao extends BaseDao {
    /**
     * 保存图文消息单项
     */
    public void saveSpeakItem(SpeakItemBean speakItemBean) {
        if (speakItemBean != null) {
            Cursor cursor = DbHelper.rawQuery("SELECT * FROM SPEAK_TABLE WHERE SPEAK_ITEM_ID = ? ",
                    new String[]{speakItemBean.getSpeakItemId()});

            // Inserts only when no row has this item id, so saving the same item twice keeps the
            // first row's SPEAK_ID and image URL.
            if (cursor.getCount() <= 0) {
                // The existence cursor is closed in both branches, and here it is closed before
                // the insert runs.
                DbHelper.closeCursor(cursor);
                DbHelper.execSQL("INSERT INTO SPEAK_TABLE ( SPEAK_ID, SPEAK_ITEM_ID, V_IMG_URL ) VALUES (?,?,?);",
                        new String[]{speakItemBean.getSpeakId(), speakItemBean.getSpeakItemId(), speakItemBean.getImgUrl()});
            } else {
                DbHelper.closeCursor(cursor);
            }
        }
    }

    /**
     * 根据图文消息ID获取子图文列表
     */
    public List<SpeakItemBean> getSpeakItems(String speakId) {
        Cursor cursor = DbHelper.rawQuery("SELECT * FROM SPEAK_TABLE " +
                        "WHERE SPEAK_ID = ? ",
                new String[]{speakId});
        List<SpeakItemBean> speakItemBeanList = cursorToSpeakItems(cursor);

        /** 按关键帧结束时间排序 */
        Collections.sort(speakItemBeanList, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareBeans((SpeakItemBean) o1, (SpeakItemBean) o2);
            }

            public int compareBeans(SpeakItemBean first, SpeakItemBean second) {
                long firstTimeStamp = StageSpeakHelper.getInstance().getKeyEndTime(first.getSpeakItemId());
                long secondTimeStamp = StageSpeakHelper.getInstance().getKeyEndTime(second.getSpeakItemId());

                if (firstTimeStamp > secondTimeStamp) {
                    return 1;
                } else if (firstTimeStamp < secondTimeStamp) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        return speakItemBeanList;
    }

    /**
     * 取某个关键帧时间戳的数据
     */
    public String getLatestSpeakItemId(String speakId, long time) {
        // This value is returned unchanged when no item ends at or before time, including when the
        // list is empty.
        String key = "true";//暂时key值
        List<SpeakItemBean> speakItemBeanList = getSpeakItems(speakId);
        // Example: with end times 10, 20, 30 and time 25, index 2 gives 30, which is too late;
        // index 1 gives 20, so that item's id is returned.
        for (int i = speakItemBeanList.size() - 1; i >= 0; i--) {
            String itemId = speakItemBeanList.get(i).getSpeakItemId();
            if (StageSpeakHelper.getInstance().getKeyEndTime(itemId) <= time) {
                key = itemId;
                break;
            }
        }
        return key;
    }

    /**
     * 取某个关键帧时间戳的数据
     */
    public long getLatestSpeakItemTime(String speakId, long time) {
        long startTime = 0;
        List<String> speakIds = getSpeakIdsLike(speakId);
        // Uses natural String order, so "s_10" sorts before "s_9". The backward scan follows this
        // order, not the start times.
        Collections.sort(speakIds);
        for (int i = speakIds.size() - 1; i >= 0; i--) {
            String id = speakIds.get(i);
            if (StageSpeakHelper.getInstance().getKeyStartTime(id) <= time) {
                startTime = StageSpeakHelper.getInstance().getKeyStartTime(id);
                break;
            }
        }
        // Returns 0 when no id has a start time at or before time.
        return startTime;
    }

    /**
     * 获取所有图文消息id列表
     */
    public List<String> getSpeakIdsLike(String speakId) {
        List<String> speakIds = new ArrayList<>();

        Cursor cursor = DbHelper.rawQuery("SELECT DISTINCT SPEAK_ID FROM SPEAK_TABLE " +
                        "WHERE SPEAK_ID LIKE ? ",
                new String[]{"%" + speakId + "_%"});
        // A null cursor, or one without columns, yields an empty list.
        if (null != cursor && cursor.getColumnCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    speakIds.add(cursor.getString(cursor.getColumnIndex("SPEAK_ID")));
                }
            } catch (Exception ex) {
                Logger2.error(TAG, ex.getLocalizedMessage());
            } finally {
                DbHelper.closeCursor(cursor);
            }
        }

        return speakIds;
    }

    private List<SpeakItemBean> cursorToSpeakItems(Cursor cursor) {
        List<SpeakItemBean> speakItemBeanList = new ArrayList<>();
        try {
            // Closes the cursor it is given. On an error, the items read so far are returned.
            while (cursor.moveToNext()) {
                SpeakItemBean speakItem = new SpeakItemBean();
                speakItem.setSpeakId(cursor.getString(cursor.getColumnIndex("SPEAK_ID")));
                speakItem.setSpeakItemId(cursor.getString(cursor.getColumnIndex("SPEAK_ITEM_ID")));
                speakItem.setImgUrl(cursor.getString(cursor.getColumnIndex("V_IMG_URL")));
                speakItemBeanList.add(speakItem);
            }

        } catch (Exception e) {
            Logger2.error(TAG, "Curosr 转 SpeakItemBean List 失败" + e.getLocalizedMessage());
        } finally {
            DbHelper.closeCursor(cursor);
        }

        return speakItemBeanList;
    }
}
