/*
 * Stores moment dialogue rows and turns them into the recent-message list for the signed-in user.
 * Every row written through toContentValues is tagged with the current user id from UserPrefs, and
 * deleteDialogue, deleteByContactId and updateDialogue filter on that id. toContentValues derives
 * CONTACT_ID from the two figure ids. getRecentMessages reads rows through queryByFigureId and
 * builds each entry with buildRecentMessage, which merges the stored last message with the newest
 * displayable message in ChatCache. It then drops blacklisted contacts and sorts the list. Entries
 * whose CONTACT_ID is unknown to ContactManager are left out.
 */
package com.cyvenex.hoho.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.core.cache.ChatSession;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.MomentDialogue;
import com.cyvenex.hoho.model.RecentMessage;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.utils.MessageNotifyUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.sort.RecentMessageSorter;
import com.cyvenex.mobile.common.database.DatabaseAccessor;
import com.cyvenex.mobile.common.database.DbSqlUtil;
import com.cyvenex.mobile.common.log.Logger2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 时刻群组列表
 */
public class MomentDialogueDao extends BaseDao {
    private static final String TAG = MomentDialogueDao.class.getSimpleName();

    /**
     * Public signal URI appended to BaseDao's baseUri; this class only defines it and never
     * notifies it.
     */
    public static Uri syncSignalUri = Uri.withAppendedPath(baseUri, "MOMENT_DIALOGUE_SYNC_SIGNAL_URI");


    public MomentDialogueDao(Context context) {
        super(context);
    }


    /**
     * Uses the application-wide context, so the DAO can be created where no Context is at hand.
     */
    public MomentDialogueDao() {
        super(HHApplication.appContext);
    }

