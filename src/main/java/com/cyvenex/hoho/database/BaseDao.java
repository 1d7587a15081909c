package com.cyvenex.hoho.database;

import android.content.Context;
import android.net.Uri;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.mobile.common.database.DatabaseAccessor;

/**
 * Base of the local DAOs: the context, a log tag and the accessor over the current user's
 * database (opened by AppInitializer.migrateDatabase), plus the base Uri their change signals
 * hang off.
 */
public class BaseDao {

    /** Base of the change-signal Uris; the three names are one value. */
    public static final Uri baseUri = Uri.parse("content://com.cyvenex.hoho.database");
    /**
     * All three names hold the same Uri object, so Uris built from any of them match.
     */
    public static final Uri BASE_URI = baseUri;
    public static final Uri baseSyncUri = baseUri;

    /**
     * Computed per instance from the runtime class, so each DAO subclass logs under its own simple
     * name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected final String tag = TAG;

    protected Context context;

    /** One accessor under the three names the DAOs use. */
    protected final DatabaseAccessor dbAccessor = new DatabaseAccessor();
    protected final DatabaseAccessor databaseAccessor = dbAccessor;
    protected final DatabaseAccessor db = dbAccessor;

    public BaseDao() {
        // Reads HHApplication.appContext when the DAO is built; a DAO created before that field is
        // set keeps the earlier value.
        this(HHApplication.appContext);
    }

    public BaseDao(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
