// Stand-in for Fresco's FLog: writes to the platform log under the class's simple name.
package com.facebook.common.logging;

import android.util.Log;

public class FLog {

    public static void d(Class<?> cls, String msg) {
        Log.d(cls.getSimpleName(), msg);
    }
}
