/*
 * Wraps the shared SQLite database held by DatabaseHelper with insert, update, delete, query and
 * raw-SQL helpers. openDatabase must run first: it builds the static helper from the Builder's
 * name and version and DbSqlUtil's create-table SQL, and every other method fetches the database
 * through DatabaseHelper.getDatabase, which throws until then. Write methods run their statement
 * inside a transaction. Apart from openDatabase, each data method catches exceptions, logs them
 * through Logger2 and returns a fallback (-1, 0, null or false) instead of throwing. Cursors
 * returned by the query methods belong to the caller and must be closed, for instance through
 * closeCursor.
 */
package com.cyvenex.mobile.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvenex.mobile.common.log.Logger2;

import java.util.Arrays;

/**
 * <p/>
 * 接口-使用注意：每次对表的操作，不能打断其他线程的操作
 * <p/>
 */
public class DatabaseAccessor {
    private static final String TAG = DatabaseAccessor.class.getSimpleName();

    /**
     * Set only through the Builder; with the no-arg constructor both stay null and 0, and
     * openDatabase passes them on unchanged.
     */
    private String dbName;
    private int version;

    public DatabaseAccessor() {

    }

    public DatabaseAccessor(Builder builder) {
        this.dbName = builder.name;
        this.version = builder.version;
    }

