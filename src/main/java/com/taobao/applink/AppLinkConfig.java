package com.taobao.applink;

import com.taobao.applink.param.JumpFailedMode;

/**
 * The app's AppLink settings: app key, secret, tag and protocol version, and what a failed jump does.
 * getConfig gives the one TBAppLinkSDK.init set, or a default one before that.
 */
public class AppLinkConfig {
    /**
     * Default until init: with no key or secret, getJumpUrl sends an empty appkey and no sign.
     */
    private static volatile AppLinkConfig current = new AppLinkConfig(null, null, "", "2");

    public final String appKey;
    public final String appSecret;
    public final String tag;
    public final String version;
    /**
     * Lives on whichever config is current, so a mode set before init is lost when init replaces
     * the config.
     */
    public volatile JumpFailedMode failedMode = JumpFailedMode.OPEN_H5;

    public AppLinkConfig(String appKey, String appSecret, String tag, String version) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.tag = tag;
        this.version = version;
    }

    public static AppLinkConfig getConfig() {
        return current;
    }

    static void setConfig(AppLinkConfig config) {
        current = config;
    }
}
