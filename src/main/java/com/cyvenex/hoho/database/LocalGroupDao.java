/*
 * Keeps the signed-in user's groups in the table at index 3 of DbSqlUtil.TABLE_NAMES, and scopes
 * most reads and writes by UserPrefs.getUserId() together with the group id. toContentValues and
 * the LocalGroupCursor wrapper convert between LocalGroupDTO and rows, and the cursor can also
 * attach each group's members through LocalGroupMemberDao. Several writes also refresh GroupCache.
 * Catalog writes additionally reload DialogCache and post GROUP_CATALOG_CHANGED through
 * EventCenter, so listeners see the change. saveGroup and insertGroup first check for an existing
 * row with getGroup, then either overwrite it through deleteGroup or insert a new one.
 */
package com.cyvenex.hoho.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvenex.hoho.core.cache.DialogCache;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.enums.GroupCatalog;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.database.DbSqlUtil;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.enums.GroupType;

import java.util.ArrayList;
import java.util.List;

public class LocalGroupDao extends BaseDao {

    /**
     * Public Uri built by appending a fixed path segment to baseUri.
     */
    public static final Uri syncSignalUri = Uri.withAppendedPath(baseUri, "NEWGROUPDBHANDLER_SYNC_SIGNAL_URI");

    public LocalGroupDao(Context context) {
        super(context);
    }

    public LocalGroupDao() {
    }

    /**
     * When the group id is non-empty and getGroup finds a row, deleteGroup overwrites that row
     * with an update and puts the group in GroupCache. Otherwise a new row is inserted. For
     * example, a new group "g1" inserts, gets a row id above 0, is cached if GroupCache had no
     * entry, and is returned. An empty group id skips the lookup and always inserts.
     */
    public LocalGroupDTO saveGroup(LocalGroupDTO group) {
        if (group == null) {
            return null;
        }

        long result;
        if (!TextUtils.isEmpty(group.getGroupId()) && getGroup(group.getGroupId()) != null) {
            Logger2.info(tag, "createGroup -> " + group.getGroupId());
            result = deleteGroup(group);
        } else {
            result = dbAccessor.insert(DbSqlUtil.TABLE_NAMES[3], toContentValues(group));
            // The cache receives a LocalGroupDTO built from group, and only when the insert
            // succeeded and no cached entry already exists.
            if (result > 0 && GroupCache.getInstance().getCachedGroup(group.getGroupId()) == null) {
                GroupCache.getInstance().putGroup(new LocalGroupDTO(group));
            }
        }
        // Any result above 0 returns the group. No updated row or a failed insert returns null.
        return result <= 0 ? null : group;
    }

    /**
     * Same branch choice as saveGroup. On the insert branch, however, GroupCache is left
     * untouched; only the overwrite branch caches, through deleteGroup.
     */
    public LocalGroupDTO insertGroup(LocalGroupDTO group) {
        if (group == null) {
            return null;
        }
        long result;
        if (!TextUtils.isEmpty(group.getGroupId()) && getGroup(group.getGroupId()) != null) {
            Logger2.info(tag, "insertGroup -> " + group.getGroupId());
            result = deleteGroup(group);
        } else {
            result = dbAccessor.insert(DbSqlUtil.TABLE_NAMES[3], toContentValues(group));
        }
        return result <= 0 ? null : group;
    }


