/*
 * Stores and reads the signed-in user's contacts in the contact table through DbHelper, keyed by a
 * contact id made by joining the contact's figure id with one of the user's own figure ids. Writes
 * go through toContentValues and reads come back as Contact objects through ContactCursor, so the
 * two must keep the same column-to-field pairing. Several writers also update ContactManager's
 * cache or notify observers of CONTACT_SYNC_URI so that screens reload. Queries scope rows to
 * UserPrefs.getUserId() and drop rows whose contact user id is the user's own.
 */
package com.cyvenex.hoho.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.model.enums.Gender;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.pinyin.PinyinUtils;
import com.cyvenex.mobile.common.database.DatabaseAccessor;
import com.cyvenex.mobile.common.database.DbSqlUtil;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.enums.RelationEstablishType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ContactDao extends BaseDao {

    /**
     * Observers registered on this URI are told to reload after saveContacts runs with
     * isNeedNotify set and after every updateContactType call.
     */
    public static final Uri CONTACT_SYNC_URI = Uri.withAppendedPath(BASE_URI, "Contact_SYNC_SIGNAL_URI");

    public ContactDao() {

    }

    public ContactDao(Context context) {
        super(context);
    }

    /**
     * A contact with an empty currentUserId is dropped without any write or error, since
     * SELF_USER_ID is what the queries here filter on.
     */
    public void saveContact(Contact contact, boolean isNeedNotify, boolean isNeedUpdate) {
        if (!TextUtils.isEmpty(contact.currentUserId)) {
            List<Contact> contacts = new ArrayList<>();
            contacts.add(contact);
            saveContacts(contacts, isNeedNotify, isNeedUpdate);
        }
    }

    /**
     * All inserts and updates run in one DbHelper transaction. A row whose insert is ignored on
     * conflict is left unchanged unless isNeedUpdate is set, in which case it is overwritten by
     * contact_id.
     */
    public void saveContacts(final List<Contact> contacts, boolean isNeedNotify, final boolean isNeedUpdate) {
        DbHelper.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase database) {
                long result = -1;
                for (int i = 0; i < contacts.size(); i++) {
                    Contact contact = contacts.get(i);
                    ContentValues contentValues = toContentValues(contact);
                    // Dropping AVATAR_URL means a save never writes that column: new rows leave it
                    // at its default and updated rows keep their stored value.
                    contentValues.remove("AVATAR_URL");
                    // With CONFLICT_IGNORE, SQLite's Android binding returns -1 when an existing
                    // row blocks the insert, which is what routes the contact into the update
                    // branch below.
                    result =  database.insertWithOnConflict(DbSqlUtil.TABLE_NAMES[2], null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                    /**
                     * result <= 0 时说明该条数据插入数据库失败，需要更新该条数据到数据库
                     */
                    if ((result) <= 0 && isNeedUpdate) {
                        // The update matches on contact_id alone, not on self_user_id.
                        result = database.update(DbSqlUtil.TABLE_NAMES[2], contentValues, " contact_id = ? ", new String[] { contact.contactId });
                    }
                }
                // Only the last contact's outcome is returned, and an empty list returns -1;
                // onFinished ignores the value either way.
                return result;
            }

            @Override
            public void onFinished(long v) {
            }
        });

        // The notification is sent after the transaction call returns, so observers see the
        // committed rows.
        if (isNeedNotify) {
            HHApplication.getInstance().getContentResolver().notifyChange(CONTACT_SYNC_URI, null);
        }
    }

    /**
     * The type is stored as its enum ordinal bound as a string, and only the current user's row
     * with that contact id is touched.
     */
    public synchronized void updateContactType(String id, LocalContactsType contactsType) {
        DbHelper.execSql("UPDATE contact_table SET contacts_type = ? where contact_id = ? AND self_user_id = ? "
                , new String[]{contactsType.ordinal() + "", id, UserPrefs.getUserId()});
        HHApplication.getInstance().getContentResolver().notifyChange(CONTACT_SYNC_URI, null);
    }

    /**
     * The inner ORDER BY create_date DESC feeds GROUP BY figure_id, which folds each contact
     * figure into one row. figuregroup then lists, comma-joined, every own figure holding that
     * contact. ISGROUPMEMBER is 'true' for members of groupId marked IS_CONTACTS and null
     * otherwise. contacts_type <= maxType keeps only types whose ordinal does not exceed
     * maxType's. The caller owns the returned cursor and gets null if the query throws.
     */
    public Cursor queryContactsForGroup(String figureId, String groupId, String whereClause, LocalContactsType maxType) {
        Cursor cursor = null;
        String self_user_id = UserPrefs.getUserId();
        try {
            // With no figure id the contacts of all the user's figures are listed. In this branch
            // both excluded types are bound to BLACK.
            if (TextUtils.isEmpty(figureId)) {
                cursor = DbHelper.rawQueryIfNotNull("SELECT c.*, group_concat( c.self_figure_id ) figuregroup ,     " +
                        " e.IS_CONTACTS ISGROUPMEMBER FROM ( SELECT * FROM contact_table  ORDER BY create_date DESC ) c " +
                        "LEFT JOIN ( SELECT a.MEMBER_FIGURE_ID, a.IS_CONTACTS FROM GROUP_MEMBER_TABLE a  " +
                        "           WHERE a.userid = ? AND a.group_id = ? AND a.IS_CONTACTS = 'true' ) e ON e." +
                        "MEMBER_FIGURE_ID = c.figure_id \n" +
                        "WHERE c.self_user_id = ? and c.contacts_type <>?" +
                        " AND c.contacts_type <>?     AND c.contacts_type <= ? AND c.user_id <> ? " +
                        "GROUP BY c.figure_id ORDER BY c.alphabet ,contacts_type ;", new String[]{
                        self_user_id, groupId, self_user_id, LocalContactsType.BLACK.ordinal() + "", LocalContactsType.BLACK.ordinal() + ""
                        , maxType.ordinal() + "", self_user_id});
            }else{
                // With a figure id, rows are also limited to self_figure_id = figureId, and both
                // BLACK and UMKNOWN are excluded.
                cursor = DbHelper.rawQueryIfNotNull("SELECT c.*, group_concat( c.self_figure_id ) figuregroup " +
                        ",     e.IS_CONTACTS ISGROUPMEMBER FROM ( SELECT * FROM contact_table ORDER BY create_date DESC ) c " +
                        "LEFT JOIN (SELECT a.MEMBER_FIGURE_ID, a.IS_CONTACTS FROM GROUP_MEMBER_TABLE a  " +
                        "   WHERE a.userid = ? AND a.group_id = ? AND a.IS_CONTACTS = 'true') e ON e.MEMBER_FIGURE_ID" +
                        " = c.figure_id \n" +
                        "WHERE c.self_user_id = ? AND c.contacts_type <>? AND c.contacts_type <>?" +
                        "AND c.contacts_type <=? AND c.user_id <> ? AND c.self_figure_id = ? GROUP BY c.figure_id ORDER BY c.alphabet ,contacts_type ;",
                        new String[]{self_user_id, groupId, self_user_id, LocalContactsType.BLACK.ordinal() + "",
                                LocalContactsType.UMKNOWN.ordinal() + "", maxType.ordinal() + "", self_user_id, figureId});

            }

        } catch (Exception e) {
            Logger2.errorWithStack(TAG, "queryContactForGroup error!", e);
            return null;
        }
        return cursor;
    }

    /**
     * Same shape as queryContactsForGroup with a figure id, but the group-member join has no
     * userid condition and no contacts_type <= bound is applied. Nothing catches exceptions here,
     * and the caller must close the cursor.
     */
    public Cursor queryGroupContacts( String figureId, String groupId, LocalContactsType maxType) {
        Cursor cursor = null;
        String self_user_id = UserPrefs.getUserId();
        cursor = DbHelper.rawQueryIfNotNull("SELECT c.*, group_concat(c.self_figure_id) figuregroup ," +
                        "            e.IS_CONTACTS ISGROUPMEMBER " +
                        "FROM ( SELECT * FROM contact_table ORDER BY create_date DESC ) c " +
                        "LEFT JOIN ( SELECT a.MEMBER_FIGURE_ID , a.IS_CONTACTS FROM GROUP_MEMBER_TABLE a " +
                        "            WHERE a.group_id = ? AND a.IS_CONTACTS = 'true' ) e ON e.MEMBER_FIGURE_ID = c.figure_id \n" +
                        "WHERE  c.self_user_id = ? AND c.user_id <> ? " +
                        "    AND c.contacts_type <>? AND c.contacts_type <>? AND c.self_figure_id = ? " +
                        "GROUP BY c.figure_id ORDER BY c.alphabet ,contacts_type ;",
                new String[]{groupId, self_user_id, self_user_id, LocalContactsType.BLACK.ordinal() + "",
                        LocalContactsType.UMKNOWN.ordinal() + "", figureId});

        return cursor;
    }

    /**
     * Contacts are ordered by their chat's last_msg_date ascending; contacts with no chat row get
     * NULL there, which SQLite sorts first. Any error is printed and the rows read so far are
     * returned, so an empty list can mean either no data or a failure.
     */
    public List<Contact> listRecentChatContacts(String figureId) {
        String userId = UserPrefs.getUserId();
        List<Contact> contacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (figureId != null && !figureId.isEmpty()) {
                // figureId is bound twice: once to restrict chats to that figure, and once to
                // match the contact's self_figure_id column.
                cursor = DbHelper.rawQueryIfNotNull("SELECT c.* \n" +
                        "FROM ( SELECT * FROM contact_table ORDER BY create_date DESC ) c " +
                        "LEFT JOIN (SELECT a.contact_id ,a.last_msg_date " +
                        "           FROM MOMENT_CHAT_TABLE a WHERE a.current_figure_id = ?) e ON e.contact_id = c.contact_id \n" +
                        "WHERE  c.self_user_id = ? AND c.contacts_type <>? " +
                        "  AND c.contacts_type <>? AND c.self_figure_id = ? GROUP BY c.contact_id ORDER BY e.last_msg_date ;",
                        new String[]{figureId, userId, LocalContactsType.BLACK.ordinal() + "",
                                LocalContactsType.UMKNOWN.ordinal() + "", figureId});
                // moveToFirst guards against an empty result before the do-while reads the first
                // row.
                if (cursor != null && cursor.moveToFirst()) {
                    ContactCursor contactCursor = new ContactCursor(cursor);
                    do {
                        contacts.add(contactCursor.readContact());
                    }
                    while (cursor.moveToNext());
                }
            } else {
                cursor = DbHelper.rawQueryIfNotNull("SELECT  c.* \n" +
                        "FROM ( SELECT * FROM contact_table ORDER BY create_date DESC ) c " +
                        "LEFT JOIN (SELECT a.contact_id,a.last_msg_date " +
                        "FROM MOMENT_CHAT_TABLE a ) e ON e.contact_id = c.contact_id \n" +
                        "WHERE c.self_user_id = ? AND c.contacts_type <>? AND c.contacts_type <>? " +
                        "GROUP BY c.contact_id ORDER BY e.last_msg_date ;", new String[]{userId,
                        LocalContactsType.BLACK.ordinal() + "", LocalContactsType.UMKNOWN.ordinal() + ""});
                if (cursor != null && cursor.moveToFirst()) {
                    ContactCursor contactCursor = new ContactCursor(cursor);
                    do {
                        contacts.add(contactCursor.readContact());
                    }
                    while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // The exception is only printed; the finally block still closes the cursor.
            e.printStackTrace();
        } finally {
            DbHelper.closeCursor(cursor);
        }
        return contacts;

    }

    /**
     * 迁移联系人
     *
     * @param originalId 原来的self figure id
     * @param figureId   新的self figure id
     * @param contactFigureId 联系人的figure id，联系人id由它与self figure id拼接而成
     * @param preContact 原来的联系人
     */
    public synchronized void migrateContact(String originalId, String figureId, String contactFigureId, Contact preContact) {

        // The old row is kept but marked PREVIOUS rather than deleted. Its id is the contact
        // figure id followed by the old own figure id, for example "F9" + "S1" = "F9S1".
        DbHelper.execSql("UPDATE " + "CONTACT_TABLE" + " SET "
                        + "CONTACTS_TYPE" + " = ? where "
                        + "CONTACT_ID" + " = ? "
                , new String[]{LocalContactsType.PREVIOUS.ordinal() + "", contactFigureId + originalId});
        // Continuing the example with figureId "S2", the migrated contact gets id "F9S2" and keeps
        // "F9S1" as its previous id.
        String preContactId = contactFigureId + originalId;
        String newContactId = contactFigureId + figureId;
        LocalContactsType localContactsType = preContact.contactsType;
        // The caller's preContact is changed in place and cached under the old id so the cache
        // matches the PREVIOUS row written above.
        preContact.contactsType = LocalContactsType.PREVIOUS;
        ContactManager.getInstance().getCache().put(preContactId, preContact);
        // The copy is read back from the database after the type change. If no row exists for
        // preContactId, getContact returns null and the field writes below throw.
        Contact contact = getContact(preContactId);
        contact.contactsType = localContactsType;
        contact.contactId = newContactId;
        contact.figureId = figureId;
        contact.previousContactsId = preContactId;
        ContactManager.getInstance().getCache().put(newContactId, contact);
        // The new id usually does not exist yet, so the insert path runs. isNeedUpdate=true
        // overwrites a row that already exists, and no change notification is sent.
        saveContact(contact, false, true);
        // Chat dialogue rows of the old contact id are deleted in a separate transaction after the
        // contact rows have been written.
        DbHelper.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase database) {
                return MomentDialogueDao.deleteByContactId(database, contactFigureId + originalId);

            }

            @Override
            public void onFinished(long result) {

            }
        });

    }

    /**
     * 归档联系人
     *
     * @param originalId 原来的self figure id
     * @param contactFigureId 联系人的figure id，联系人id由它与self figure id拼接而成
     */
    public synchronized void archiveContact(final String originalId, final String contactFigureId) {

        // Same as the first step of migrateContact, but no new contact is created and the cache is
        // left untouched.
        DbHelper.execSql("UPDATE " + "CONTACT_TABLE" + " SET "
                        + "CONTACTS_TYPE" + " = ? where "
                        + "CONTACT_ID" + " = ? "
                , new String[]{LocalContactsType.PREVIOUS.ordinal() + "", contactFigureId + originalId});

        // Removes the archived contact's chat dialogue rows, keyed by the same combined id.
        DbHelper.executeInTransaction(new DatabaseAccessor.Transaction2() {
            @Override
            public long execute(SQLiteDatabase database) {
                return MomentDialogueDao.deleteByContactId(database, contactFigureId + originalId);

            }

            @Override
            public void onFinished(long result) {

            }
        });

    }

    /**
     * Returns -1 for an empty id, otherwise the number of rows DbHelper.update reports.
     */
    public long updateRelationStatus(String contactId, String status, String contactType) {
        if (TextUtils.isEmpty(contactId)) {
            return -1;
        }
        ContentValues cv = new ContentValues();
        cv.put("RELATION_STATUS", status);
        // A null or empty contactType leaves CONTACTS_TYPE unchanged. A value given is stored as
        // passed, so callers must supply the ordinal string the other writers use.
        if (!TextUtils.isEmpty(contactType)) {
            cv.put("CONTACTS_TYPE", contactType);
        }
        long ret = DbHelper.update(DbSqlUtil.TABLE_NAMES[2], cv, "contact_id = ? AND self_user_id = ? ",
                new String[]{contactId, UserPrefs.getUserId()});
        // The cached copy is evicted only when a row changed, so the next lookup reloads the new
        // status.
        if (ret > 0) {
            ContactManager.getInstance().evict(contactId);
        }
        return ret;
    }


    public LinkedList<Contact> listAllContacts() {
        Cursor cursor = null;
        LinkedList<Contact> contacts = new LinkedList<>();
        String USER_ID = UserPrefs.getUserId();
        // Rows are fed in ascending update_date order before GROUP BY figure_id, so each contact
        // figure appears once, with figuregroup naming every own figure that holds it.
        String sql = "SELECT * , group_concat( self_figure_id ) figuregroup " +
                " FROM  ( SELECT * FROM contact_table ORDER BY update_date ) " +
                " WHERE self_user_id = ?  and user_id <> ? " +
                " GROUP BY figure_id ORDER BY alphabet , contacts_type ";
        cursor = DbHelper.rawQueryIfNotNull(sql, new String[]{USER_ID, USER_ID});
        try {
            // An empty result returns an empty list. The finally block still runs its own
            // closeCursor call after this close.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return contacts;
            } else {
                ContactCursor wrapper = new ContactCursor(cursor);
                do {
                    Contact contact = wrapper.readContact();
                    contacts.add(contact);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbHelper.closeCursor(cursor);
        }

        return contacts;
    }

    /**
     * 查询处于激活状态的分身下的联系人
     */
    public LinkedList<Contact> listActiveContacts() {
        Cursor cursor = null;
        LinkedList<Contact> contacts = new LinkedList<>();
        String userId = UserPrefs.getUserId();

        // Because the WHERE on u.FIGURE_STATUS follows the LEFT JOIN, contacts whose own figure
        // has no USER_FIGURE_TABLE row are dropped as with an inner join. Grouping is by
        // contact_id, so a contact held by two active figures appears twice.
        String sql = "SELECT * " +
                "FROM (     " +
                "SELECT c.*, u.FIGURE_ID fid, u.FIGURE_STATUS FROM CONTACT_TABLE c     " +
                "LEFT JOIN USER_FIGURE_TABLE u ON c.SELF_FIGURE_ID = fid     " +
                "WHERE u.FIGURE_STATUS = ? " +
                ")ct  " +
                "WHERE ct.self_user_id = ? AND ct.user_id <> ?   " +
                "GROUP BY ct.contact_id ORDER BY ct.alphabet, ct.contacts_type ";
        cursor = DbHelper.rawQueryIfNotNull(sql, new String[]{FigureMode.Status.ACTIVE.ordinal() + "", userId, userId});
        try {
            // Returns the empty list without reading; the finally block closes the cursor.
            if (!cursor.moveToFirst()) {
                return contacts;
            } else {
                ContactCursor wrapper = new ContactCursor(cursor);
                do {
                    Contact contact = wrapper.readContact();
                    contacts.add(contact);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbHelper.closeCursor(cursor);
        }

        return contacts;
    }

    /**
     * Matches only on the current user and the contact id, with no relation status filter; returns
     * null when no row matches or the read fails.
     */
    public Contact getContact(String contactId) {

        return queryContact(contactId, null);
    }

    /**
     * 按当前用户与联系人id查询联系人，status 为 0 或 1 时同时匹配关系状态
     */
    private Contact queryContact(String contactId, String status) {
        String selfUserId = UserPrefs.getUserId();
        String[] selectionArgs = null;
        String[] columns = null;
        // columns and selectionArgs line up by position, so each column name is matched with the
        // value at the same index.
        if (TextUtils.isEmpty(status)) {
            columns = new String[]{
                    "self_user_id",
                    "contact_id"
            };
            selectionArgs = new String[]{
                    selfUserId,
                    contactId
            };
        } else if (status.equals("0") || status.equals("1")) {
            // Adds relation_status as a third condition. Any status other than empty, "0" or "1"
            // leaves both arrays null.
            columns = new String[]{
                    "self_user_id",
                    "contact_id",
                    "relation_status"
            };

            selectionArgs = new String[]{
                    selfUserId,
                    contactId,
                    status
            };
        }

        Cursor cursor = null;
        Contact contact = null;
        try {
            // Only the first matching row is read.
            cursor = DbHelper.queryPaged(DbSqlUtil.TABLE_NAMES[2],
                    columns,
                    selectionArgs,
                    0, 0);
            ContactCursor wrapper = new ContactCursor(cursor);
            // The first moveToNext on a fresh cursor steps onto the first row; with no row the
            // contact stays null.
            if (cursor.moveToNext()) {
                contact = wrapper.readContact();
            }

        } catch (Exception e) {
            Logger2.error(TAG, "查询联系人数据失败，错误消息" + e.getLocalizedMessage());
        } finally {
            DbHelper.closeCursor(cursor);
        }
        return contact;
    }

    /**
     * Maps a Contact to contact table columns. It can write contactsType back into the passed
     * object, and CONTACTS_TYPE is stored as the enum ordinal, which ContactCursor turns back into
     * the enum.
     */
    private ContentValues toContentValues(Contact contact) {

        /**
         * 防止contake Type为null的数据插入到数据库中
         */
        if (contact.contactsType == null) {
            contact.contactsType = LocalContactsType.UMKNOWN;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("CONTACT_ID", contact.contactId);
        contentValues.put("SELF_USER_ID", contact.currentUserId);
        contentValues.put("SELF_FIGURE_ID", contact.figureId);
        // A null alpha is stored as "#" so every row has a sort key for the alphabet ordering used
        // by the list queries.
        String alpha = contact.alpha == null ? "#" : contact.alpha;
        contentValues.put("ALPHABET", alpha);
        contentValues.put("USER_ID", contact.contactUserId);
        contentValues.put("FIGURE_ID", contact.contactFigureId);
        contentValues.put("NICK_NAME", contact.username);
        contentValues.put("AVATAR_URL", contact.fileId);
        contentValues.put("LOCAL_AVATAR_PATH", contact.hhImagePath);
        contentValues.put("REMARK_NAME", contact.hhReMarks);
        contentValues.put("GENDER", contact.gender);
        contentValues.put("DESCRIPTION", contact.individualitySignature);
        contentValues.put("RELATION_STATUS", contact.relationInit);
        contentValues.put("CONTACTS_TYPE", contact.contactsType.ordinal());
        contentValues.put("RELATION_BUILD_TYPE", contact.relationship);
        contentValues.put("RELATION_BUILD_TIME", contact.relationshipTime);
        contentValues.put("SCORE", contact.score);
        // CREATE_DATE is always the time of this call, so when saveContacts falls back to an
        // update it replaces the stored create date as well.
        contentValues.put("CREATE_DATE", System.currentTimeMillis());
        contentValues.put("UPDATE_DATE", contact.updateDate);
        contentValues.put("IS_PRIVATE_SESSION", contact.isPrivateSession ? 1 : 0);
        contentValues.put("PRIVATE_SESSION_DATE", contact.privateSessionDate);

        // When there is no previous id the key is left out, so an update keeps whatever
        // PREVIOUS_FIGURE_ID the row already holds.
        if (null != contact.previousContactsId &&
                !TextUtils.isEmpty(contact.previousContactsId)) {
            contentValues.put("PREVIOUS_FIGURE_ID", contact.previousContactsId);
        }

        return contentValues;
    }

    /**
     * Reads the current row of a contact table cursor into a Contact; callers position the cursor
     * before each readContact call.
     */
    private static class ContactCursor extends CursorWrapper {
        private Cursor cursor;

        ContactCursor(Cursor cursor) {
            super(cursor);
            this.cursor = cursor;
        }

        /**
         * getColumnIndex returns -1 for a missing column, so the cursor must carry every contact
         * table column, for example from SELECT c.* or SELECT *.
         */
        private Contact readContact() {
            Contact.Builder builder = new Contact.Builder(0);
            builder.contactId(getString(getColumnIndex("CONTACT_ID")));
            builder.currentUserId(getString(getColumnIndex("SELF_USER_ID")));
            builder.figureId(getString(getColumnIndex("SELF_FIGURE_ID")));
            builder.alpha(getString(getColumnIndex("ALPHABET")));
            builder.contactUserId(getString(getColumnIndex("USER_ID")));
            builder.contactFigureId(getString(getColumnIndex("FIGURE_ID")));
            builder.username(getString(getColumnIndex("NICK_NAME")));
            builder.hhReMarks(getString(getColumnIndex("REMARK_NAME")));
            // LOCAL_AVATAR_PATH and AVATAR_URL are read into hhImagePath and fileId, the same
            // pairing toContentValues writes.
            builder.hhImagePath(getString(getColumnIndex("LOCAL_AVATAR_PATH")));
            builder.fileId(getString(getColumnIndex("AVATAR_URL")));
            builder.gender(getString(getColumnIndex("GENDER")));
            builder.individualitySignature(getString(getColumnIndex("DESCRIPTION")));
            builder.relationInit(getString(getColumnIndex("RELATION_STATUS")));
            // The stored ordinal indexes LocalContactsType.values() directly; an ordinal outside
            // that range throws, and the list methods catch that in their own handlers.
            builder.contactsType(LocalContactsType.values()[getInt(getColumnIndex("CONTACTS_TYPE"))]);
            // When the stored value is a RelationEstablishType name, its message is used.
            // Otherwise valueOf throws and the raw stored string is kept.
            String relationship = getString(getColumnIndex("RELATION_BUILD_TYPE"));
            try {
                relationship = RelationEstablishType.valueOf(getString(getColumnIndex("RELATION_BUILD_TYPE"))).getMessage();
            } catch (Exception ignore) {
            }
            builder.relationship(relationship);
            builder.relationshipTime(getString(getColumnIndex("RELATION_BUILD_TIME")));
            builder.score(getString(getColumnIndex("SCORE")));
            builder.updateDate(getString(getColumnIndex("UPDATE_DATE")));
            builder.createDate(getString(getColumnIndex("CREATE_DATE")));
            builder.isPrivateSession(getInt(getColumnIndex("IS_PRIVATE_SESSION")) == 1);
            builder.privateSessionDate(getString(getColumnIndex("PRIVATE_SESSION_DATE")));
            builder.previousContactsId(getString(getColumnIndex("PREVIOUS_FIGURE_ID")));
            return builder.build();

        }
    }

    /**
     * figureId is matched against the contact's figure_id and selfFigureId against the user's own
     * self_figure_id. Returns the number of updated rows, or 0 when the update throws.
     */
    public int updatePrivateSession(String figureId, String contactId, String selfFigureId, boolean isPrivateSession, long privateSessionDate) {
        int effectedRow = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("IS_PRIVATE_SESSION", isPrivateSession ? 1 : 0);
            values.put("PRIVATE_SESSION_DATE", privateSessionDate);
            effectedRow = DbHelper.update(DbSqlUtil.TABLE_NAMES[2], values,
                    " contact_id = ? AND figure_id = ? AND self_figure_id = ? " ,
                    new String[]{contactId,figureId, selfFigureId});
        } catch (Exception e) {
            Logger2.error(TAG, "设置私密聊天时间失败 ，失败消息" + e);
        }
        return effectedRow;
    }

    /**
     * 根据通知消息保存联系人并放入缓存
     */
    public boolean addContactFromNotice(NoticeMessageObj obj, LocalContactsType localContactsType, String relationStatus) {

        // Without extras nothing is written or cached.
        Map<String, String> extras = obj.extras;
        if (extras != null) {
            String toFigureId = obj.toFigureId;
            String initiator = extras.get("initiator");
            // The contact is whichever party is not the receiving figure. With toFigureId "A",
            // initiator "A" and subject "B", initiator becomes "B".
            if (!TextUtils.isEmpty(toFigureId) && toFigureId.equals(initiator)) {
                initiator = extras.get("subject");
            }
            // Same id rule as the other methods: contact figure first, then own figure, "B" + "A"
            // = "BA".
            String contactId = initiator + toFigureId;
            String relationEstablishType = extras.get("relationEstablishType");
            // Only the first entry of the members JSON array supplies the contact's nick name,
            // avatar and user id.
            JSONArray members = JSON.parseArray(extras.get("members"));
            JSONObject jobject = members.getJSONObject(0);
            String nickName = jobject.getString("nickName");
            String avatarUrl = jobject.getString("avatarUrl");
            String userId = jobject.getString("userId");
            String alphabet = PinyinUtils.toPinyin(nickName);
            String date = System.currentTimeMillis() + "";
            // The row is inserted only when none exists for this id; an existing row keeps its
            // stored values, while the cache below still gets the values from the notice.
            Contact persistContact = getContact(contactId);
            if (persistContact == null) {
                // The notice's avatarUrl is written to local_avatar_path, gender is set to
                // unknown, and CREATE_DATE and UPDATE_DATE get the same timestamp.
                String insertSql = "INSERT INTO CONTACT_TABLE (" +
                        "CONTACT_ID, " +
                        "self_figure_id, " +
                        "figure_id, " +
                        "relation_build_type, " +
                        "nick_name," +
                        "alphabet, " +
                        "local_avatar_path, " +
                        "gender, " +
                        "self_user_id, " +
                        "user_id, " +
                        "RELATION_STATUS," +
                        "contacts_type," +
                        "CREATE_DATE," +
                        "UPDATE_DATE) " +
                        "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                String[] bindArgs = {
                        contactId,
                        toFigureId,
                        initiator,
                        RelationEstablishType.getEnumByName(relationEstablishType) + "",
                        nickName,
                        alphabet,
                        avatarUrl,
                        Gender.UNKNOWN.name(),
                        UserPrefs.getUserId(),
                        userId,
                        relationStatus,
                        localContactsType.ordinal() + "",
                        date,
                        date};
                DbHelper.execSql(insertSql, bindArgs);
            }

            // A new Contact is built from the notice rather than from the stored row, with the
            // relation type turned into its message text as ContactCursor does on read.
            Contact contact = new Contact.Builder(0)
                    .contactsType(localContactsType)
                    .contactUserId(userId)
                    .contactFigureId(initiator)
                    .hhReMarks("")
                    .username(nickName)
                    .alpha(alphabet)
                    .contactId(contactId)
                    .gender(Gender.UNKNOWN.name())
                    .relationInit(relationStatus)
                    .relationship(RelationEstablishType.getEnumByName(relationEstablishType).getMessage())
                    .figureId(toFigureId)
                    .currentUserId(UserPrefs.getUserId())
                    .relationshipTime(date)
                    .createDate(date)
                    .build();
            // Caching happens whether the row was just inserted or already existed.
            ContactManager.getInstance().cache(contact);
        }

        // Returns false on every path, whether or not anything was saved.
        return false;
    }

}
