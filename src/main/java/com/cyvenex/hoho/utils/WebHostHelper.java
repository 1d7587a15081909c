/*
 * Holds one eagerly created instance that works out the web host once and turns a network id into
 * a usage page URL. loadConfig prefers webAppHost from files/config/config.json and otherwise
 * picks a fixed host from the environment stored in UserPrefs. Both paths leave networkUrl as a
 * template with one %s.
 */
package com.cyvenex.hoho.utils;

import android.text.TextUtils;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.mobile.common.log.Logger2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一读取Web 地址，返回该分组的完整网址。
 */

public class WebHostHelper{

    private static WebHostHelper instance = new WebHostHelper();

    /**
     * Empty until loadConfig sets it; formatting an empty template gives an empty string.
     */
    private String networkUrl = "";

    private WebHostHelper() {
        new Thread(new Runnable(){
            @Override
            public void run() {
                loadConfig();
            }
        }).run();
    }

    private void loadConfig(){
        String webAppHost = null;
        String configPath = HHApplication.appContext.getFilesDir() + File.separator
                + "config" + File.separator + "config.json";
        try {
            String content = FileUtils2.getInstance().readFileToString(configPath);
            JSONObject jsonObject = new JSONObject(content);
            webAppHost = jsonObject.optString("webAppHost");

            if(!TextUtils.isEmpty(webAppHost)) {
                networkUrl = webAppHost + "/usage/network?networkId=%s";
            }
        } catch (JSONException e) {
            Logger2.error("WebHostHelper", "读取Config.json文件异常");
        }

        // A host from the config file wins; the environment fallback runs only when the file gave
        // none.
        if (!TextUtils.isEmpty(webAppHost)) {
            return;
        }

        String env = UserPrefs.getHhenv();
        if (env.equals("ENV_DEV")) { // 开发环境
            webAppHost = "http://s.dev.app.example";
        } else if (env.equals("ENV_TEST")) { // 测试环境
            webAppHost = "http://s.stg.app.example";
        } else if (env.equals("ENV_PRODUCT")) {
            // 正式生产环境
            webAppHost = "http://s.app.example";
        }

        networkUrl = webAppHost + "/usage/network?networkId=%s";
    }

    public static WebHostHelper getInstance() {
        return instance;
    }

    public String getNetworkUrl(String hhNetworkID) {
        // E.g. id 42 gives the host followed by /usage/network?networkId=42.
        return String.format(networkUrl, hhNetworkID);
    }

}