    /**
     * An empty figureId lists every group of the current user; otherwise only that figure's groups
     * are listed. Newest UPDATE_TIME comes first. Each group gets its member list, at the cost of
     * one member lookup per row.
     */
    public List<LocalGroupDTO> getGroupsByUser(String figureId) {
        List<LocalGroupDTO> groups = new ArrayList<>();
        Cursor rawCursor = null;
        try {
            if (TextUtils.isEmpty(figureId)) {
                rawCursor = dbAccessor.rawQueryIfNotNull("SELECT * FROM GROUP_TABLE WHERE user_id = ? ORDER BY UPDATE_TIME desc",
                        new String[]{UserPrefs.getUserId()});
            } else {
                rawCursor = dbAccessor.rawQueryIfNotNull("SELECT * FROM GROUP_TABLE WHERE user_id = ? AND figure_id = ? ORDER BY UPDATE_TIME desc ",
                        new String[]{UserPrefs.getUserId(), figureId});
            }
            if (rawCursor != null) {
                LocalGroupCursor cursor = new LocalGroupCursor(rawCursor);
                // groups is replaced only after the whole cursor has been read, so an exception
                // while reading leaves the returned list empty.
                groups = cursor.getGroupsWithMembers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbAccessor.closeCursor(rawCursor);
        }
        return groups;
    }

    /**
     * Despite its name, this deletes nothing. It writes every column from toContentValues over the
     * row that matches the current user and group id, then puts the group in GroupCache whatever
     * the row count. It returns the number of rows updated, cast to int.
     */
    public int deleteGroup(LocalGroupDTO group) {
        if (group == null) {
            return -1;
        }
        long result = dbAccessor.update(DbSqlUtil.TABLE_NAMES[3], toContentValues(group),
                "user_id" + " = ? AND " + "group_id" + " = ?",
                new String[]{UserPrefs.getUserId(), group.getGroupId()});
        GroupCache.getInstance().putGroup(group);
        return (int) result;
    }


    /**
     * Writes only GROUP_STATUS. The cached group's status is changed, and logged at error level,
     * only when at least one row was updated.
     */
    public int updateGroupStatus(String status, String groupId) {
        ContentValues values = new ContentValues();
        values.put("GROUP_STATUS", status);
        int result = dbAccessor.update(DbSqlUtil.TABLE_NAMES[3], values,
                "user_id" + " = ? AND " + "group_id" + " = ?",
                new String[]{UserPrefs.getUserId(), groupId});
        if (result > 0) {
            LocalGroupDTO group = GroupCache.getInstance().getGroup(groupId);
            group.setStatus(status);
            GroupCache.getInstance().updateGroup(group);
            Logger2.error(tag, GroupCache.getInstance().getGroup(groupId).getStatus());
        }
        return result;
    }


    /**
     * Deletes the current user's row for this group when getGroup finds one, and returns the
     * number of deleted rows. It returns 0 when no row exists and -1 for a null group.
     */
    public int countGroup(LocalGroupDTO group) {
        int result = 0;
        if (group == null) {
            return -1;
        }
        if (getGroup(group.getGroupId()) != null) {
            result = (int) dbAccessor.delete(DbSqlUtil.TABLE_NAMES[3],
                    "user_id" + " = ? AND " + "group_id" + " = ?",
                    new String[]{UserPrefs.getUserId(), group.getGroupId()});
        }
        return result;
    }

    /**
     * 获取本地数据库中与指定用户有关的单个群组.
     */
    public LocalGroupDTO getGroup(String groupId) {
        // Returns null for a null id or when no row matches. Only the first matching row is read,
        // with its member list attached.
        LocalGroupDTO group = null;
        if (groupId == null) {
            return null;
        }
        Cursor rawCursor = dbAccessor.rawQueryIfNotNull("SELECT * FROM GROUP_TABLE WHERE USER_ID = ? AND GROUP_ID = ?",
                new String[]{UserPrefs.getUserId(), groupId});
        try {
            // A new cursor sits before the first row, so a single moveToNext lands on the first
            // match.
            if (rawCursor != null && rawCursor.moveToNext()) {
                LocalGroupCursor cursor = new LocalGroupCursor(rawCursor);
                group = cursor.readGroupWithMembers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbAccessor.closeCursor(rawCursor);
        }
        return group;
    }


    /**
     * 拉取群列表中对象的群
     */
    public List<LocalGroupDTO> getVisibleGroups(String figureId) {
        // Excludes groups whose CATALOG is STOPPED or whose GROUP_TYPE is INSIDE. Under SQL
        // comparison rules, rows with NULL in either column also fail the != tests and are left
        // out. Members are not loaded, and no order is requested.
        List<LocalGroupDTO> groups = new ArrayList<>();
        Cursor rawCursor = null;
        try {
            if (TextUtils.isEmpty(figureId)) {
                rawCursor = dbAccessor.rawQueryIfNotNull("SELECT * FROM GROUP_TABLE  WHERE USER_ID = ? AND CATALOG != ? AND GROUP_TYPE != ? ",
                        new String[]{UserPrefs.getUserId(), GroupCatalog.STOPPED.name(), GroupType.INSIDE.name()});
            } else {
                rawCursor = dbAccessor.rawQueryIfNotNull("SELECT * FROM GROUP_TABLE WHERE USER_ID = ? AND FIGURE_ID = ?  AND CATALOG != ? AND GROUP_TYPE != ? ",
                        new String[]{UserPrefs.getUserId(), figureId, GroupCatalog.STOPPED.name(), GroupType.INSIDE.name()});
            }
            if (rawCursor != null) {
                LocalGroupCursor cursor = new LocalGroupCursor(rawCursor);
                groups = cursor.getGroups();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbAccessor.closeCursor(rawCursor);
        }
        return groups;
    }


    /**
     * 更新本地数据库的catalog信息
     */
    public long updateGroupCatalog(LocalGroupDTO group) {
        // Writes only the catalog column. The cache is updated only when a row changed. The
        // DialogCache reload and the event are posted even when no row matched.
        if (group.getGroupId() == null || group.getGroupCatalog() == null) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("catalog", group.getGroupCatalog());

        long rows = dbAccessor.update(DbSqlUtil.TABLE_NAMES[3], values,
                "user_id" + " = ? AND " + "group_id" + " = ? ",
                new String[]{UserPrefs.getUserId(), group.getGroupId()});

        if (rows > 0) {
            GroupCache.getInstance().updateGroup(group);
        }
        // 刷新会话缓存并通知分类已变更
        DialogCache.getInstance().reload();
        EventCenter.getInstance().post(EventCenter.GROUP_CATALOG_CHANGED);
        return rows;
    }

    /**
     * 更新本地数据库的catalog信息
     */
    public long updateCatalog(String groupId, String catalog) {
        // When a row changed and the group is cached, the cached object is modified in place, both
        // the enum and the string form. In that case catalog must equal a GroupCatalog constant
        // name exactly, or valueOf throws IllegalArgumentException after the row has already been
        // written.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(catalog)) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("catalog", catalog);

        long rows = dbAccessor.update(DbSqlUtil.TABLE_NAMES[3], values,
                "user_id" + " = ? AND " + "group_id" + " = ? ",
                new String[]{UserPrefs.getUserId(), groupId});

        LocalGroupDTO group = GroupCache.getInstance().getGroup(groupId);
        if (rows > 0 && null != group) {
            group.setCatalog(GroupCatalog.valueOf(catalog));
            group.setGroupCatalog(catalog);
        }
        // 刷新会话缓存并通知分类已变更
        DialogCache.getInstance().reload();
        EventCenter.getInstance().post(EventCenter.GROUP_CATALOG_CHANGED);
        return rows;
    }

    /**
     * 根据群的Id更新群的头像
     */
    public long updateAvatarUrl(String groupId, String avatarUrl) {
        // This and the single-column setters below share one pattern. A null argument returns -1;
        // otherwise one column is updated for the current user's group, and the updated row count
        // is returned. None of them touches GroupCache.
        if (groupId == null || avatarUrl == null) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("AVATAR_URL", avatarUrl);

        long rows = dbAccessor.update(DbSqlUtil.TABLE_NAMES[3], values,
                " user_id = ? AND " + "group_id" + " = ? ",
                new String[]{UserPrefs.getUserId(), groupId});

        return rows;
    }

    /**
     * 跟新群名称
     */
    public long updateGroupName(String groupId, String groupName) {
        if (groupId == null || groupName == null) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("GROUP_NAME", groupName);

        long rows = dbAccessor.update(DbSqlUtil.TABLE_NAMES[3], values,
                " user_id = ? AND " + "group_id" + " = ? ",
                new String[]{UserPrefs.getUserId(), groupId});

        return rows;
    }

    /**
     * 更新群Last_msg_content和更新时间
     */
    public long updateLastMessage(String groupId, String lastMsg, long time) {
        // Matches on group_id alone, without user_id, so rows for this group under any user id are
        // updated. The UPDATE_TIME written here is the column getGroupsByUser sorts on.
        if (groupId == null || lastMsg == null) {
            return -1;
        }

        Logger2.error("updateLastMsgAndTime-- groupId=", groupId + "LAST_MSG_CONTENT:" + lastMsg);

        ContentValues values = new ContentValues();
        values.put("LAST_MSG_CONTENT", lastMsg);
        values.put("UPDATE_TIME", time);

        long rows = dbAccessor.update(DbSqlUtil.TABLE_NAMES[3], values,
                "group_id" + " = ? ",
                new String[]{groupId});

        return rows;
    }

    /**
     * 群邀请类型
     */
    public long updateInviteType(String groupId, String inviteType) {
        if (groupId == null || inviteType == null) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("INVITE_TYPE", inviteType);

        long rows = dbAccessor.update(DbSqlUtil.TABLE_NAMES[3], values,
                " user_id = ? AND " + "group_id" + " = ? ",
                new String[]{UserPrefs.getUserId(), groupId});

        return rows;
    }

    /**
     * 群入群类型
     */
    public long updateEntryType(String groupId, String entryType) {
        if (groupId == null || entryType == null) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("ENTRY_TYPE", entryType);

        long rows = dbAccessor.update(DbSqlUtil.TABLE_NAMES[3], values,
                " user_id = ? AND " + "group_id" + " = ? ",
                new String[]{UserPrefs.getUserId(), groupId});

        return rows;
    }

    /**
     * 群描述
     */
    public long updateDescription(String groupId, String desc) {
        if (groupId == null || desc == null) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("DESCRIPTION", desc);

        long rows = dbAccessor.update(DbSqlUtil.TABLE_NAMES[3], values,
                " user_id = ? AND " + "group_id" + " = ? ",
                new String[]{UserPrefs.getUserId(), groupId});

        return rows;
    }

    /**
     * STAGE_TIME is stored as text through String.valueOf, and readGroup parses it back with
     * Long.valueOf. Every other field is put under its column name unchanged.
     */
    public ContentValues toContentValues(LocalGroupDTO group) {
        ContentValues values = new ContentValues();
        values.put("GROUP_ID", group.getGroupId());
        values.put("GROUP_NAME", group.getGroupName());
        values.put("CUSTOMIZE", group.getCustomize());
        values.put("AVATAR_URL", group.getAvatarUrl());
        values.put("DESCRIPTION", group.getGroupDescription());
        values.put("GROUP_TYPE", group.getGroupType());
        values.put("GROUP_STATUS", group.getStatus());
        values.put("ENTRY_TYPE", group.getEntryType());
        values.put("INVITE_TYPE", group.getInviteType());
        values.put("OWNER_USER_ID", group.getOwnerUserId());
        values.put("OWNER_FIGURE_ID", group.getOwnerFigureId());
        values.put("USER_ID", group.getUserID());
        values.put("FIGURE_ID", group.getFigureId());
        values.put("CATALOG", group.getGroupCatalog());
        values.put("STAGE_MODEL", group.getStage());
        values.put("STAGE_TIME", String.valueOf(group.getStageTime()));
        values.put("MEMBER_COUNT", group.getMemberCount());
        values.put("FRIEND_GROUPS", group.getFriendGroupList());
        values.put("CREATE_TIME", group.getCreateTime());
        values.put("HOME_PAGE", group.getHomePage());
        values.put("MEMBER_VISIBLE", group.getMemberVisible());
        values.put("TODO_VISIBLE", group.getTodoVisible());
        values.put("OUT_TYPE", group.getOutType());
        values.put("JOIN_STATUS", group.getJoinStatus());
        values.put("MESSAGE_LEVEL", group.getMessageLevel());
        values.put("TAB_LISTS", group.getTabLists());
        values.put("ESSENCE_SORT_TYPE", group.getEssenceSortType());
        values.put("PARENT_GROUP_ID", group.getParentGroupId());
        values.put("GROUP_BIZ_TYPE", group.getBizType());
        values.put("NETWORK_ID", group.getNetworkId());
        values.put("NETWORK_NAME", group.getNetworkName());
        values.put("NETWORK_ENTRY", group.getNetworkEntry());
        values.put("CONTINUITY_ID", group.getContinuityId());
        // 如果聊天记录不为空，同时更新相关信息
        if (!TextUtils.isEmpty(group.getLastMsgContent())) {
            values.put("LAST_MSG_CONTENT", group.getLastMsgContent());
            // When these keys are absent, an update through deleteGroup keeps the row's stored
            // last message and UPDATE_TIME rather than clearing them.
            values.put("UPDATE_TIME", group.getUpdateTime());
        }
        return values;
    }

    /**
     * Each wrapper creates its own LocalGroupMemberDao, which is used only when members are
     * requested.
     */
    private static class LocalGroupCursor extends CursorWrapper {
        private LocalGroupMemberDao memberLoader = new LocalGroupMemberDao();

        LocalGroupCursor(Cursor cursor) {
            super(cursor);
        }

        /**
         * Reads from the row after the current position through to the end. A fresh cursor at -1
         * yields every row, and an exhausted cursor is first rewound to -1 so it yields every row
         * as well.
         */
        List<LocalGroupDTO> getGroups() {
            List<LocalGroupDTO> groups = new ArrayList<>();
            if (isAfterLast()) {
                moveToPosition(-1);
            }
            while (moveToNext()) {
                groups.add(readGroup());
            }
            return groups;
        }

        private LocalGroupDTO readGroup() {
            LocalGroupDTO group = new LocalGroupDTO();
            group.setGroupId(getString(getColumnIndex("GROUP_ID")));
            group.setGroupName(getString(getColumnIndex("GROUP_NAME")));
            group.setCustomize(getString(getColumnIndex("CUSTOMIZE")));
            group.setAvatarUrl(getString(getColumnIndex("AVATAR_URL")));
            group.setGroupDescription(getString(getColumnIndex("DESCRIPTION")));
            group.setGroupType(getString(getColumnIndex("GROUP_TYPE")));
            group.setStatus(getString(getColumnIndex("GROUP_STATUS")));
            group.setEntryType(getString(getColumnIndex("ENTRY_TYPE")));
            group.setInviteType(getString(getColumnIndex("INVITE_TYPE")));
            group.setOwnerUserId(getString(getColumnIndex("OWNER_USER_ID")));
            group.setOwnerFigureId(getString(getColumnIndex("OWNER_FIGURE_ID")));
            group.setUserID(getString(getColumnIndex("USER_ID")));
            group.setFigureId(getString(getColumnIndex("FIGURE_ID")));
            group.setGroupCatalog(getString(getColumnIndex("CATALOG")));

            // A null or empty CATALOG falls back to CONCERN. Any other value must be a
            // GroupCatalog constant name, otherwise valueOf throws, and the calling query method
            // catches and prints the error.
            if (!TextUtils.isEmpty(getString(getColumnIndex("CATALOG")))) {
                group.setCatalog(GroupCatalog.valueOf(getString(getColumnIndex("CATALOG"))));
            } else {
                group.setCatalog(GroupCatalog.CONCERN);
            }
            group.setStage(getString(getColumnIndex("STAGE_MODEL")));
            // A null STAGE_TIME becomes "0", which parses to 0L; a stored "1500" becomes 1500L. A
            // non-numeric value would throw NumberFormatException.
            String stageTimeStr = getString(getColumnIndex("STAGE_TIME"));
            if (stageTimeStr == null) {
                stageTimeStr = "0";
            }
            group.setStageTime(Long.valueOf(stageTimeStr));
            group.setMemberCount(getInt(getColumnIndex("MEMBER_COUNT")));
            group.setFriendGroupList(getString(getColumnIndex("FRIEND_GROUPS")));
            group.setCreateTime(getLong(getColumnIndex("CREATE_TIME")));
            // UPDATE_TIME is read on every row, even though toContentValues writes it only
            // alongside a non-empty last message.
            group.setUpdateTime(getLong(getColumnIndex("UPDATE_TIME")));
            group.setHomePage(getString(getColumnIndex("HOME_PAGE")));
            group.setMemberVisible(getString(getColumnIndex("MEMBER_VISIBLE")));
            group.setTodoVisible(getString(getColumnIndex("TODO_VISIBLE")));
            group.setOutType(getString(getColumnIndex("OUT_TYPE")));
            group.setJoinStatus(getString(getColumnIndex("JOIN_STATUS")));
            group.setMessageLevel(getString(getColumnIndex("MESSAGE_LEVEL")));
            group.setTabLists(getString(getColumnIndex("TAB_LISTS")));
            group.setEssenceSortType(getString(getColumnIndex("ESSENCE_SORT_TYPE")));
            group.setParentGroupId(getString(getColumnIndex("PARENT_GROUP_ID")));
            group.setBizType(getString(getColumnIndex("GROUP_BIZ_TYPE")));
            group.setNetworkId(getString(getColumnIndex("NETWORK_ID")));
            group.setNetworkName(getString(getColumnIndex("NETWORK_NAME")));
            group.setNetworkEntry(getString(getColumnIndex("NETWORK_ENTRY")));
            group.setContinuityId(getString(getColumnIndex("CONTINUITY_ID")));

            // 最后一条消息的相关信息
            group.setLastMsgContent(getString(getColumnIndex("LAST_MSG_CONTENT")));
            return group;
        }

        /**
         * Walks the cursor the same way getGroups does, but loads each group's members, adding one
         * member lookup per row.
         */
        List<LocalGroupDTO> getGroupsWithMembers() {
            List<LocalGroupDTO> groups = new ArrayList<>();
            if (isAfterLast()) {
                moveToPosition(-1);
            }
            while (moveToNext()) {
                LocalGroupDTO group = readGroupWithMembers();
                groups.add(group);
            }

            return groups;
        }

        /**
         * Reads whatever row the cursor is on, so the caller must position it on a valid row
         * first.
         */
        public LocalGroupDTO readGroupWithMembers() {
            LocalGroupDTO group = readGroup();
            group.setMemberList(memberLoader.findMembersByGroup(group.getGroupId()));
            return group;
        }

    }

}
