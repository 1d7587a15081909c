/*
 * Maps the accounts stored on the device between USER_TABLE rows and User objects, and finds the
 * current user by the id UserPrefs holds. saveUser is an upsert: it tries an UPDATE on USER_ID and
 * inserts only when no row changed. Every save rewrites UPDATEDATE with the current time. That
 * value orders the account lists newest first and is what getLastSyncTime reports. Several public
 * methods are second names that delegate to one another.
 */
package com.cyvenex.hoho.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.cyvenex.hoho.model.User;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.database.DbSqlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * USER_TABLE: the accounts that have logged in on this device. The current user is the row whose
 * USER_ID is UserPrefs.getUserId(); its UPDATEDATE is the time it was last saved by a sync.
 */
public class UserStore extends BaseDao {

    private static final String TABLE = DbSqlUtil.TABLE_NAMES[0];

    public UserStore() {
    }

    public UserStore(Context context) {
        super(context);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Null id, name and image path become "", while the other text fields are stored as given.
     * MY_SCRIPT is stored as 1 or 0.
     */
    static ContentValues toUserValues(User user) {
        ContentValues values = new ContentValues();
        values.put("USER_ID", nonNull(user.hhID));
        values.put("FIGURE_ID", user.figureId);
        values.put("DEVICE_ID", user.deviceID);
        values.put("USER_NAME", nonNull(user.hhUserName));
        values.put("IMAGE_PATH", nonNull(user.imagePath));
        values.put("UNION_ID", user.unionID);
        values.put("MOBILE_NO", user.phoneNumber);
        values.put("CREATEDATE", String.valueOf(user.createTime));
        // UPDATEDATE comes from the clock at save time, not from the User object.
        values.put("UPDATEDATE", String.valueOf(System.currentTimeMillis()));
        values.put("MY_SCRIPT", user.myScript ? 1 : 0);
        return values;
    }

    /**
     * A null or non-numeric CREATEDATE leaves createTime at 0. MY_SCRIPT reads as true only when
     * the stored value is 1.
     */
    static User readUser(Cursor cursor) {
        String created = cursor.getString(cursor.getColumnIndex("CREATEDATE"));
        long createTime = 0;
        try {
            createTime = created == null ? 0 : Long.parseLong(created);
        } catch (NumberFormatException ignore) {
        }
        return new User.Builder()
                .hhID(cursor.getString(cursor.getColumnIndex("USER_ID")))
                .figureId(cursor.getString(cursor.getColumnIndex("FIGURE_ID")))
                .deviceID(cursor.getString(cursor.getColumnIndex("DEVICE_ID")))
                .hhUserName(cursor.getString(cursor.getColumnIndex("USER_NAME")))
                .imagePath(cursor.getString(cursor.getColumnIndex("IMAGE_PATH")))
                .unionID(cursor.getString(cursor.getColumnIndex("UNION_ID")))
                .phoneNumber(cursor.getString(cursor.getColumnIndex("MOBILE_NO")))
                .createTime(createTime)
                .myScript(cursor.getInt(cursor.getColumnIndex("MY_SCRIPT")) == 1)
                .build();
    }

    /** Inserts the user or updates the row with its USER_ID. */
    public long saveUser(User user) {
        // A null user or an empty id returns -1 without touching the table.
        if (user == null || TextUtils.isEmpty(user.hhID)) {
            return -1;
        }
        ContentValues values = toUserValues(user);
        long rows = dbAccessor.update(TABLE, values, "USER_ID = ?", new String[]{user.hhID});
        // Falls back to an insert only when the UPDATE changed no rows, meaning no row has this
        // USER_ID yet. The method then returns whatever insert returns.
        if (rows <= 0) {
            rows = dbAccessor.insert(TABLE, values);
        }
        return rows;
    }

    public long addUser(User user) {
        return saveUser(user);
    }

    private List<User> queryUsers(String where, String[] args) {
        List<User> users = new ArrayList<>();
        Cursor cursor = dbAccessor.rawQueryIfNotNull("SELECT * FROM " + TABLE
                + (where == null ? "" : " WHERE " + where) + " ORDER BY UPDATEDATE DESC", args);
        try {
            while (cursor != null && cursor.moveToNext()) {
                users.add(readUser(cursor));
            }
        } finally {
            dbAccessor.closeCursor(cursor);
        }
        return users;
    }

    /** The logged-in user, or null. */
    public User getUser() {
        String userId = UserPrefs.getUserId();
        // When prefs hold no user id, no query runs and the result is null.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        List<User> users = queryUsers("USER_ID = ?", new String[]{userId});
        // If several rows share the id, the first row in UPDATEDATE order wins.
        return users.isEmpty() ? null : users.get(0);
    }

    public User getCurrentUser() {
        return getUser();
    }

    public List<User> getAllUsers() {
        return queryUsers(null, null);
    }

    public List<User> getUsers() {
        return getAllUsers();
    }

    public List<User> getLoginUsers() {
        return getAllUsers();
    }

    /** The current user while logged in, else null. */
    public User getUserSession() {
        // The login flag is checked first, so a stored user id alone does not return a user.
        return UserPrefs.isUserLogin() ? getUser() : null;
    }

    /** The phone number the current user logs in with. */
    public String getLoginAccount() {
        User user = getUser();
        if (user != null && !TextUtils.isEmpty(user.phoneNumber)) {
            return user.phoneNumber;
        }
        // Used when there is no stored row or its phone number is empty.
        return UserPrefs.getPhoneNumber();
    }

    /** When the current user's row was last saved (by login or sync), 0 if never. */
    public long getLastSyncTime() {
        String userId = UserPrefs.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return 0;
        }
        Cursor cursor = dbAccessor.rawQueryIfNotNull("SELECT UPDATEDATE FROM " + TABLE + " WHERE USER_ID = ?",
                new String[]{userId});
        try {
            // With no row, a NULL value or text that is not a number, the result is 0; the
            // NumberFormatException is caught below. The finally block closes the cursor on the
            // early return too.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return Long.parseLong(cursor.getString(0));
            }
        } catch (NumberFormatException ignore) {
        } finally {
            dbAccessor.closeCursor(cursor);
        }
        return 0;
    }

    /** Stores the phone number and WeChat union id bound to the user. */
    public long saveMobileSocial(String userId, String mobile, String unionId) {
        ContentValues values = new ContentValues();
        values.put("MOBILE_NO", mobile);
        values.put("UNION_ID", unionId);
        // An empty userId falls back to the current user's id. Only an UPDATE runs, so nothing is
        // inserted when no row has that id. A null mobile or unionId clears that column.
        return dbAccessor.update(TABLE, values, "USER_ID = ?",
                new String[]{TextUtils.isEmpty(userId) ? UserPrefs.getUserId() : userId});
    }

    public long saveSocialInfo(String userId, String mobile, String unionId) {
        return saveMobileSocial(userId, mobile, unionId);
    }
}
