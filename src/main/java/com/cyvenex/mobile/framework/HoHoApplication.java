package com.cyvenex.mobile.framework;

import android.app.Application;
import android.content.Context;

/**
 * Base Application of the mobile framework: holds the application context for the common
 * modules (AppInfo, DatabaseHelper, FileLogger).
 */
public class HoHoApplication extends Application {

    /**
     * Public and writable; set once in onCreate.
     */
    public static Context appContext;

    private static HoHoApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Both stay null until onCreate runs, so code running earlier, such as a content provider,
        // must not use them.
        appContext = getApplicationContext();
    }

    public static HoHoApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