    /**
     * Arrays are matched by index and must all be at least as long as tbls; any exception ends the
     * loop, rolls the batch back and returns 0.
     */
    public synchronized static long updateBatch(String[] tbls,
                                                ContentValues[] cvs, String[] whereClauses, String[][] vals) {

        // Being static synchronized, this locks the class object rather than an accessor, so it
        // does not exclude the instance methods that lock on this. The result sums affected-row
        // counts: updates touching 3 and 2 rows return 5.
        long rt = 0;
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.getDatabase();
            // The nested try makes endTransaction run even when an update throws; without
            // setTransactionSuccessful it rolls the whole batch back.
            db.beginTransaction();
            try {
                int len = tbls.length;
                for (int idx = 0; idx < len; idx++) {
                    rt += db.update(tbls[idx], cvs[idx], whereClauses[idx],
                            vals[idx]);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            rt = 0;
            Logger2.error(TAG, String.format("失败，数据表名＝%s,错误消息:%s",
                    Arrays.toString(tbls), e.getLocalizedMessage()));
        }
        return rt;

    }

    /**
     * Replaces the static DatabaseHelper with one for this accessor's name and version. Opening it
     * for writing creates the file and runs onCreate or onUpgrade when needed. Exceptions here are
     * not caught.
     */
    public void openDatabase() {
        DbSqlUtil dbSqlUtil = new DbSqlUtil();
        DatabaseHelper mDbHelper = DatabaseHelper.initialize(dbName,
                version, dbSqlUtil.getCreateTableSqls());
        mDbHelper.getWritableDatabase();
    }

    /**
     * 添加元组
     */
    public long insert(String table, ContentValues cv) {
        // Stays -1 if getDatabase throws, and SQLiteDatabase.insert also returns -1 when it
        // reports an error.
        long rt = -1 ;
        try {
            SQLiteDatabase db = DatabaseHelper.getDatabase();

            // getDatabase is fetched before taking the lock; only the transaction itself is
            // serialized on this accessor.
            synchronized (this) {
                db.beginTransaction();
                try {
                    rt = db.insert(table, null, cv);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return rt;
            }

        } catch (Exception e) {
            Logger2.error(TAG, "add失败，表名:" + table + ", e:"
                    + e.getLocalizedMessage());
        }
        return rt;
    }

    /**
     * 添加元组<br/> 先尝试INSERT（冲突时忽略），未插入时再UPDATE
     *
     * @return 失败返回-1
     */
    public synchronized long insertOrUpdate(String table, ContentValues cv,
                                            String whereClause, String[] vals) {
        long rt = -1;
        try {
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            synchronized (this) {

                db.beginTransaction();
                try {
                    rt = db.insertWithOnConflict(table, null, cv,
                            SQLiteDatabase.CONFLICT_IGNORE);

                    // With CONFLICT_IGNORE, an existing conflicting row makes insertWithOnConflict
                    // return -1, so the update runs instead. The result is then a row count, not a
                    // row id: an existing row matched by whereClause yields 1, and no match yields
                    // 0.
                    if (rt <= 0) {
                        rt = db.update(table, cv, whereClause, vals);
                    }

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "addOrUpdate失败，表名:" + table + ",e:"
                    + e.getLocalizedMessage());
        }

        return rt;
    }

    /**
     * 删除元组<br/>
     *
     * @return 失败返回-1，成功返回删除的行数
     */
    public long delete(String table, String whereClause, String[] vals) {

        // A null whereClause deletes every row of the table; the return is the deleted row count,
        // or -1 after an exception.
        long rt = -1;
        try {
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            synchronized (this) {
                db.beginTransaction();
                try {
                    rt = db.delete(table, whereClause, vals);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return rt;
            }
        } catch (Exception e) {
            Logger2.error(TAG, "del失败，表名:" + table + ", e:"
                    + e.getLocalizedMessage());
        }
        return rt;
    }

    /**
     * 更新元组<br/>
     *
     * @return 更新元组的个数
     */
    public int update(String table, ContentValues cv, String whereClause,
                      String[] vals) {
        // Returns the row count from SQLiteDatabase.update, so 0 means the where clause matched
        // nothing and -1 means an exception was logged.
        int rt = -1;
        try {
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            synchronized (this) {
                db.beginTransaction();
                try {
                    rt = db.update(table, cv, whereClause, vals);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return rt;
            }
        } catch (Exception e) {
            Logger2.error(TAG, "update失败，表名:" + table + ", e:"
                    + e.getLocalizedMessage());
        }
        return rt;
    }

    /**
     * 获取表格中的数据
     *
     * @return Cursor, 表数据
     */
    public Cursor queryTable(String tableName) {

        // tableName is concatenated into the SQL unquoted, so it must be a plain table name. Null
        // is returned when the database is closed or the query fails.
        Cursor result = null;

        try {

            SQLiteDatabase db = DatabaseHelper.getDatabase();

            if (db.isOpen()) {
                result = db.rawQuery("SELECT * FROM " + tableName, null);
            }

        } catch (Exception e) {
            Logger2.error(TAG, "获取表数据失败,表名:" + tableName + ",e:"
                    + e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * 分页查找后台查询函数<br/>
     *
     * @param tbls        查询表名
     * @param whereClause where子句中的列名，组成 eg:"WHERE col1 = ? AND col2 = ? AND ..."
     * @param vals        where子句中对应的参数集
     * @return 返回执行结果
     */
    public Cursor queryPaged(String tbls, String[] whereClause, String[] vals,
                             int pageNo, int pageSize) {
        // whereClause must be non-null because its length is read, and vals must hold one value
        // per column in the same order. For example, {"a","b"} on table t builds SELECT * FROM t
        // WHERE a = ? AND b = ?.
        Cursor rt = null;
        StringBuffer sql = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            synchronized (this) {

                sql = new StringBuffer();

                sql.append("SELECT * FROM ").append(tbls);

                if (whereClause.length != 0) {
                    sql.append(" WHERE ");

                    for (int i = 0; i < whereClause.length; i++) {

                        if (i == 0) {
                            sql.append(whereClause[i]).append(" = ? ");
                        } else {
                            sql.append("AND ").append(whereClause[i])
                                    .append(" = ? ");
                        }
                    }
                }

                // Paging is skipped only when pageNo and pageSize are both 0. pageNo counts from
                // 1, so page 1 starts at offset 0.
                if (pageNo != 0 || pageSize != 0) {
                    // The second LIMIT value is a row count, not an end offset: page 2 of size 10
                    // gives LIMIT 10,10, returning up to 10 rows.
                    sql.append(" LIMIT ").append((pageNo - 1) * pageSize)
                            .append(",").append(pageSize).append(" ");
                }

                rt = db.rawQuery(sql.toString(), vals);
            }
        } catch (Exception e) {
            Logger2.error(TAG,
                    "query失败,sql语句:" + (sql != null ? sql.toString() : null)
                            + ",错误信息:" + e.getLocalizedMessage());
        }
        return rt;
    }

    /**
     * 高级：直接传入SQL语句查询，对于使用完成的对象需要CLOSE，否会出现异常，但是需要谨慎使用rawQuery方法
     */
    public Cursor rawQuery2(String sql, String[] vals) {

        // Unlike rawQueryIfNotNull, this takes no lock and does not check sql for null before
        // querying.
        Cursor rt = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            rt = db.rawQuery(sql, vals);
        } catch (Exception e) {
            Logger2.error(TAG, "获取表数据失败,数据表名-" + sql + ",错误消息:"
                    + e.getLocalizedMessage());
        }

        return rt;
    }

    /**
     * 高级：直接传入SQL语句查询，对于使用完成的对象需要CLOSE，否会出现异常，但是需要谨慎使用rawQuery方法
     */
    public synchronized Cursor rawQueryIfNotNull(String sql, String[] vals) {

        // When sql is null the database is not touched and null is returned.
        SQLiteDatabase db = null;
        Cursor rt = null;
        try {
            if (sql != null) {
                db = DatabaseHelper.getDatabase();
                rt = db.rawQuery(sql, vals);
            }
        } catch (Exception e) {
            Logger2.error(TAG,
                    "query fail,sql语句:" + sql + "\n e:" + e.getLocalizedMessage());
        }

        return rt;
    }

    /**
     * No transaction is opened; a failing statement is only logged and the call returns normally.
     */
    public synchronized void execSql(String sql, String[] vals) {

        try {
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            db.execSQL(sql, vals);
        } catch (Exception e) {
            Logger2.error(TAG, "execSQL失败,sql语句" + sql + ",错误信息:"
                    + e.getLocalizedMessage());
        }
    }

    /**
     * Commit depends only on execute returning: the transaction commits if it returns and rolls
     * back if it throws. onFinished runs in every case, still under this accessor's lock, and
     * receives execute's value, or -1 if getDatabase or execute threw first.
     */
    public synchronized void executeInTransaction(Transaction2 transfunc) {
        long rt = -1;
        try {
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            db.beginTransaction();
            try {
                rt = transfunc.execute(db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            Logger2.error(TAG, "execSQLWithTransaction失败,错误消息: " + e);
        } finally {
            transfunc.onFinished(rt);
        }

    }

    /**
     * 关闭数据表查询游标<br/><br/> 再关闭数据前，可以使用 cursor.getCount()获取上次查询的元组个数
     */
    public boolean closeCursor(Cursor cursor) {

        // True only for a non-null cursor whose close did not throw.
        boolean ret = false;
        try {
            if (cursor != null) {
                cursor.close();
                ret = true;
            }
        } catch (Exception e) {

            Logger2.error(TAG, "closeCursor失败,错误信息:" + e.getLocalizedMessage());
        }

        return ret;
    }

    public static interface Transaction2 {

        /**
         * Runs between beginTransaction and the commit in executeInTransaction; its return value
         * is passed unchanged to onFinished.
         */
        public long execute(SQLiteDatabase db);

        public void onFinished(long executeResult);
    }

    public static class Builder {

        String name;

        /**
         * Stays 0 unless setVersion is called, and SQLiteOpenHelper rejects versions below 1.
         */
        int version;

        public Builder setName(String name) {
            // The suffix is appended here, so setName("app") yields the file app.db; pass the name
            // without .db.
            this.name = name + ".db";
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public DatabaseAccessor build() {
            return new DatabaseAccessor(this);
        }
    }

}
