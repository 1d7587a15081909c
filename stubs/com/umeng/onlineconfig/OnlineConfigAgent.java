// Stand-in for Umeng's OnlineConfigAgent: there is no config server to ask, so an update leaves the config as it is.
package com.umeng.onlineconfig;

import android.content.Context;
import android.util.Log;

public class OnlineConfigAgent {
    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    public void updateOnlineConfig(Context context, String appKey, String channel) {
        Log.d("OnlineConfigAgent", "online config not updated: no config server (channel " + channel + ")");
    }
}
