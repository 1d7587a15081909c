/*
 * Caches feed entries in a local table and reads them back a page at a time. insertLocalFeeds maps
 * a LocalFeedsDTO to columns and inserts it inside a transaction. queryLocalFeeds pages through
 * WORLD_TABLE, newest _ID first, and rebuilds the DTOs through the nested LocalFeedsCursor. The
 * two boolean flags are stored as the strings "1" and "0" and turned back into booleans on read.
 */
package com.cyvenex.hoho.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.cyvenex.hoho.model.LocalFeedsDTO;
import com.cyvenex.mobile.common.database.DatabaseAccessor;
import com.cyvenex.mobile.common.database.DbSqlUtil;

import java.util.ArrayList;
import java.util.List;

public class WorldDbHandler extends BaseDao {
    /**
     * DB通知刷新数据用
     */
    public static final Uri syncSignalUri = Uri.withAppendedPath(BaseDao.baseSyncUri,
            "WorldDBHandler_SYNC_SIGNAL_URI");


    /**
     * Inserts into the table at DbSqlUtil.TABLE_NAMES[20]. CONFLICT_IGNORE skips a row that breaks
     * a constraint. The row id is not passed back, and the method returns -1.
     */
    public long insertLocalFeeds(final LocalFeedsDTO messageItem) {
        DbHelper.runTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {
                return db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[20], null, toContentValues(messageItem),
                        SQLiteDatabase.CONFLICT_IGNORE);
            }

            @Override
            public void onFinished(long id) {

            }
        });
        return -1;
    }

    public List<LocalFeedsDTO> queryLocalFeeds(int startPage, int pageSize) {
        Cursor cursor = null;

        List<LocalFeedsDTO> res = null;
        // Pages count from 1. For example, startPage 3 with pageSize 20 gives offset 40, so rows
        // 41 to 60 in descending _ID order are returned.
        int old = (startPage - 1) * pageSize;
        // LIMIT offset, count
        String sql = "SELECT * FROM WORLD_TABLE ORDER BY _ID desc LIMIT ?,? ";
        cursor = DbHelper.rawQuery(sql, new String[]{"" + old, "" + pageSize});

        // A null cursor or an empty page gives null rather than an empty list. If reading throws,
        // the result is the empty list assigned next.
        if (cursor != null && cursor.moveToNext()) {
            res = new ArrayList<>();
            try {
                res = new LocalFeedsCursor(cursor).readAll();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return res;
    }

    private ContentValues toContentValues(LocalFeedsDTO messageItem) {
        ContentValues values = new ContentValues();
        values.put("TITLE", messageItem.getTitle());
        values.put("SUMMARY", messageItem.getBrief());
        values.put("IMAGE_URL", messageItem.getImageUrl());
        values.put("URL", messageItem.getContentUrl());
        values.put("SOURCE", messageItem.getSource());
        values.put("SIGN", messageItem.getSign());
        values.put("TOPIC_ID", messageItem.getTopicId());
        values.put("UNIQUE_ID", messageItem.getContentUUID());
        values.put("PUBLISH_TIME", messageItem.getPublishTime());
        values.put("LOCAL_GROUP_ID", messageItem.getGroupId());
        values.put("FEEDS_ID",  messageItem.getFeedsId());
        // CREATE_TIME is stored as epoch milliseconds. readLocalFeeds reads it back with
        // getString, so the DTO gets the number as text.
        values.put("CREATE_TIME", System.currentTimeMillis());
        values.put("MESSAGE_ID", messageItem.getMessageId());
        // The flags are written as "1" or "0" and compared with "1" on read.
        values.put("CONTAINS_VIDEO", messageItem.isContainsVideo()?"1":"0");
        values.put("CONTAINS_RED", messageItem.isContainsRedPacket()?"1":"0");
        return values;
    }

    private static class LocalFeedsCursor extends CursorWrapper {

        LocalFeedsCursor(Cursor c) {
            super(c);
        }

        List<LocalFeedsDTO> readAll() {
            List<LocalFeedsDTO> list = new ArrayList<>();
            moveToFirst();
            while (!isAfterLast()) {
                list.add(readLocalFeeds());
                moveToNext();
            }
            return list;
        }

        @SuppressWarnings("ConstantConditions")
        public LocalFeedsDTO readLocalFeeds() {
            LocalFeedsDTO item = new LocalFeedsDTO();
            item.setTitle(getString(getColumnIndex("TITLE")));
            item.setBrief(getString(getColumnIndex("SUMMARY")));
            item.setImageUrl(getString(getColumnIndex("IMAGE_URL")));
            item.setContentUrl(getString(getColumnIndex("URL")));
            item.setSource(getString(getColumnIndex("SOURCE")));
            item.setSign(getString(getColumnIndex("SIGN")));
            item.setTopicId(getString(getColumnIndex("TOPIC_ID")));
            item.setContentUUID(getString(getColumnIndex("UNIQUE_ID")));
            item.setPublishTime(getInt(getColumnIndex("PUBLISH_TIME")));
            item.setGroupId(getString(getColumnIndex("LOCAL_GROUP_ID")));
            item.setCreateTime(getString(getColumnIndex("CREATE_TIME")));
            item.setFeedsId(getString(getColumnIndex("FEEDS_ID")));
            item.setMessageId(getString(getColumnIndex("MESSAGE_ID")));
            // getString returns null for a NULL column, and calling equals on it throws. The
            // exception reaches the catch in queryLocalFeeds.
            item.setContainsVideo(getString(getColumnIndex("CONTAINS_VIDEO")).equals("1")?true:false);
            item.setContainsRedPacket(getString(getColumnIndex("CONTAINS_RED")).equals("1")?true:false);
            return item;
        }
    }
}
