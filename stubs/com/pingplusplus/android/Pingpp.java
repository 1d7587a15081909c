// Stand-in for the Ping++ Android payment SDK: no payment channel is reachable, so every payment comes back
// unpaid ("cancel") in the activity result the SDK would give. Only a test's own call to setNextResult
// can make the next payment report otherwise.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 0xf0ff;

    private static String nextResult;

    /** For tests only: the result the next createPayment reports, once. */
    public static synchronized void setNextResult(String payResult) {
        nextResult = payResult;
    }

    private static synchronized String takeResult() {
        String result = nextResult == null ? "cancel" : nextResult;
        nextResult = null;
        return result;
    }

    public static void createPayment(final Activity activity, String charge) {
        final Intent data = new Intent();
        data.putExtra("pay_result", takeResult());
        data.putExtra("error_msg", "payment channel not available");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(activity, data);
            }
        });
    }

    private static void deliver(Activity activity, Intent data) {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                // Called by reflection here; the real SDK opens its payment activity, and Android
                // delivers the result to onActivityResult.
                m.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                Log.e("Pingpp", "result not delivered", e);
                return;
            }
        }
    }
}
