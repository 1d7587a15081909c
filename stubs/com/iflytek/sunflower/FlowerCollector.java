// Stand-in for iFlytek's FlowerCollector usage statistics: no statistics server; events are only logged.
package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

public class FlowerCollector {
    public static void onEvent(Context context, String eventId) {
        Log.d("FlowerCollector", "event " + eventId);
    }
}
