/*
 * Stores, reads and deletes topic drafts in one SQLite table, one row per TopicItem, keyed by
 * either a local group id or a contact id. Writes go through DbHelper.runTransaction, with
 * toContentValues mapping item fields to columns. Reads run a raw query ordered by CURRENT_INDEX
 * and hand the cursor to the nested TopicDraftCursor, which rebuilds each row with
 * TopicItem.Builder. Query and delete use the group id when it is non-empty, fall back to the
 * contact id, and do nothing when both are null or empty.
 */
package com.cyvenex.hoho.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.cyvenex.hoho.model.TopicItem;
import com.cyvenex.mobile.common.database.DatabaseAccessor;
import com.cyvenex.mobile.common.database.DbSqlUtil;
import com.cyvenex.mobile.common.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class TopicDraftDbHandler extends BaseDao {

    private static final String TAG = TopicDraftDbHandler.class.getSimpleName();

    /**
     * DB通知刷新数据用
     */
    public static final Uri syncSignalUri = Uri.withAppendedPath(BaseDao.baseSyncUri,
            "TopicDraftDBHandler_SYNC_SIGNAL_URI");

    private String tableName;

    public TopicDraftDbHandler(Context context) {
        super(context);
        // tableName is fixed here and used by every insert, query and delete in this class.
        this.tableName = DbSqlUtil.TABLE_NAMES[18];
    }

    /**
     * Inserts one item inside a transaction. CONFLICT_IGNORE skips a row that breaks a table
     * constraint instead of raising an error. The row id from execute goes only to onFinished, and
     * this method returns -1 whatever happens.
     */
    public long insertTopicDraft(final TopicItem item) {
        DbHelper.runTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {
                return db.insertWithOnConflict(tableName, null, toContentValues(item),
                        SQLiteDatabase.CONFLICT_IGNORE);
            }

            @Override
            public void onFinished(long id) {
                Logger2.debug(TAG, "insert Topic Draft end");
            }
        });
        return -1;
    }

    public void insertTopicDrafts(final List<TopicItem> items){
        DbHelper.runTransaction(new DatabaseAccessor.Transaction2(){
            @Override
            public long execute(SQLiteDatabase sqLiteDatabase) {
                // id ends as the value from the last item that passed the filter. insertTopicDraft
                // returns -1, so id is -1 in every case, including when no item passes.
                long id = -1;
                for (int i = 0; i < items.size(); i++) {
                    // pictures, files and videos (2, 8, 9) are only stored once uploaded
                    if((items.get(i).contentType!=2&&items.get(i).contentType!=8&&items.get(i).contentType!=9)||items.get(i).isUpload){
                        TopicItem item = items.get(i);
                        id = insertTopicDraft(item);
                    }
                }
                return id;
            }

            @Override
            public void onFinished(long id) {

            }
        });
    }

    public List<TopicItem> queryTopicDrafts(String localGroupID, String contactsID) {
        Cursor cursor = null;

        List<TopicItem> res = new ArrayList<>();
        // The group id wins when both ids are given. Rows come back in CURRENT_INDEX order so the
        // drafts keep their sequence. SQLite column names are case-insensitive, so local_group_id
        // matches the LOCAL_GROUP_ID column written by toContentValues.
        if (localGroupID != null && !localGroupID.isEmpty()) {
            String sql = "SELECT * FROM " + tableName + " WHERE local_group_id = ? ORDER BY CURRENT_INDEX asc ";
            cursor = DbHelper.rawQuery(sql, new String[]{localGroupID});
        } else if (contactsID != null && !contactsID.isEmpty()) {
            String sql = "SELECT * FROM " + tableName + " WHERE CONTACT_ID = ? ORDER BY CURRENT_INDEX asc ";
            cursor = DbHelper.rawQuery(sql, new String[]{contactsID});
        } else {
            return res;
        }
        // An empty or null cursor gives an empty list. A non-null cursor is always closed.
        if (cursor != null && cursor.moveToNext()) {
            try {
                // moveToNext above has already placed the cursor on the first row. readAll rewinds
                // with moveToFirst, so no row is skipped. If reading throws, res keeps the empty
                // list created at the start.
                res = new TopicDraftCursor(cursor).readAll();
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

    public long deleteTopicDrafts(String localGroupID, String contactsID) {
        if (localGroupID != null && !localGroupID.isEmpty()) {
            // Uses the same precedence as queryTopicDrafts, so a query and a delete with the same
            // arguments touch the same rows.
            return DbHelper.delete(tableName, "LOCAL_GROUP_ID = ? ", new String[]{localGroupID});
        } else if (contactsID != null && !contactsID.isEmpty()) {
            return DbHelper.delete(tableName, "CONTACT_ID = ? ", new String[]{contactsID});
        } else {
            // -1 signals that neither id was usable and no delete was run.
            return -1;
        }
    }

    public ContentValues toContentValues(TopicItem item) {
        ContentValues values = new ContentValues();
        values.put("CONTACT_ID", item.contactsID);
        values.put("LOCAL_GROUP_ID", item.localGroupID);
        values.put("LOCAL_FIGURE_ID", item.localFigureID);
        values.put("LOCAL_FIGURE_NAME", item.localFigureName);
        values.put("CONTENT_TYPE", item.contentType);
        values.put("CURRENT_INDEX", item.index);
        values.put("TEXT_CONTENT", item.textContent);
        values.put("IMAGE_URL", item.imageUrl);
        values.put("IMAGE_SIZE", item.imageSize);
        values.put("CARD_ID", item.cardID);
        values.put("CARD_TYPE", item.cardType);
        values.put("CARD_TITLE", item.cardTitle);
        values.put("CARD_SUMMARY", item.cardSummary);
        values.put("CARD_URL", item.cardUrl);
        values.put("CARD_IMAGE", item.cardImageUrl);
        // UPDATE_TIME is the moment of conversion, not a time carried by the item, so each insert
        // stamps the current clock in milliseconds.
        values.put("UPDATE_TIME", System.currentTimeMillis());
        values.put("VISIBILITY", item.visibility);
        values.put("CHARGETYPE", item.chargeType);
        values.put("AMOUNTSIZE", item.amountSize);
        values.put("TOPICID", item.topicId);
        values.put("RED_ENVELOP_COUNT", item.redEnvelopCount);
        values.put("RED_ENVELOP_ID", item.redEnvelopId);
        values.put("IMAGE_ORIGINAL_URL", item.imageOriginalUrl);
        values.put("IMAGE_ORIGINAL_SIZE", item.imageOriginalSize);
        values.put("FILE_SIZE", item.fileSize);
        values.put("IMAGE_FILE_SIZE",item.imageOriginalFileSize);
        return values;
    }


    // Convenience class conveying one row is one item.
    private static class TopicDraftCursor extends CursorWrapper {

        TopicDraftCursor(Cursor c) {
            super(c);
        }

        List<TopicItem> readAll() {
            List<TopicItem> list = new ArrayList<>();
            // Rewinds first, so the result does not depend on where the caller left the cursor.
            moveToFirst();
            while (!isAfterLast()) {
                list.add(readTopicItem());
                moveToNext();
            }
            return list;
        }

        /**
         * Looks up every column by name on each row. FILE_SIZE and IMAGE_FILE_SIZE are read as
         * text and parsed with Long.parseLong, so a null or non-numeric value throws
         * NumberFormatException, which queryTopicDrafts catches. Every item read back is marked
         * isUpload true.
         */
        @SuppressWarnings("ConstantConditions")
        TopicItem readTopicItem() {
            TopicItem item = new TopicItem.Builder()
                    .contactsID(getString(getColumnIndex("CONTACT_ID")))
                    .localGroupID(getString(getColumnIndex("LOCAL_GROUP_ID")))
                    .localFigureID((getString(getColumnIndex("LOCAL_FIGURE_ID"))))
                    .localFigureName(getString(getColumnIndex("LOCAL_FIGURE_NAME")))
                    .contentType(getInt(getColumnIndex("CONTENT_TYPE")))
                    .index(getInt(getColumnIndex("CURRENT_INDEX")))
                    .textContent(getString(getColumnIndex("TEXT_CONTENT")))
                    .imageUrl(getString(getColumnIndex("IMAGE_URL")))
                    .imageSize(getString(getColumnIndex("IMAGE_SIZE")))
                    .cardType(getInt(getColumnIndex("CARD_TYPE")))
                    .cardID(getString(getColumnIndex("CARD_ID")))
                    .cardTitle(getString(getColumnIndex("CARD_TITLE")))
                    .cardSummary(getString(getColumnIndex("CARD_SUMMARY")))
                    .cardUrl(getString(getColumnIndex("CARD_URL")))
                    .cardImageUrl(getString(getColumnIndex("CARD_IMAGE")))
                    .updateTime(getLong(getColumnIndex("UPDATE_TIME")))
                    .visibility(getInt(getColumnIndex("VISIBILITY")))
                    .chargeType(getInt(getColumnIndex("CHARGETYPE")))
                    .amountSize(getDouble(getColumnIndex("AMOUNTSIZE")))
                    .topicId(getString(getColumnIndex("TOPICID")))
                    .redEnvelopId(getString(getColumnIndex("RED_ENVELOP_ID")))
                    .redEnvelopCount(getInt(getColumnIndex("RED_ENVELOP_COUNT")))
                    .imageOriginalUrl(getString(getColumnIndex("IMAGE_ORIGINAL_URL")))
                    .imageOriginalSize(getString(getColumnIndex("IMAGE_ORIGINAL_SIZE")))
                    .fileSize(Long.parseLong(getString(getColumnIndex("FILE_SIZE"))))
                    .imageOriginalFileSize(Long.parseLong(getString(getColumnIndex("IMAGE_FILE_SIZE"))))
                    .isUpload(true)
                    .build();


            return item;
        }
    }
}
