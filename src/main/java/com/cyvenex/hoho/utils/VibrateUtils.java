/*
 * Vibrates the device once for the given number of milliseconds through the system vibrator
 * service.
 */
package com.cyvenex.hoho.utils;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibrateUtils {
    /**
     * 震动mils毫秒
     */
    public static void vibrate2(Activity activity, long millseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(millseconds);
    }

}
