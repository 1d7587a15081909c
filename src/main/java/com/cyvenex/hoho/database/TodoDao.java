package com.cyvenex.hoho.database;

import android.content.Context;
import android.net.Uri;

public class TodoDao extends BaseDao {

    public static final Uri syncSignalUri =
            Uri.withAppendedPath(baseUri, "TodoDBHandler_SYNC_SIGNAL_URL");

    public TodoDao(Context context) {
        super(context);
        this.context = context;
    }

    public TodoDao() {
    }

    /**
     * 更新todo状态
     */
    public synchronized void updateTodoStatus(String todoId, String status) {
        // Synchronized, so calls on the same instance run one at a time.
        DbHelper.execSQL("UPDATE todo_table SET todo_status = ? WHERE todo_id = ?", new
                String[]{status, todoId});
    }

}
