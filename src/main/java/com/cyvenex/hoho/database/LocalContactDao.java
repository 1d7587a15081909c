/*
 * Declares a database access object that adds nothing to BaseDao.
 */
package com.cyvenex.hoho.database;

import android.content.Context;

public class LocalContactDao extends BaseDao {
    public LocalContactDao() {
    }

    public LocalContactDao(Context context) {
        super(context);
    }
}
