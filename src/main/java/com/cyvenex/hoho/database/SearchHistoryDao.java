/*
 * Keeps one JSON-encoded search history list per scope and group, where an empty or null group id
 * stands for the scope-wide history. saveSearchHistory reads first, then chooses insert or update.
 * getSearchHistory parses the newest non-empty stored list, and toContentValues builds the row for
 * both kinds of write.
 */
package com.cyvenex.hoho.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.cyvenex.hoho.model.SearchHistory;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.mobile.common.database.DbSqlUtil;

import java.util.ArrayList;

public class SearchHistoryDao extends BaseDao {

    public void saveSearchHistory(int scope, String groupId, String history) {
        ArrayList<SearchHistory> searchHistories = getSearchHistory(scope, groupId);
        // An empty result leads to an insert. That result also comes from a stored empty list or
        // from a parse failure, not only from a missing row.
        if (searchHistories.size() == 0) {
            insertSearchHistory(scope, groupId, history);
        } else {
            updateSearchHistory(scope, groupId, history);
        }
    }

    /**
     * 保存新的搜索历史记录
     */
    public long insertSearchHistory(int scope, String groupId, String history) {
        long result = 0;
        if (!TextUtils.isEmpty(groupId)) {
            result = DbHelper.insert(DbSqlUtil.TABLE_NAMES[26],
                    toContentValues(scope, groupId, history));
        } else {
            // An empty or null group id is written with no GROUP_ID column, because
            // toContentValues skips it; this matches the IS NULL OR '' filters used by reads and
            // updates.
            result = DbHelper.insert(DbSqlUtil.TABLE_NAMES[26],
                    toContentValues(scope, "", history));
        }
        return result;
    }

    /**
     * 升级已存在的搜索历史记录
     */
    public long updateSearchHistory(int scope, String groupId, String history) {
        long result = 0;
        if (!TextUtils.isEmpty(groupId)) {
            // Rewrites every row matching this scope and group with the new list and time.
            result = DbHelper.update(DbSqlUtil.TABLE_NAMES[26],
                    toContentValues(scope, groupId, history),
                    " SCOPE = ? and GROUP_ID =  ? ", new String[]{scope + "", groupId});
        } else {
            result = DbHelper.update(DbSqlUtil.TABLE_NAMES[26],
                    toContentValues(scope, "", history),
                    " SCOPE = ? and (GROUP_ID IS NULL OR GROUP_ID = '') ", new String[]{scope + ""});
        }
        return result;
    }

    /**
     * 获取搜索历史记录
     */
    public ArrayList<SearchHistory> getSearchHistory(int scope, String groupId) {
        Cursor cursor = null;
        if (TextUtils.isEmpty(groupId)) {
            cursor = DbHelper.rawQuery("SELECT * FROM SEARCH_HISTORY_TABLE " + "WHERE SCOPE = ? AND (GROUP_ID IS NULL OR GROUP_ID = '') " +
                    "ORDER BY CREATE_TIME desc ", new String[]{scope + ""});
        } else {
            cursor = DbHelper.rawQuery("SELECT * FROM SEARCH_HISTORY_TABLE " + "WHERE SCOPE = ? AND GROUP_ID = ? " +
                    "ORDER BY CREATE_TIME desc ", new String[]{scope + "", groupId });
        }

        if (null != cursor) {
            try {
                while (cursor.moveToNext()) {
                    String result = cursor.getString(cursor.getColumnIndex("HISTORY_LIST"));//获取存储的搜索历史
                    if (!TextUtils.isEmpty(result)) {
                        // Returns at the first row with a non-empty HISTORY_LIST, and older rows
                        // are not read. The finally block still closes the cursor.
                        return (ArrayList<SearchHistory>) GsonUtil.fromJsonArray(result, SearchHistory.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DbHelper.closeCursor(cursor);
            }
        }
        return new ArrayList<>();
    }

    /**
     * 组装存储的contentvalues
     */
    public ContentValues toContentValues(int scope, String groupId, String history) {
        ContentValues values = new ContentValues();
        values.put("SCOPE", scope);
        if (!TextUtils.isEmpty(groupId))
            values.put("GROUP_ID", groupId);
        values.put("HISTORY_LIST", history);
        // Refreshed on each write, so an updated history sorts first under the CREATE_TIME desc
        // order in getSearchHistory.
        values.put("CREATE_TIME", System.currentTimeMillis());
        return values;
    }
}
