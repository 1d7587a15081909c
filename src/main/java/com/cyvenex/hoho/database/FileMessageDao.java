/*
 * Builds FILE_TABLE rows from messages that carry a file and updates single columns of those rows
 * as a transfer moves on. Every builder starts from baseValues and then adds the columns its
 * entity type has. The image and audio variants with a second name return the same row. Inserts go
 * through insertRow, which keeps an existing conflicting row instead of overwriting it. Each
 * update is built by values(), which also refreshes UPDATE_DATE, and matches rows by MSG_ID, by
 * FILE_ID or by either.
 */
package com.cyvenex.hoho.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvenex.hoho.hhnet.longlink.entities.AudioMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.FileMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VideoMessageEntity;
import com.cyvenex.mobile.common.database.DatabaseAccessor;
import com.cyvenex.mobile.common.database.DbSqlUtil;

/**
 * FILE_TABLE: the file part of image, audio, file and video messages (keyed by MSG_ID), and the
 * transfer state the uploads and downloads keep in it (FILE_ID, FILE_STATUS, FILE_POSITION).
 */
public class FileMessageDao extends BaseDao {

    private static final String TABLE = DbSqlUtil.TABLE_NAMES[13];

    public FileMessageDao() {
    }

    public FileMessageDao(Context context) {
        super(context);
    }

    private static ContentValues baseValues(String msgId, String userId, String fileId, String localPath,
                                            String name, int size) {
        ContentValues values = new ContentValues();
        values.put("MSG_ID", msgId);
        values.put("USER_ID", userId);
        values.put("FILE_ID", fileId);
        values.put("LOCAL_FILE_PATH", localPath);
        values.put("FILE_NAME", name);
        values.put("FILE_SIZE", size);
        // CREATE_DATE and UPDATE_DATE get the same millisecond, written as decimal text.
        long now = System.currentTimeMillis();
        values.put("CREATE_DATE", String.valueOf(now));
        values.put("UPDATE_DATE", String.valueOf(now));
        return values;
    }

    public static ContentValues toFileValues(FileMessageEntity entity) {
        // The entity's url is stored as FILE_ID, the column that the FILE_ID-keyed updates below
        // match on.
        ContentValues values = baseValues(entity.getMessageID(), entity.getLocalUserId(), entity.url,
                entity.localPath, entity.name, entity.size);
        values.put("FILE_STATUS", entity.fileStatus);
        values.put("FILE_POSITION", entity.completedSize);
        return values;
    }

    public static ContentValues toVideoValues(VideoMessageEntity entity) {
        ContentValues values = baseValues(entity.getMessageID(), entity.getLocalUserId(), entity.url,
                entity.localPath, entity.name, entity.size);
        values.put("IMG_URL", entity.imgUrl);
        // Width and height are joined by an underscore; for example, 640 and 480 give "640_480".
        values.put("DIMENSIONS", entity.width + "_" + entity.height);
        values.put("DURATION", entity.duration);
        // Unlike toFileValues, no FILE_STATUS is written for a video.
        values.put("FILE_POSITION", entity.completedSize);
        return values;
    }

    public static ContentValues toImageValues(ImageMessageEntity entity) {
        ContentValues values = baseValues(entity.getMessageID(), entity.getLocalUserId(), entity.url,
                entity.localFilePath, entity.name, entity.size);
        values.put("IMG_URL", entity.imgUrl);
        values.put("IMG_SIZE", entity.imgSize);
        // Uses the same "width_height" text form as toVideoValues.
        values.put("DIMENSIONS", entity.imgWidth + "_" + entity.imgHeight);
        return values;
    }

    public static ContentValues toImageFileValues(ImageMessageEntity entity) {
        return toImageValues(entity);
    }

    public static ContentValues toAudioValues(AudioMessageEntity entity) {
        ContentValues values = baseValues(entity.getMessageID(), entity.getLocalUserId(), entity.url,
                entity.localFilePath, entity.name, entity.size);
        values.put("DURATION", entity.duration);
        values.put("DESCRIPTION", entity.sampleData);
        return values;
    }

