package com.cyvenex.hoho.config;

/**
 * The RPC gateway endpoint; AppConfig.setEnv sets it, and the RPC proxies read it on every call.
 */
public class ServerConfig {

    public static String url;

    static {
        // If this class loads before AppConfig, the call loads AppConfig, and its setup writes
        // url, so url is set either way.
        if (url == null) {
            AppConfig.setEnv(AppConfig.env);
        }
    }
}
