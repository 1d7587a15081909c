/*
 * Stores per-message reactions such as likes in one table, matching rows by message id and
 * reaction content. Each row holds a count and whether the current user clicked the reaction.
 * saveInteraction is the write entry point: a count of 0 deletes the row, and any other count
 * inserts it. When that insert adds nothing, the row's count is updated instead, and so is its
 * click state if asked. Reads go through a private cursor wrapper that maps rows back to LikeItem
 * objects, taking the reaction from INTERACTION_CONTENT.
 */
package com.cyvenex.hoho.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyvenex.hoho.ui.view.like.LikeItem;
import com.cyvenex.mobile.common.database.DatabaseAccessor;
import com.cyvenex.mobile.common.database.DatabaseHelper;
import com.cyvenex.mobile.common.database.DbSqlUtil;
import com.cyvenex.mobile.common.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息拓展数据访问对象, 保存消息表情、赞
 */
public class MessageInteractionDao extends BaseDao {

    public MessageInteractionDao(Context context) {
        super(context);
    }

    /**
     * 保存消息赞，数量为0时删除
     */
    public long saveInteraction(LikeItem entity, boolean needUpdateClick) {
        // A time of 0 means no reactions remain, so the row is deleted rather than stored with a
        // zero count.
        if (entity.time == 0) {
            return deleteInteraction(entity);
        } else {
            return insertOrUpdateInteraction(entity, needUpdateClick);
        }
    }

    /**
     * 保存消息赞
     */
    public void saveInteractions(final List<LikeItem> likeEntities, final boolean needUpdateClick) {
        dbAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

            @Override
            public void onFinished(long num) {

            }

            @Override
            public long execute(SQLiteDatabase database) {
                long num = -1;
                // Each item is saved on its own. The returned value is only the last item's
                // result, or -1 for an empty list.
                for (int i = 0; i < likeEntities.size(); i++) {
                    LikeItem entity = likeEntities.get(i);
                    num = saveInteraction(entity, needUpdateClick);
                }
                return num;
            }
        });
    }

    /**
     * 通过消息id查找单个消息赞、踩信息
     */
    public List<LikeItem> findInteractionsByMessageId(String messageId) {
        // A null or empty id throws NullPointerException instead of returning an empty list.
        if (TextUtils.isEmpty(messageId)) {
            throw new NullPointerException("messageObj is null");
        }
        String sql = "SELECT * FROM MESSAGE_EXTEND WHERE MESSAGE_ID = ?";
        Cursor cursor = dbAccessor.rawQueryIfNotNull(sql, new String[]{messageId});
        List<LikeItem> list = new ArrayList<>();
        try {
            MessageInteractionCursor interactionCursor = new MessageInteractionCursor(cursor);
            // readAll moves to the first row itself, so no positioning is needed here. Read errors
            // are printed and yield an empty list.
            list = interactionCursor.readAll();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbAccessor.closeCursor(cursor);
        }
        return list;
    }

    /**
     * 查找消息的赞或踩
     */
    public LikeItem findInteraction(LikeItem entity) {

        // Matches on INTERACTION_CONTENT, which toInteractionValues fills with the same type value
        // as INTERACTION_TYPE.
        String sql = "SELECT * FROM MESSAGE_EXTEND WHERE MESSAGE_ID= ? AND INTERACTION_CONTENT= ? ";
        Cursor cursor = dbAccessor.rawQueryIfNotNull(sql, new String[]{entity.messageId, entity.type});
        LikeItem interaction = null;
        try {
            if (cursor != null && cursor.moveToNext()) {
                MessageInteractionCursor interactionCursor = new MessageInteractionCursor(cursor);
                interaction = interactionCursor.readInteraction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbAccessor.closeCursor(cursor);
        }

        return interaction;
    }


    /**
     * 删除消息赞
     */
    private long deleteInteraction(LikeItem interaction) {

        // Returns -1 without deleting when no matching row exists.
        if (null == findInteraction(interaction)) {
            return -1;
        }
        long num = -1L;
        num = dbAccessor.delete(DbSqlUtil.TABLE_NAMES[16], "MESSAGE_ID = ? AND INTERACTION_CONTENT = ? ",
                new String[]{interaction.messageId, interaction.type});

        return num;
    }

    /**
     * 更新消息赞
     */
    synchronized private long insertOrUpdateInteraction(LikeItem entity, boolean needUpdateClick) {
        long num = -1L;
        ContentValues values = new ContentValues();
        // These values serve only the update path. IS_CLICK is added only when needUpdateClick is
        // set; otherwise the stored click state is kept.
        values.put("INTERACTION_COUNT", entity.time);
        if (needUpdateClick)
            values.put("IS_CLICK", entity.selected ? 1 : 0);
        try {
            SQLiteDatabase database = DatabaseHelper.getDatabase();
            synchronized (this) {
                database.beginTransaction();
                try {
                    // Inserts the full row but ignores conflicts. An ignored insert returns -1,
                    // which sends control to the update below.
                    num = database.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[16], null, toInteractionValues(entity), SQLiteDatabase.CONFLICT_IGNORE);
                    if (num <= 0) {
                        // The update returns the number of rows changed, so num ends as a row id
                        // after an insert or as a row count after an update.
                        num = database.update(DbSqlUtil.TABLE_NAMES[16], values, " MESSAGE_ID = ? AND INTERACTION_CONTENT = ? ",
                                new String[]{entity.messageId, entity.type});
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the method returns num as it stood, -1 if nothing
            // succeeded.
            Logger2.error(TAG, "addOrUpdate失败，数据表名-" + DbSqlUtil.TABLE_NAMES[16] + ",错误消息:" + e.getLocalizedMessage());
        }
        return num;
    }

    /**
     * 封装消息表情、赞、踩数据
     */
    private ContentValues toInteractionValues(LikeItem interaction) {
        ContentValues values = new ContentValues();
        values.put("MESSAGE_ID", interaction.messageId);
        values.put("INTERACTION_TYPE", interaction.type);
        // The type is written to both columns; lookups and deletes match on INTERACTION_CONTENT.
        values.put("INTERACTION_CONTENT", interaction.type);
        values.put("INTERACTION_COUNT", interaction.time);
        values.put("IS_CLICK", interaction.selected ? 1 : 0);
        return values;
    }

    /**
     * 消息赞拓展类
     */
    private static class MessageInteractionCursor extends CursorWrapper {
        MessageInteractionCursor(Cursor cursor) {
            super(cursor);
        }

        List<LikeItem> readAll() {
            List<LikeItem> interactions = new ArrayList<>();
            moveToFirst();
            while (!isAfterLast()) {
                LikeItem interaction = readInteraction();
                interactions.add(interaction);
                moveToNext();
            }
            return interactions;
        }

        LikeItem readInteraction() {
            LikeItem interaction = new LikeItem();
            interaction.messageId = (getString(getColumnIndex("MESSAGE_ID")));
            interaction.type = (getString(getColumnIndex("INTERACTION_CONTENT")));
            interaction.time = (getInt(getColumnIndex("INTERACTION_COUNT")));
            // Any stored value other than 1 gives selected false.
            interaction.selected = getInt(getColumnIndex("IS_CLICK")) == 1;
            return interaction;
        }
    }
}