    public static ContentValues toAudioFileValues(AudioMessageEntity entity) {
        return toAudioValues(entity);
    }

    /**
     * The transaction's result reaches onFinished, which copies it into the one-element array. The
     * method returns -1 if onFinished has not run by the time executeInTransaction returns.
     */
    private long insertRow(final ContentValues values) {
        final long[] result = {-1};
        dbAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase database) {
                // With CONFLICT_IGNORE, an insert that conflicts returns -1 and leaves the stored
                // row, including its transfer state, as it was.
                return database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }

            @Override
            public void onFinished(long executeResult) {
                result[0] = executeResult;
            }
        });
        return result[0];
    }

    public long insertFileMessage(FileMessageEntity entity) {
        return insertRow(toFileValues(entity));
    }

    public long insertVideoMessage(VideoMessageEntity entity) {
        return insertRow(toVideoValues(entity));
    }

    /**
     * Each value is stored as its toString text, so a position of 2048 becomes "2048", and a null
     * value writes SQL NULL. UPDATE_DATE is refreshed on every single-column update.
     */
    private static ContentValues values(String column, Object value) {
        ContentValues values = new ContentValues();
        if (value == null) {
            values.putNull(column);
        } else {
            values.put(column, value.toString());
        }
        values.put("UPDATE_DATE", String.valueOf(System.currentTimeMillis()));
        return values;
    }

    /** Sets the server file id of a message's file once its upload is done. */
    public long updateFileIdByMsgId(String msgId, String fileId) {
        // Matches on MSG_ID because FILE_ID is the column this call sets.
        return dbAccessor.update(TABLE, values("FILE_ID", fileId), "MSG_ID = ?", new String[]{msgId});
    }

    /** Records how far an upload of the message's file has got. */
    public static long updatePositionByMsgId(long position, String msgId) {
        // Static, and routed through DbHelper rather than the instance accessor, so callers need
        // no dao instance.
        return DbHelper.update(TABLE, values("FILE_POSITION", position), "MSG_ID = ?", new String[]{msgId});
    }

    /** Records how far a download of the file has got. */
    public long updatePosition(long position, String fileId) {
        return dbAccessor.update(TABLE, values("FILE_POSITION", position), "FILE_ID = ?", new String[]{fileId});
    }

    /**
     * Position and status change in a single UPDATE, so they are always written together.
     */
    public long updateStatusAndPosition(String fileId, long position, String status) {
        ContentValues values = values("FILE_POSITION", position);
        values.put("FILE_STATUS", status);
        return dbAccessor.update(TABLE, values, "FILE_ID = ?", new String[]{fileId});
    }

    public long updateFileStatusById(String status, String fileId) {
        return dbAccessor.update(TABLE, values("FILE_STATUS", status), "FILE_ID = ?", new String[]{fileId});
    }

    /** The key is the file's server id or its message id. */
    public long updateStatus(String status, String key) {
        // The same key is bound to both placeholders, so a row matches when either column equals
        // it. A key that is one row's FILE_ID and another row's MSG_ID updates both rows.
        return dbAccessor.update(TABLE, values("FILE_STATUS", status), "FILE_ID = ? OR MSG_ID = ?",
                new String[]{key, key});
    }

    public long updateFileStatusByMsgId(String status, String key) {
        // Like updateStatus, this matches on FILE_ID or MSG_ID, not on MSG_ID alone.
        return updateStatus(status, key);
    }

    /** Stores where the downloaded file of this server file id now lies. */
    public long updateLocalPath(String localPath, String fileId) {
        return dbAccessor.update(TABLE, values("LOCAL_FILE_PATH", localPath), "FILE_ID = ?", new String[]{fileId});
    }

    public long updateLocalFilePath(String localPath, String fileId) {
        return updateLocalPath(localPath, fileId);
    }
}
