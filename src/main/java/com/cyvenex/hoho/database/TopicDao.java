/*
 * Writes topic message rows. saveTopicMessage inserts a row built by toContentValues. updateAuthor
 * and updateTopic rewrite chosen columns of every row sharing a TOPIC_ID, taking the values from a
 * TopicDTO.
 */
package com.cyvenex.hoho.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.cyvenex.hoho.hhnet.longlink.entities.TopicMessageEntity;
import com.cyvenex.mobile.common.database.DatabaseAccessor;
import com.cyvenex.mobile.common.database.DbSqlUtil;

import hoho.appserv.common.service.facade.model.TopicDTO;

/**
 * 圈子消息表访问
 */
public class TopicDao extends BaseDao {

    public static final Uri syncSignalUri =
            Uri.withAppendedPath(baseUri, "TopicDBHandler_SYNC_SIGNAL_URI");

    public long saveTopicMessage(final TopicMessageEntity messageEntity) {
        DbHelper.runTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase db) {
                // CONFLICT_IGNORE leaves an existing conflicting row untouched. The insert's
                // result reaches only onFinished, which does nothing.
                return db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[19], null,
                        toContentValues(messageEntity), SQLiteDatabase.CONFLICT_IGNORE);
            }

            @Override
            public void onFinished(long result) {

            }
        });
        // Returns -1 whatever the insert did.
        return -1;
    }

    public long updateAuthor(TopicDTO topicDTO) {
        ContentValues values = new ContentValues();
        values.put("AUTHOR_FIGURE_ID", topicDTO.getAuthorFigureId());
        values.put("AUTHOR_FIGURE_NAME", topicDTO.getAuthorNickName());
        // Only the two author columns change, on every row with this topic id.
        return DbHelper.update(DbSqlUtil.TABLE_NAMES[19], values, " TOPIC_ID = ? ",
                new String[]{topicDTO.getTopicId()});
    }

    public long updateTopic(TopicDTO topicDTO) {
        ContentValues values = new ContentValues();
        values.put("TITLE", topicDTO.getTitle());
        values.put("SUMMARY", topicDTO.getSummary());
        values.put("IMAGE_URL", topicDTO.getImgUrl());
        values.put("AUTHOR_FIGURE_ID", topicDTO.getAuthorFigureId());
        values.put("AUTHOR_FIGURE_NAME", topicDTO.getAuthorNickName());
        values.put("UPDATE_TIME", topicDTO.getUpdateTime());
        values.put("VISIBILITY", topicDTO.getAllowSpread());
        // Rewrites title, summary, image, author, update time and visibility on every row of the
        // topic. Message id, URL and create time keep their stored values.
        return DbHelper.update(DbSqlUtil.TABLE_NAMES[19], values, " TOPIC_ID = ? ",
                new String[]{topicDTO.getTopicId()});
    }

    /**
     * Static and package-visible, reading only the entity. USER_ID holds the entity's figure id.
     */
    static ContentValues toContentValues(TopicMessageEntity messageEntity) {
        ContentValues values = new ContentValues();
        values.put("USER_ID", messageEntity.getFigureId());
        values.put("MSG_ID", messageEntity.getMessageID());
        values.put("TOPIC_ID", messageEntity.topicId);
        values.put("URL", messageEntity.url);
        values.put("TITLE", messageEntity.title);
        values.put("SUMMARY", messageEntity.summary);
        values.put("IMAGE_URL", messageEntity.imgUrl);
        values.put("AUTHOR_FIGURE_ID", messageEntity.authorFigureId);
        values.put("AUTHOR_FIGURE_NAME", messageEntity.authorFigureName);
        values.put("CREATE_TIME", messageEntity.topicCreateTime);
        values.put("UPDATE_TIME", messageEntity.topicUpdateTime);
        // VISIBILITY stores allowSpread here, the same as in updateTopic.
        values.put("VISIBILITY", messageEntity.allowSpread);
        values.put("UNIQUE_ID", messageEntity.uniqueId);
        values.put("SOURCE", messageEntity.sourceId);
        values.put("CONTAINS_RED_ENVELOP", messageEntity.containsRedEnvelop);
        return values;
    }

}
