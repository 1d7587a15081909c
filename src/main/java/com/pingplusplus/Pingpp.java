/*
 * Keeps process-wide client settings in static fields: credentials, API version, language header,
 * base URL and whether TLS certificates are checked. Most of the fields are volatile so that a
 * change made on one thread is seen by the others; AcceptLanguage and DEBUG are not.
 */
package com.pingplusplus;

public abstract class Pingpp {
	public static final String VERSION = "2.1.2";
	
    public static final String LIVE_API_BASE = "https://api.pingxx.com";
    public static volatile String apiKey;
    public static volatile String privateKeyPath;
    public static volatile String privateKey;
    public static volatile String apiVersion = "2015-10-10";
    public static String AcceptLanguage = "zh-CN";

    private static volatile boolean verifySSL = true;
    private static volatile String apiBase = LIVE_API_BASE;
    public static Boolean DEBUG = false;

    public static String getApiBase() {
        return apiBase;
    }

    public static boolean getVerifySSL() {
        return verifySSL;
    }

    /**
     * 自定义API_BASE
     *
     * @param apiBase 用户自定义的API_BASE字符串
     */
    public static void overrideApiBase(String apiBase) {
        Pingpp.apiBase = apiBase;
    }

    /**
     * 自定义API_BASE，将覆盖当前的API_BASE值
     *
     * @param apiBase 用于请求的API_BASE字符串
     */
    public static void setApiBase(String apiBase) {
        Pingpp.apiBase = apiBase;
    }

    public static void setVerifySSL(boolean verifySSL) {
        Pingpp.verifySSL = verifySSL;
    }
}
