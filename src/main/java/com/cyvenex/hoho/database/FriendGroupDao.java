/*
 * Stores friend-group records for an account in the SQLite table at index 17 of
 * DbSqlUtil.TABLE_NAMES, using the inherited dbAccessor, and reads them back as FriendGroupDTO
 * lists. Writes pass through toContentValues, which maps each DTO field to a column. Reads go the
 * other way through the private FriendGroupCursor wrapper. Rows are identified by the pair
 * LOCAL_GROUP_ID and GROUP_ID, which both the save path and deleteGroup match on.
 */
package com.cyvenex.hoho.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.cyvenex.hoho.model.FriendGroupDTO;
import com.cyvenex.mobile.common.database.DatabaseAccessor;
import com.cyvenex.mobile.common.database.DbSqlUtil;

import java.util.LinkedList;
import java.util.List;

public class FriendGroupDao extends BaseDao {
    /**
     * Public Uri built by appending a fixed path segment to BaseDao.baseUri, so it sits under that
     * base path.
     */
    public static final Uri syncSignalUri = Uri.withAppendedPath(BaseDao.baseUri, "FRIEND_GROUP_SYNC_SIGNAL_URI");

    public FriendGroupDao(Context context) {
        super(context);
    }

    /**
     * Synchronized on this DAO instance, so two saves through the same object do not interleave
     * their transactions. Each item is first inserted with CONFLICT_IGNORE and then updated if the
     * insert added no row, which gives an insert-or-overwrite per group.
     */
    public synchronized void saveFriendGroups(final List<FriendGroupDTO> friendGroups) {
        dbAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {

            @Override
            public long execute(SQLiteDatabase db) {
                long result = -1;
                ContentValues cv;
                FriendGroupDTO friendGroup;
                for (int i = 0; i < friendGroups.size(); i++) {
                    friendGroup = friendGroups.get(i);
                    cv = toContentValues(friendGroup);
                    // With CONFLICT_IGNORE, a row that clashes with a constraint makes
                    // insertWithOnConflict return -1 instead of throwing. For example, saving a
                    // group whose key pair is already stored yields -1, and the update below then
                    // overwrites that row's columns.
                    result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[17], null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                    if (result < 1) {
                        db.update(DbSqlUtil.TABLE_NAMES[17], cv, "LOCAL_GROUP_ID = ?  AND GROUP_ID = ? ", new String[]{friendGroup.getLocalGroupID(), friendGroup.getGroupId()});
                    }
                }
                // Only the last item's insert result comes back. An empty list leaves it at -1,
                // and onFinished ignores it anyway.
                return result;
            }

            @Override
            public void onFinished(long result) {

            }
        });
    }

    /**
     * accountId is matched against the LOCAL_GROUP_ID column. A null argument returns -1 without
     * touching the database; otherwise the count of deleted rows is returned, 0 when nothing
     * matched.
     */
    public long deleteGroup(String accountId, String groupId) {
        if (accountId == null || groupId == null) {
            return -1;
        }
        long result = dbAccessor.delete(DbSqlUtil.TABLE_NAMES[17], "LOCAL_GROUP_ID = ?  AND GROUP_ID = ? ", new String[]{accountId, groupId});
        return result;
    }

    /**
     * Returns groups ordered by FRIEND_GROUP_INDEX ascending, or an empty list when none match.
     * Any exception is printed, and the groups read up to that point are returned.
     */
    public LinkedList<FriendGroupDTO> getFriendGroups(String accountId) {
        LinkedList<FriendGroupDTO> groups = new LinkedList<FriendGroupDTO>();
        Cursor rawCursor = null;
        try {
            rawCursor = dbAccessor.rawQueryIfNotNull("SELECT * FROM FRIEND_GROUP_TABLE WHERE LOCAL_GROUP_ID = ? ORDER BY FRIEND_GROUP_INDEX ASC;", new String[]{accountId});
            if (!rawCursor.moveToFirst()) {
                rawCursor.close();
                return groups;
            }

            // The wrapper reads by column name from rawCursor's current row, so advancing
            // rawCursor in the loop also advances what readFriendGroup sees.
            FriendGroupCursor cursor = new FriendGroupCursor(rawCursor);
            do {
                groups.add(cursor.readFriendGroup());
            } while (rawCursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbAccessor.closeCursor(rawCursor);
        }
        return groups;
    }

    private ContentValues toContentValues(FriendGroupDTO group) {
        ContentValues cv = new ContentValues();
        cv.put("LOCAL_GROUP_ID", group.getLocalGroupID());
        cv.put("GROUP_ID", group.getGroupId());
        cv.put("GROUP_NAME", group.getGroupName());
        cv.put("AVATAR_URL", group.getAvatarUrl());
        cv.put("GROUP_DESCRIPTION", group.getGroupDescription());
        cv.put("GROUP_TYPE", group.getGroupType());
        cv.put("FRIEND_GROUP_STATUS", group.getStatus());
        cv.put("MEMBER_COUNT", group.getMemberCount());
        cv.put("OWNER_FIGURE_ID", group.getOwnerFigureId());
        cv.put("OWNER_NICK_NAME", group.getOwnerNickName());
        cv.put("OWNER_AVATAR_URL", group.getOwnerAvatarUrl());
        cv.put("CREATE_TIME", group.getCreateTime());
        cv.put("FRIEND_GROUP_INDEX", group.getIndex());
        return cv;
    }

    /**
     * Maps the current row to a new FriendGroupDTO. It looks up each column index by name on every
     * call.
     */
    private static class FriendGroupCursor extends CursorWrapper {

        FriendGroupCursor(Cursor cursor) {
            super(cursor);
        }

        FriendGroupDTO readFriendGroup() {
            FriendGroupDTO friendGroup = new FriendGroupDTO();
            friendGroup.setLocalGroupID(getString(getColumnIndex("LOCAL_GROUP_ID")));
            friendGroup.setGroupId(getString(getColumnIndex("GROUP_ID")));
            friendGroup.setGroupName(getString(getColumnIndex("GROUP_NAME")));
            friendGroup.setAvatarUrl(getString(getColumnIndex("AVATAR_URL")));
            friendGroup.setGroupDescription(getString(getColumnIndex("GROUP_DESCRIPTION")));
            friendGroup.setGroupType(getString(getColumnIndex("GROUP_TYPE")));
            friendGroup.setStatus(getString(getColumnIndex("FRIEND_GROUP_STATUS")));
            // MEMBER_COUNT is read as an int, while CREATE_TIME and FRIEND_GROUP_INDEX are read as
            // longs, matching the setters' types.
            friendGroup.setMemberCount(getInt(getColumnIndex("MEMBER_COUNT")));
            friendGroup.setOwnerAvatarUrl(getString(getColumnIndex("OWNER_AVATAR_URL")));
            friendGroup.setOwnerFigureId(getString(getColumnIndex("OWNER_FIGURE_ID")));
            friendGroup.setOwnerNickName(getString(getColumnIndex("OWNER_NICK_NAME")));
            friendGroup.setCreateTime(getLong(getColumnIndex("CREATE_TIME")));
            friendGroup.setIndex(getLong(getColumnIndex("FRIEND_GROUP_INDEX")));
            return friendGroup;
        }

    }

}
