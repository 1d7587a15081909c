package com.cyvenex.hoho.config;

/**
 * Server addresses and SDK keys. setEnv picks the environment named by the manifest's HH_ENV
 * meta-data (ENV_DEV, ENV_TEST, ENV_PRODUCT); the hosts and ports come from settings (Java system
 * properties hoho.server.host, hoho.rpc.port, hoho.link.port, hoho.file.port, hoho.signal.port),
 * which point at this machine unless set otherwise.
 */
public class AppConfig {

    public static final String ENV_DEV = "ENV_DEV";
    public static final String ENV_TEST = "ENV_TEST";
    public static final String ENV_PRODUCT = "ENV_PRODUCT";

    public static final String DEFAULT_HOST = "127.0.0.1";
    public static final int DEFAULT_RPC_PORT = 18080;
    public static final int DEFAULT_LINK_PORT = 18081;
    public static final int DEFAULT_FILE_PORT = 18082;
    public static final int DEFAULT_SIGNAL_PORT = 18083;

    public static String env;

    /** HTTP base of the app server (config zip, apk, shared pages); ends in "/". */
    public static String BASE_URL;
    public static String WEB_HOST;
    public static String H5_BASE_URL;
    public static String webBaseUrl;
    public static String topicTokenUrl;
    public static String downloadBaseUrl;
    public static String PRIVACY_URL;

    /** Long link. */
    public static String host;
    public static String port;

    /** File server. */
    public static String FILE_HOST;
    public static int FILE_PORT;

    /** WebRTC signalling. */
    public static String signalHost;
    public static String signalPort;
    public static String webRtcDomain;
    public static String WEBRTC_DOMAIN;

    /** SDK keys: not configured in this build. */
    public static String WECHAT_APP_ID = "";
    public static String WX_APP_ID = WECHAT_APP_ID;
    public static String appId = WECHAT_APP_ID;
    public static String wxAppId = WECHAT_APP_ID;
    public static String BUGLY_APP_ID = "";
    public static String XIAOMI_APP_ID = "";
    public static String XIAOMI_APP_KEY = "";

    static {
        // Sets every address field when the class loads, so they are never read unset. A later
        // setEnv call overwrites them all.
        setEnv(ENV_DEV);
    }

    /**
     * Every environment takes its addresses from the settings; an unknown name counts as ENV_DEV.
     */
    public static void setEnv(String envName) {
        // A null or unknown name counts as ENV_DEV; "ENV_STAGE", for example, becomes ENV_DEV.
        env = ENV_TEST.equals(envName) || ENV_PRODUCT.equals(envName) ? envName : ENV_DEV;

        String serverHost = setting("hoho.server.host", DEFAULT_HOST);
        // parseInt throws NumberFormatException on a value that is not a number, such as "abc".
        // Inside the static block this makes class loading fail.
        int rpcPort = Integer.parseInt(setting("hoho.rpc.port", String.valueOf(DEFAULT_RPC_PORT)));

        BASE_URL = "http://" + serverHost + ":" + rpcPort + "/";
        WEB_HOST = BASE_URL;
        H5_BASE_URL = BASE_URL;
        webBaseUrl = BASE_URL;
        topicTokenUrl = BASE_URL + "topic/token";
        downloadBaseUrl = BASE_URL;
        PRIVACY_URL = BASE_URL + "privacy.html";

        host = serverHost;
        // The link and signal ports stay Strings, while FILE_PORT is an int.
        port = setting("hoho.link.port", String.valueOf(DEFAULT_LINK_PORT));

        FILE_HOST = serverHost;
        FILE_PORT = Integer.parseInt(setting("hoho.file.port", String.valueOf(DEFAULT_FILE_PORT)));

        signalHost = "ws://" + serverHost;
        signalPort = setting("hoho.signal.port", String.valueOf(DEFAULT_SIGNAL_PORT));
        webRtcDomain = serverHost;
        WEBRTC_DOMAIN = serverHost;

        // The first write to this field loads ServerConfig. Its static block sees url still null
        // and calls setEnv again with the env just set. After that, this line assigns the same
        // value.
        ServerConfig.url = BASE_URL + "appgw";
    }

    private static String setting(String key, String defaultValue) {
        String value = System.getProperty(key);
        // A blank or whitespace-only value falls back to the default. Other values are trimmed, so
        // " 9000 " becomes "9000".
        return value == null || value.trim().length() == 0 ? defaultValue : value.trim();
    }
}