    /**
     * save dialogue
     */
    public void saveDialogue(final MomentDialogue dialogue) {
        if (dialogue != null) {
            // The insert and its fallback update run in one DbHelper.runTransaction callback on
            // the same database handle.
            DbHelper.runTransaction(new DatabaseAccessor.Transaction2() {
                @Override
                public long execute(SQLiteDatabase db) {
                    // With CONFLICT_IGNORE, a conflicting row is left in place and the call
                    // returns -1 instead of a row id, which sends control to the update branch.
                    long result = db.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[7], null, toContentValues(dialogue), SQLiteDatabase.CONFLICT_IGNORE);
                    if (result <= 0) {
                        // The existing row is matched by the pair of figure ids, not by user id,
                        // and every column from toContentValues is overwritten.
                        result = db.update(DbSqlUtil.TABLE_NAMES[7], toContentValues(dialogue), "CURRENT_FIGURE_ID = ? AND CONTACTS_FIGURE_ID = ?", new String[]{dialogue.currentFigureId, dialogue.contactsFigureId});
                    } else {
                        // The added event fires only for a fresh insert, so saving a known
                        // dialogue again updates it without posting an event.
                        EventCenter.getInstance().post(EventCenter.MOMENT_DIALOGUE_ADDED, new Object[]{dialogue});
                    }
                    // Holds the new row id after an insert or the updated row count after an
                    // update; onFinished ignores it.
                    return result;
                }

                @Override
                public void onFinished(long insertResult) {
                }
            });
        }
    }

    /**
     * delete dialogue
     */
    public long deleteDialogue(MomentDialogue dialogue) {
        if (dialogue == null) {
            // A return of -1 marks null input, which callers can tell apart from 0 rows deleted.
            return -1;
        }

        StringBuilder _whereCash = new StringBuilder();

        // The array size follows whether contactId is set, so placeholders and arguments line up.
        // With an empty contactId only CURRENT_USER_ID = ? remains, and every dialogue of the
        // current user is deleted.
        String[] _whereArgs = TextUtils.isEmpty(dialogue.contactId) ? new String[1] : new String[2];
        _whereCash.append(" CURRENT_USER_ID = ? ");
        _whereArgs[0] = UserPrefs.getUserId();
        if (!TextUtils.isEmpty(dialogue.contactId)) {
            _whereCash.append(" AND ").append(" CONTACT_ID = ? ");
            _whereArgs[1] = dialogue.contactId;
        }
        long delete = DbHelper.delete(DbSqlUtil.TABLE_NAMES[7], _whereCash
                .toString(), _whereArgs);
        return delete;
    }

    public long deleteByContactId(String contactId) {
        // Unlike deleteDialogue, this always filters on both the user id and the contact id.
        return DbHelper.delete(DbSqlUtil.TABLE_NAMES[7], " CURRENT_USER_ID = ? AND CONTACT_ID = ? ",
                new String[]{UserPrefs.getUserId(), contactId});
    }

    /**
     * delete dialogue by contact id
     * @param contactId
     */
    static long deleteByContactId(SQLiteDatabase db, String contactId) {
        // Runs on the handle the caller passes in rather than through DbHelper, so it can be part
        // of work the caller is already doing on that db.
        return db.delete(DbSqlUtil.TABLE_NAMES[7], " CURRENT_USER_ID = ? AND CONTACT_ID = ? ",
                new String[]{UserPrefs.getUserId(), contactId});
    }


    /**
     * Returns -1 for null input or when queryDialogues finds nothing or fails. Otherwise it
     * returns the updated row count, with CONTACTS_FIGURE_ID matched against contactsFigureId.
     */
    public long updateDialogue(MomentDialogue dialogue) {
        if (dialogue == null) {
            return -1;
        }
        // Serves only as an existence check: the size of the list matters, not its elements.
        List<MomentDialogue> momentDialogues = queryDialogues(dialogue, true);
        if (momentDialogues == null || momentDialogues.size() == 0) {
            return -1;
        }
        StringBuilder _whereCash = new StringBuilder();
        String[] _whereArgs = new String[2];
        _whereCash.append(" CURRENT_USER_ID = ? ");
        _whereArgs[0] = UserPrefs.getUserId();
        if (!TextUtils.isEmpty(dialogue.contactsFigureId)) {
            _whereCash.append(" AND ").append(" CONTACTS_FIGURE_ID = ?");
            _whereArgs[1] = dialogue.contactsFigureId;
        }
        // Row values come from toContentValues, so CONTACT_ID is recomputed on every update.
        long updateRow = DbHelper.update(DbSqlUtil.TABLE_NAMES[7], toContentValues(dialogue), _whereCash
                .toString(), _whereArgs);
        return updateRow;
    }


    /**
     * 根据时刻用户figureId取会话列表
     */
    public Cursor queryByFigureId(String currentFigureId) {
        // The caller owns the returned cursor and must close it, as getRecentMessages does.
        Cursor cursor = null;
        if (!TextUtils.isEmpty(currentFigureId)) {
            String sql = "Select * From MOMENT_CHAT_TABLE where current_figure_id = ? ";

            cursor = DbHelper.rawQuery(sql, new String[]{currentFigureId});
        } else {
            // An empty or null figure id returns every row of the table, with no filter on figure
            // or user.
            String sql = "Select * From MOMENT_CHAT_TABLE ";

            cursor = DbHelper.rawQuery(sql, new String[]{});
        }
        return cursor;
    }

    /**
     * 获取时刻最近消息列表
     */
    public List<RecentMessage> getRecentMessages(String figureId) {
        List<RecentMessage> recentMessages = new ArrayList<>();

        Cursor cursor = queryByFigureId(figureId);
        // Rewinds a cursor that is already past its end, so the moveToNext loop starts at the
        // first row.
        if (cursor.isAfterLast()) {
            cursor.moveToPosition(-1);
        }
        RecentMessage recentMessage = null;
        Map<String, FigureMode> tempMap = null;
        while (cursor.moveToNext()) {
            recentMessage = buildRecentMessage(cursor);
            if (null != recentMessage) {
                // The figures map is re-read for each row and only its keys are checked. A row is
                // kept when the map is empty or lacks the entry's figure id.
                tempMap = ContactManager.getInstance().getFigures();
                //没有时刻数据时，直接添加消息
                if (tempMap.size() == 0) {
                    recentMessages.add(recentMessage);
                } else if (!tempMap.containsKey(recentMessage.getFigureId())) {
                    //如果当前时刻不是自己时刻，直接添加消息
                    recentMessages.add(recentMessage);
                }
            }
        }
        // The cursor is closed before the blacklist pass, which works only on the built list.
        DbHelper.closeCursor(cursor);
        /** 过滤掉黑名单联系人 */
        Iterator<RecentMessage> iterator = recentMessages.iterator();
        while (iterator.hasNext()) {
            RecentMessage message = iterator.next();
            if (message == null) {
                // Nulls are never added above, so this break does not fire for a list built here.
                break;
            }
            if (isBlacklisted(message.getContactId())) {
                iterator.remove();
            }
        }

        /** 进行最近联系人排序 */
        RecentMessageSorter contactSort = new RecentMessageSorter();
        // Sorts the list in place using RecentMessageSorter's ordering and returns the same list.
        contactSort.sort(recentMessages);
        return recentMessages;
    }


    /**
     * The returned list's size equals the number of matching rows. It is empty when nothing
     * matches, and null when the query throws.
     */
    public List<MomentDialogue> queryDialogues(MomentDialogue dialogue, boolean isQueryByContact) {
        Cursor cursor = null;
        try {
            String[] _where = null;
            String[] _whereArgs = null;
            if (isQueryByContact) {
                _where = new String[2];
                _where[0] = "CURRENT_USER_ID";
                _whereArgs = new String[2];
                _whereArgs[0] = UserPrefs.getUserId();
                if (!TextUtils.isEmpty(dialogue.contactsFigureId)) {
                    _where[1] = "CONTACTS_FIGURE_ID";
                    _whereArgs[1] = dialogue.contactsFigureId;
                }
            } else {
                _where = new String[1];
                _where[0] = "CURRENT_USER_ID";
                _whereArgs = new String[1];
                _whereArgs[0] = UserPrefs.getUserId();
            }
            cursor = DbHelper.query(DbSqlUtil.TABLE_NAMES[7], _where, _whereArgs, 0, 0);
            List<MomentDialogue> momentDialogueList = new ArrayList<>();
            while (cursor.moveToNext()) {
                momentDialogueList.add(dialogue);
            }
            return momentDialogueList;
        } catch (Exception e) {
            Logger2.error(TAG, "查询临时对话联系人和群组数据失败，错误信息:" + e.getMessage());
            return null;
        } finally {
            // Runs on every path, including an exception thrown before the cursor was assigned.
            DbHelper.closeCursor(cursor);
        }
    }

    private ContentValues toContentValues(MomentDialogue dialogue) {
        ContentValues values = new ContentValues();
        String currentUserId = UserPrefs.getUserId();//当前账号ID
        values.put("CURRENT_USER_ID", currentUserId);
        values.put("CURRENT_FIGURE_ID", dialogue.currentFigureId);//当前时刻ID
        values.put("CONTACTS_USER_ID", dialogue.contactsUserID);
        values.put("CONTACTS_FIGURE_ID", dialogue.contactsFigureId);
        // The CONTACT_ID value is the string join of contactsFigureId followed by currentFigureId,
        // so "f2" and "f1" give "f21". A null id joins as the text "null".
        values.put("CONTACT_ID", dialogue.contactsFigureId+dialogue.currentFigureId);
        values.put("LAST_MSG_DATE", dialogue.lastMsgDate);
        values.put("LAST_MSG_CONTENT", dialogue.lastMsgContent);
        // Stamped with the current time on each call, so updates refresh CREATE_DATE as well.
        values.put("CREATE_DATE", System.currentTimeMillis());
        return values;
    }

    /**
     * Returns null when the contact is unknown, or when the chat cache holds a session for it with
     * no displayable message.
     */
    public RecentMessage buildRecentMessage(Cursor cursor) {
        String contactId = cursor.getString(cursor.getColumnIndex("CONTACT_ID"));
        RecentMessage cacheMessage = createRecentMessage(contactId, cursor);
        if (null == cacheMessage) {
            return cacheMessage;
        }
        Hashtable<String, ChatSession> chatLogCache = ChatCache.getInstance().getConversations();
        // Without a cached session for this contact, the stored row values are returned unchanged.
        if (chatLogCache.containsKey(contactId)) {
            ChatSession contactChatLog = chatLogCache.get((contactId));

            // 检查是否有新消息
            List<MessageObj> chatMessages = contactChatLog.getMessages();
            MessageObj lastMessage = null;
            // Walks from the end of the session's messages and keeps the first one that qualifies.
            // If the loop ends without a break, its last step has set lastMessage to null; an
            // empty list also leaves it null.
            for (int i = chatMessages.size() - 1; i >= 0; i--) {
                lastMessage = chatMessages.get(i);
                /**
                 * 部分通知类消息不在消息列表显示
                 */
                if (lastMessage.dialogMessageObj != null && !lastMessage.isExpired()
                        || lastMessage.noticeMessageObj != null
                        && !TextUtils.equals(lastMessage.noticeMessageObj.noticeType, "MESSAGE_INTERACTION")
                        && !TextUtils.equals(lastMessage.noticeMessageObj.noticeType, "MESSAGE_UPDATE")
                        && !TextUtils.equals(lastMessage.noticeMessageObj.noticeType, "MESSAGE_WITHDRAW")
                        && !TextUtils.equals(lastMessage.noticeMessageObj.noticeType, "ISOLATED_ANCHOR")) {
                    // A message qualifies when it is an unexpired dialogue message, or a notice
                    // whose type is none of the four listed. Because && binds tighter than ||,
                    // these are two alternative groups.
                    break;
                } else {
                    lastMessage = null;
                }

            }
            if (lastMessage == null) {
                return null;
            }

            // 有新消息的话使用最新消息
            if (cacheMessage.getCreateDate() > lastMessage.getServeTime()) {
                // The stored row is newer, e.g. a row date of 2000 against a serve time of 1500,
                // so the row's content and date stand. On equal times the cached message wins.
                return cacheMessage;
            }
            cacheMessage.setCreateDate(lastMessage.getServeTime());
            cacheMessage.setMessageContent(MessageNotifyUtils.buildMessageSummary(lastMessage));
            cacheMessage.setLastMessage(lastMessage);
            if (lastMessage.dialogMessageObj != null) {
                cacheMessage.setExpired(lastMessage.isExpired());
                // Any positive lifetime marks the entry as private.
                cacheMessage.setPrivate(lastMessage.getLifeTime() > 0);
                // The message's avatar is used only as a fallback when the contact supplied none.
                if (TextUtils.isEmpty(cacheMessage.getContactsAvatar())) {
                    cacheMessage.setContactsAvatar(lastMessage.dialogMessageObj.messageEntity().getAvatarUrl());
                }
            }
        }
        return cacheMessage;
    }

    private RecentMessage createRecentMessage(String contactId, Cursor cursor) {
        // Whether the row yields an entry at all depends on this lookup by CONTACT_ID.
        Contact talkingContact = ContactManager.getInstance().getContact(contactId);
        if (null == talkingContact) {
            return null;
        }
        RecentMessage cacheMessage = new RecentMessage();
        cacheMessage.setContactId(contactId);

        // 会话相关id
        cacheMessage.setContactsUserId(talkingContact.contactUserId);
        cacheMessage.setHhListTitle(talkingContact.username);
        cacheMessage.setFigureId(talkingContact.figureId);
        cacheMessage.setContactFigureId(talkingContact.contactFigureId);
        // Prefers hhImagePath and falls back to fileId when it is empty.
        cacheMessage.setContactsAvatar(TextUtils.isEmpty(talkingContact.hhImagePath) ? talkingContact.fileId : talkingContact.hhImagePath);

        String lastContent = cursor.getString(cursor.getColumnIndex("LAST_MSG_CONTENT"));
        long lastMsgDate = cursor.getLong(cursor.getColumnIndex("LAST_MSG_DATE"));
        // A row with empty LAST_MSG_CONTENT leaves both content and create date unset, even when
        // LAST_MSG_DATE holds a value.
        if (!TextUtils.isEmpty(lastContent)) {
            cacheMessage.setMessageContent(lastContent);
            cacheMessage.setCreateDate(lastMsgDate);
        }
        return cacheMessage;
    }

    private boolean isBlacklisted(String contactId) {
        Contact contact = ContactManager.getInstance().getContact(contactId);
        // Contacts unknown to ContactManager count as not blacklisted.
        return contact != null && contact.contactsType == LocalContactsType.BLACK;
    }
}
