/*
 * Persists group members in two tables: a member row keyed by LOCAL_MEMBER_ID (the group id
 * followed by the figure id) and a figure row keyed by FIGURE_ID. Both are read back together
 * through a LEFT JOIN. Writes go to the member row first and touch the figure row only when that
 * member write reports a positive result. saveMembers and removeMemberFromGroup also patch the
 * LocalGroupDTO held by the GroupCache singleton, so the cached member list and count follow the
 * database. Row mapping lives in the private cursor wrapper, and both lookup methods hand it their
 * positioned cursor.
 */
package com.cyvenex.hoho.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.mobile.common.database.DatabaseAccessor;
import com.cyvenex.mobile.common.database.DbSqlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员数据访问对象
 */
public class LocalGroupMemberDao extends BaseDao {
    /**
     * Fixed URI built by appending a constant path segment to the inherited baseUri.
     */
    static final public Uri syncSignalUri = Uri.withAppendedPath(baseUri, "GroupMember_SYNC_SIGNAL_URI");

    public LocalGroupMemberDao(Context context) {
        super(context);
    }

    public LocalGroupMemberDao() {
    }

    /**
     * 保存群成员列表到数据库
     */
    public void saveMembers(final List<LocalGroupMemberDTO> memberList, final boolean updateGroup) {
        // Null or empty lists are ignored entirely, so neither the tables nor the cache are
        // touched for them.
        if (memberList != null && memberList.size() > 0) {
            dbAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
                @Override
                public long execute(SQLiteDatabase database) {
                    for (int i = 0; i < memberList.size(); i++) {
                        LocalGroupMemberDTO member = memberList.get(i);
                        // Each member goes through updateMember, which upserts the member row and
                        // then its figure row.
                        updateMember(member);
                    }
                    if (updateGroup) {
                        //更新缓存
                        LocalGroupDTO groupDTO = GroupCache.getInstance().getGroup(memberList.get(0).getGroupID());
                        if (groupDTO != null) {
                            groupDTO.setMemberList(memberList);
                            groupDTO.setMemberCount(memberList.size());
                            GroupCache.getInstance().putGroup(groupDTO);//刷新群信息缓存
                        }
                    }
                    return -1L;
                }

                @Override
                public void onFinished(long i) {
                }
            });
        }
    }

    /**
     * 更新单个群成员
     */
    public long updateMember(final LocalGroupMemberDTO member) {
        if (member != null) {
            dbAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
                @Override
                public long execute(SQLiteDatabase database) {
                    // Upserts the member row under the member's own LOCAL_MEMBER_ID, using every
                    // field from toMemberValues.
                    long aLong = dbAccessor.insertOrUpdate(DbSqlUtil.TABLE_NAMES[9], toMemberValues(member),
                            "LOCAL_MEMBER_ID = ? ", new String[]{member.getGroupMemberID()});
                    // The figure row is written only when the member write returns a positive
                    // value, so a failed member write leaves the figure table unchanged.
                    if (aLong > 0) {
                        dbAccessor.insertOrUpdate(DbSqlUtil.TABLE_NAMES[8], toFigureValues(member),
                                "FIGURE_ID = ? ", new String[]{member.getFigureId()});
                    }
                    return aLong;
                }

                @Override
                public void onFinished(long i) {

                }
            });
        }

        return -1L;
    }

    /**
     * 更新群成员；若成员id已存在，先从群中移除figureId对应的成员，否则按localMemberId更新原记录
     */
    public long updateMemberAndFigure(final LocalGroupMemberDTO member, final String localMemberId, final String figureId) {
        if (member != null) {
            dbAccessor.executeInTransaction(new DatabaseAccessor.Transaction2() {
                @Override
                public long execute(SQLiteDatabase database) {
                    long aLong;
                    // If a row already exists under the member's own id, the row for figureId in
                    // this group is deleted first (its figure row is kept). The existing row is
                    // then overwritten in place.
                    if (findMemberByLocalId(member.getGroupMemberID()) != null) {
                        removeMemberFromGroup(member.getGroupID(), figureId, false);
                        aLong = dbAccessor.update(DbSqlUtil.TABLE_NAMES[9], toMemberValues(member),
                                "LOCAL_MEMBER_ID = ? ", new String[]{member.getGroupMemberID()});
                    } else {
                        // Otherwise the row stored under localMemberId is rewritten, including its
                        // LOCAL_MEMBER_ID column. For example, localMemberId "g1a" with a member
                        // whose id is "g1b" moves that row to key "g1b".
                        aLong = dbAccessor.update(DbSqlUtil.TABLE_NAMES[9], toMemberValues(member),
                                "LOCAL_MEMBER_ID = ? ", new String[]{localMemberId});
                    }
                    // The figure upsert runs only when one of the updates above changed something.
                    if (aLong > 0) {
                        dbAccessor.insertOrUpdate(DbSqlUtil.TABLE_NAMES[8], toFigureValues(member),
                                "FIGURE_ID = ? ", new String[]{member.getFigureId()});
                    }
                    return aLong;
                }

                @Override
                public void onFinished(long i) {

                }
            });
        }

        return -1L;
    }

    /**
     * 从群中 删除指定的群成员
     *
     * @param isDeleteFigure 是否需要在figure表中删除当前成员的figure
     */
    public long removeMemberFromGroup(String groupId, String figureId, boolean isDeleteFigure) {
        //检验数据合法性
        long deletedNum = -1L;
        // Returns -1 without touching anything when either id is null.
        if (groupId == null || figureId == null) {
            return deletedNum;
        }
        //从群成员表中删除该群成员
        LocalGroupMemberDTO member = findMember(groupId, figureId);
        // Only an existing member is deleted. For an unknown member deletedNum stays -1, so the
        // figure and cache steps below are skipped.
        if (member != null) {
            deletedNum = dbAccessor.delete(DbSqlUtil.TABLE_NAMES[9], " LOCAL_MEMBER_ID = ? ", new String[]{groupId + figureId});
        }
        //从figure表中一并删除
        if (deletedNum > 0) {
            if (isDeleteFigure) {
                // The figure row is keyed by figure id alone, so it is removed only when the
                // caller asks for it.
                dbAccessor.delete(DbSqlUtil.TABLE_NAMES[8], "FIGURE_ID = ?", new String[]{figureId});
            }
            //刷新群缓存
            LocalGroupDTO groupDTO = GroupCache.getInstance().getGroup(groupId);
            if (groupDTO != null) {
                List<LocalGroupMemberDTO> memberList = groupDTO.getMemberList();
                if (memberList != null) {
                    for (LocalGroupMemberDTO dto : memberList) {
                        // Removes only the first cached entry with this figure id and lowers the
                        // cached count by one.
                        if (dto.getFigureId().equals(figureId)) {
                            memberList.remove(dto);
                            groupDTO.setMemberCount(groupDTO.getMemberCount() - 1);
                            groupDTO.setMemberList(memberList);
                            // Leaving the loop right after remove matters: continuing a for-each
                            // over a standard java.util list after removing from it throws
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                }
            }
        }

        return deletedNum;
    }

    /**
     * 查找群成员
     */
    public LocalGroupMemberDTO findMember(String groupId, String figureId) {
        if (groupId != null && figureId != null) {
            // Builds the key the same way removeMemberFromGroup and the update methods below do,
            // e.g. "g1" and "f7" give "g1f7".
            return findMemberByLocalId(groupId + figureId);
        }

        return null;
    }


    /**
     * 根据localmemberId查询成员信息
     */
    public LocalGroupMemberDTO findMemberByLocalId(String localMemberId) {
        LocalGroupMemberDTO member = null;
        if (localMemberId == null) {
            return member;
        }
        // The LEFT JOIN keeps the member even when no figure row matches; the figure columns are
        // then empty. Only the first row, the newest by CREATE_TIME, is used.
        String sql = "SELECT * FROM GROUP_MEMBER_TABLE gm  " +
                "LEFT JOIN FIGURE_TABLE f  " +
                "ON  gm.MEMBER_FIGURE_ID = f.FIGURE_ID  " +
                "WHERE gm.LOCAL_MEMBER_ID = ? ORDER BY gm.CREATE_TIME DESC;";
        Cursor cursor = dbAccessor.rawQueryIfNotNull(sql, new String[]{localMemberId});
        try {

            // Exceptions while reading are printed and swallowed, leaving null. The cursor is
            // released in finally either way.
            if (cursor != null && cursor.moveToNext()) {
                LocalGroupMemberCursor memberCursor = new LocalGroupMemberCursor(cursor);
                member = memberCursor.readMember();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbAccessor.closeCursor(cursor);
        }


        return member;
    }

    /**
     * 根据群id，查询该群所有成员
     */
    public List<LocalGroupMemberDTO> findMembersByGroup(String groupID) {
        // Returns null, not an empty list, for a null or empty group id. A group with no rows
        // gives an empty list.
        if (TextUtils.isEmpty(groupID)) return null;

        //多表联合查询，获取群成员信息
        String sql = "SELECT * FROM GROUP_MEMBER_TABLE gm  " +
                "LEFT JOIN FIGURE_TABLE f  " +
                "ON  gm.MEMBER_FIGURE_ID = f.FIGURE_ID  " +
                "WHERE gm.GROUP_ID = ? ORDER BY gm.CREATE_TIME DESC;";
        //根据群id，查询该群所有成员
        Cursor cursor = dbAccessor.rawQueryIfNotNull(sql, new String[]{groupID});
        List<LocalGroupMemberDTO> members = new ArrayList<>();
        try {
            // moveToNext here only checks that a row exists; readAll rewinds with moveToFirst, so
            // the first row is still included.
            if (cursor != null && cursor.moveToNext()) {
                LocalGroupMemberCursor memberCursor = new LocalGroupMemberCursor(cursor);
                members = memberCursor.readAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbAccessor.closeCursor(cursor);
        }
        return members;
    }


    /**
     * 更新群成员角色
     *
     * @param role 形象角色
     */
    public long updateFigureRole(String groupID, String figureId, String role) {
        long num = -1L;
        if (groupID == null || figureId == null || role == null) {
            return num;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("FIGURE_ROLE", role);
        // Only changes an existing row. Nothing is inserted for an unknown group and figure pair,
        // and the cached group is not updated.
        num = dbAccessor.update(DbSqlUtil.TABLE_NAMES[9], contentValues, "LOCAL_MEMBER_ID = ? ", new String[]{groupID + figureId});

        return num;
    }

    /**
     * 更新群成员备注
     */
    public long updateRemarkName(String groupID, String figureID, String remarkName) {
        long num = -1L;
        if (groupID == null || figureID == null || remarkName == null) {
            return num;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("GROUP_NICK_NAME", remarkName);
        // Same key and update path as updateFigureRole, writing the remark into GROUP_NICK_NAME.
        num = dbAccessor.update(DbSqlUtil.TABLE_NAMES[9], contentValues, "LOCAL_MEMBER_ID = ? ", new String[]{groupID + figureID});
        return num;
    }

    /**
     * 群成员禁用自动退群功能
     */
    public long disableAutoQuit(String groupID, String figureID) {
        long num = -1L;
        if (groupID == null || figureID == null) {
            return num;
        }
        ContentValues contentValues = new ContentValues();
        // Stores the literal "NO" in AUTO_QUIT, the same column toMemberValues fills from
        // getAutoQuit.
        contentValues.put("AUTO_QUIT", "NO");
        num = dbAccessor.update(DbSqlUtil.TABLE_NAMES[9], contentValues, "LOCAL_MEMBER_ID = ? ", new String[]{groupID + figureID});
        return num;
    }

    /**
     * 封装群成员数据
     */
    private ContentValues toMemberValues(LocalGroupMemberDTO member) {
        ContentValues memberValues = new ContentValues();
        memberValues.put("LOCAL_MEMBER_ID", member.getGroupMemberID());
        memberValues.put("GROUP_ID", member.getGroupID());
        memberValues.put("MEMBER_FIGURE_ID", member.getFigureId());
        memberValues.put("FIGURE_ROLE", member.getFigureRole());
        memberValues.put("GROUP_TYPE", member.getGroupType());
        memberValues.put("MEMBER_STATUS", member.getStatus());
        memberValues.put("IS_CONTACTS", member.getIsContact());//是否通讯录好友
        memberValues.put("GROUP_NICK_NAME", member.getRemarkName());//备注
        memberValues.put("FIRST_LOGIN", member.getFirstLogin());//是否首次登录
        // JOIN_TIME is left out when it is 0, so an update with an unknown join time keeps the
        // stored value instead of overwriting it with 0.
        if (member.getJoinTime() != 0)
            memberValues.put("JOIN_TIME", member.getJoinTime());//加群时间
        memberValues.put("INTRODUCE_FIGURE_ID", member.getIntroducerFigureId());//邀请人形象id
        memberValues.put("CREATE_TIME", member.getCreateTime());
        memberValues.put("UPDATE_TIME", member.getUpdateTime());
        memberValues.put("AUTO_QUIT", member.getAutoQuit());

        return memberValues;
    }

    /**
     * 封装形象数据
     */
    private ContentValues toFigureValues(LocalGroupMemberDTO member) {
        ContentValues values = new ContentValues();
        values.put("USER_ID", member.getUserId());
        values.put("FIGURE_ID", member.getFigureId());
        values.put("NICKNAME", member.getNickName());
        values.put("INDIVIDUAL_SIGNATURE", member.getIndividualitySignature());//签名
        values.put("AVATAR_URL", member.getAvatarUrl());
        values.put("GENDER", member.getGender());//性别
        // The figure row takes its CREATE_TIME and UPDATE_TIME from the member object, the same
        // values written to the member row.
        values.put("CREATE_TIME", member.getCreateTime());
        values.put("UPDATE_TIME", member.getUpdateTime());
        return values;
    }


    /**
     * Wraps a cursor over the member and figure join and maps each row to a LocalGroupMemberDTO.
     */
    private static class LocalGroupMemberCursor extends CursorWrapper {
        LocalGroupMemberCursor(Cursor cursor) {
            super(cursor);
        }

        /**
         * 获取群成员列表
         */
        List<LocalGroupMemberDTO> readAll() {
            List<LocalGroupMemberDTO> members = new ArrayList<>();
            // Starts from the first row regardless of the current position and reads until past
            // the last.
            moveToFirst();
            while (!isAfterLast()) {
                LocalGroupMemberDTO member = readMember();
                members.add(member);
                moveToNext();
            }
            return members;
        }

        /**
         * 读取当前行的群成员
         */
        public LocalGroupMemberDTO readMember() {
            LocalGroupMemberDTO member = new LocalGroupMemberDTO();
            member.setGroupMemberID(getString(getColumnIndex("LOCAL_MEMBER_ID")));//主键 groupId+figureId
            member.setGroupID(getString(getColumnIndex("GROUP_ID")));

            member.setUserId(getString(getColumnIndex("USER_ID")));
            member.setRemarkName(getString(getColumnIndex("GROUP_NICK_NAME")));
            member.setAvatarUrl(getString(getColumnIndex("AVATAR_URL")));
            member.setGender(getString(getColumnIndex("GENDER")));
            member.setIndividualitySignature(getString(getColumnIndex("INDIVIDUAL_SIGNATURE")));

            // The figure id comes from the member table's MEMBER_FIGURE_ID, so it is filled even
            // when the joined figure row is missing.
            member.setFigureId(getString(getColumnIndex("MEMBER_FIGURE_ID")));
            member.setNickName(getString(getColumnIndex("NICKNAME")));

            member.setFigureRole(getString(getColumnIndex("FIGURE_ROLE")));
            member.setGroupType(getString(getColumnIndex("GROUP_TYPE")));
            member.setStatus(getString(getColumnIndex("MEMBER_STATUS")));
            member.setIsContact(getString(getColumnIndex("IS_CONTACTS")));

            member.setFirstLogin(getString(getColumnIndex("FIRST_LOGIN")));
            member.setIntroducerFigureId(getString(getColumnIndex("INTRODUCE_FIGURE_ID")));
            member.setJoinTime(getLong(getColumnIndex("JOIN_TIME")));
            member.setCreateTime(getString(getColumnIndex("CREATE_TIME")));
            member.setUpdateTime(getString(getColumnIndex("UPDATE_TIME")));
            member.setAutoQuit(getString(getColumnIndex("AUTO_QUIT")));
            return member;
        }
    }
}
