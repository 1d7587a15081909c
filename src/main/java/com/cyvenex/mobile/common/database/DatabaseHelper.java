package com.cyvenex.mobile.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.cyvenex.mobile.common.timer.ElapsedTimer;
import com.cyvenex.mobile.common.log.Logger2;
import com.cyvenex.mobile.framework.HoHoApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 按表名与建表语句的映射创建和升级数据库
 * <p/>
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = DatabaseHelper.class.getSimpleName();

	/**
	 * Replaced on each initialize call; getDatabase always uses the latest helper.
	 */
	private static DatabaseHelper instance = null;

	private Map<String, String> tableSchemas = null;

	private DatabaseHelper(Context context, String dbName, int version,
			Map<String, String> tableSchemas) {
		super(context, dbName, null, version);
		this.tableSchemas = tableSchemas;
	}

	/** 初始化后获取数据库实例 */
	public static SQLiteDatabase getDatabase() {
		// Throws until initialize has run; DatabaseAccessor's data methods catch and log this.
		if (instance == null) {
			throw new RuntimeException("先初始化数据库");
		} else {
			return instance.getWritableDatabase();
		}
	}

	/** 初始化数据库 */
	public static DatabaseHelper initialize(String dbName, int version,
			Map<String, String> tableSchemas) {
		instance = new DatabaseHelper(HoHoApplication.getAppContext(), dbName, version,
				tableSchemas);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A failing CREATE is logged and the loop moves on to the next table.
		for (Map.Entry<String, String> entry : tableSchemas.entrySet()) {
			String sql = entry.getValue();
			if (sql != null) {
				try {
					db.execSQL(sql);
				} catch (Exception e) {
					Logger2.error(TAG, "数据表创建失败 表名＝" + entry.getKey()+ ",错误消息" +e.getMessage());
				}
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger2.error(TAG, "onUpgrade oldVersion = " + oldVersion
				+ ", newVersion = " + newVersion);
		DbSqlUtil dbSqlUtil = new DbSqlUtil();
		Map<String,String> upgradeTableSqls =dbSqlUtil.getUpgradeTableSqls(oldVersion);
		// With no upgrade statements for oldVersion, every table except TABLE_NAMES[0] and [1] is
		// dropped and onCreate rebuilds from tableSchemas, so only those two tables keep their
		// rows.
		if(upgradeTableSqls == null){

			for (Map.Entry<String, String> entry : tableSchemas.entrySet()) {

				if(entry.getKey() == null){
					continue;
				}

				try {

					if (entry.getKey().equals(DbSqlUtil.TABLE_NAMES[0])
							|| entry.getKey().equals(DbSqlUtil.TABLE_NAMES[1])) {
						continue;
					}
					db.execSQL("DROP TABLE IF EXISTS " + entry.getKey());
				} catch (Exception e) {
					Logger2.error(TAG,"onUpgrade fail 表名 = " + entry.getKey() + ", 错误消息" +e.getMessage());
				}
			}
			onCreate(db);
		} else {
			ElapsedTimer timer = new ElapsedTimer();
			timer.start();
			Logger2.debug(TAG,"数据库升级开始");


			for (Map.Entry<String, String> entry : upgradeTableSqls.entrySet()) {
				String sql = entry.getValue();
				if (sql != null) {
					try {
						sql = entry.getValue();
						// The map key, not the SQL, selects this branch. Splitting "ALTER TABLE
						// msg ADD COLUMN read INTEGER" on whitespace puts msg at token 2 and read
						// at token 5, so statements must keep that word order and use single-word
						// names.
						if(entry.getKey().contains("ADD_COLUMN")){
							// 形如 ALTER TABLE 表名 ADD COLUMN 列名 ...，列已存在时跳过
							String tableName = sql.split("\\s+")[2];
							String columnName = sql.split("\\s+")[5];
							String[] cloumns = getColumnNames(db,tableName);

							// binarySearch needs a sorted array; a negative index means the column
							// is absent, and only then does the ALTER run.
							Arrays.sort(cloumns);

							int index = Arrays.binarySearch(cloumns, columnName);
							if(index < 0){
								db.execSQL(sql);
							}

						} else if (sql.contains("%1$s")) {
							// 形如 insert into 新表 (%1$s) select %1$s from 旧表：只复制两表都有的列
							String[] words = sql.split("\\s+");
							// words[7] is the source table and words[2] the target, so "(%1$s)"
							// must be its own whitespace-separated token. For "insert into t2
							// (%1$s) select %1$s from t1", where t1 has columns a,b,c and t2 has
							// a,c,d, both placeholders are filled with a,c.
							List<String> columns = new ArrayList<>(Arrays.asList(getColumnNames(db, words[7])));
							columns.retainAll(Arrays.asList(getColumnNames(db, words[2])));
							db.execSQL(String.format(sql, TextUtils.join(",", columns)));
						} else {
							db.execSQL(sql);
						}

					}catch (Exception e){
						Logger2.errorWithStack(TAG, "onUpgrade:更新表失败：" + entry.getValue(),e);
					}
				}
			}

			Logger2.debug(TAG,"数据库升级结束"+timer.elapsed());
		}
	}

	private String[] getColumnNames(SQLiteDatabase db, String tableName) {
		String[] columnNames = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
			if (null != cursor) {
				int columnIndex = cursor.getColumnIndex("name");
				if (-1 != columnIndex) {
					columnNames = new String[cursor.getCount()];
					cursor.moveToFirst();
					for (int i = 0; !cursor.isAfterLast(); i++) {
						columnNames[i] = cursor.getString(columnIndex);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			Logger2.error(TAG, "getColumnNames error = " + e);
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return columnNames;
	}

}
