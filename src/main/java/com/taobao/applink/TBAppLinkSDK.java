/*
 * A single process-wide instance installs the AppLinkConfig, registers a StatTracker for that
 * config's app key with AppLinkHelper, and passes jumps on to AppLinkHelper. init should run
 * before any jump, so that the config and tracker it sets are the ones in use.
 */
package com.taobao.applink;

import android.content.Context;

import com.taobao.applink.core.AppLinkHelper;
import com.taobao.applink.error.AppLinkException;
import com.taobao.applink.param.JumpFailedMode;
import com.taobao.applink.param.TBURIParam;
import com.taobao.applink.stat.StatTracker;

/**
 * Entry of the AppLink SDK: takes the config, then makes jumps through AppLinkHelper.
 */
public class TBAppLinkSDK {
    private static final TBAppLinkSDK INSTANCE = new TBAppLinkSDK();

    public static TBAppLinkSDK getInstance() {
        return INSTANCE;
    }

    public void init(AppLinkConfig config) {
        AppLinkConfig.setConfig(config);
        // The tracker is created with an empty imei.
        AppLinkHelper.setListener(new StatTracker(config.appKey, ""));
    }

    public void setJumpFailedMode(JumpFailedMode mode) {
        // Writes to whichever config is current, so a later init replaces this mode with the new
        // config's own failedMode.
        AppLinkConfig.getConfig().failedMode = mode;
    }

    public void jumpTBURI(Context context, TBURIParam param) throws AppLinkException {
        AppLinkHelper.jump(context, param, null);
    }
}
