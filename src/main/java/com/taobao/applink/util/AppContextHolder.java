package com.taobao.applink.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Keeps the application context of the last jump and tells whether an installed app handles an intent.
 */
public class AppContextHolder {
    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static boolean canResolve(Context ctx, Intent intent) {
        if (ctx == null || intent == null) {
            return false;
        }
        // Side effect: remembers the application context, falling back to ctx itself when there is
        // none.
        context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
        PackageManager pm = ctx.getPackageManager();
        // True when at least one installed activity matches the intent.
        return pm != null && !pm.queryIntentActivities(intent, 0).isEmpty();
    }
}
