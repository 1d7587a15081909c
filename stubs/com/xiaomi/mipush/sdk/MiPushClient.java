// Stand-in for Xiaomi push's MiPushClient, as on a device without a Xiaomi account or push service: registration
// is not made, so no regId ever arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        Log.d("MiPushClient", "push not registered: no Xiaomi push service on this device");
    }
}
