/*
 * Forwards each static call to one DatabaseAccessor created when the class loads, and returns its
 * result unchanged. The names come in pairs that behave the same: execSQL and execSql,
 * runTransaction and executeInTransaction, rawQuery and rawQuery2, query and queryPaged.
 */
package com.cyvenex.hoho.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvenex.mobile.common.database.DatabaseAccessor;

/**
 * Static facade over one DatabaseAccessor for the DAOs that work without an instance field.
 */
public final class DbHelper {

    /**
     * A separate object from the dbAccessor each BaseDao creates; every DAO that goes through
     * DbHelper shares this one.
     */
    private static final DatabaseAccessor ACCESSOR = new DatabaseAccessor();

    private DbHelper() {
    }

    public static DatabaseAccessor getAccessor() {
        return ACCESSOR;
    }

    public static void execSql(String sql, String[] vals) {
        ACCESSOR.execSql(sql, vals);
    }

    public static void execSQL(String sql, String[] vals) {
        execSql(sql, vals);
    }

    public static void executeInTransaction(DatabaseAccessor.Transaction2 transaction) {
        ACCESSOR.executeInTransaction(transaction);
    }

    public static void runTransaction(DatabaseAccessor.Transaction2 transaction) {
        executeInTransaction(transaction);
    }

    /**
     * The caller owns the returned Cursor and releases it, for example through closeCursor.
     */
    public static Cursor rawQuery2(String sql, String[] vals) {
        return ACCESSOR.rawQuery2(sql, vals);
    }

    public static Cursor rawQuery(String sql, String[] vals) {
        return rawQuery2(sql, vals);
    }

    public static Cursor rawQueryIfNotNull(String sql, String[] vals) {
        return ACCESSOR.rawQueryIfNotNull(sql, vals);
    }

    /**
     * query takes the same table, where columns, values and page arguments as this method; how
     * pages are numbered and sized is decided by the accessor's queryPaged.
     */
    public static Cursor queryPaged(String table, String[] whereColumns, String[] vals, int pageNo, int pageSize) {
        return ACCESSOR.queryPaged(table, whereColumns, vals, pageNo, pageSize);
    }

    public static Cursor query(String table, String[] whereColumns, String[] vals, int pageNo, int pageSize) {
        return queryPaged(table, whereColumns, vals, pageNo, pageSize);
    }

    public static long insert(String table, ContentValues values) {
        return ACCESSOR.insert(table, values);
    }

    public static int update(String table, ContentValues values, String whereClause, String[] vals) {
        return ACCESSOR.update(table, values, whereClause, vals);
    }

    public static long delete(String table, String whereClause, String[] vals) {
        return ACCESSOR.delete(table, whereClause, vals);
    }

    public static boolean closeCursor(Cursor cursor) {
        return ACCESSOR.closeCursor(cursor);
    }
}
