/*
 * Opens a shopping page with an ACTION_VIEW intent. The URL is chosen by whether a particular app
 * package is installed and is read from a JSON config file in the app's files directory.
 */
package com.cyvenex.hoho.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.mobile.common.log.Logger2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TaobaoUtils {


    public static void openTaobao() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        String url;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, so the
            // catch switches to the web URL key instead of the app URL key.
            HHApplication.appContext.getPackageManager().getApplicationInfo("com.taobao.taobao", PackageManager.GET_UNINSTALLED_PACKAGES);
            url = getConfigString("taobaoAppUrl");
        } catch (PackageManager.NameNotFoundException e) {
            url = getConfigString("taobaoUrl");
        }
        Logger2.error("TaobaoUtils","hoho taobao url = " +url);
        // An empty config value falls back to a built-in default URL.
        Uri content_url = Uri.parse(TextUtils.isEmpty(url) ? "https://shop.example/" : url);
        intent.setData(content_url);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextUtils.getAppContext().startActivity(intent);
    }

    private static String getConfigString(String key){
        String value = "";
        String configPath = HHApplication.appContext.getFilesDir()
                + File.separator
                + "config"
                + File.separator
                + "config.json";
        try {
            String data = FileUtils2.getInstance().readFileToString(configPath);
            JSONObject jsonObject = new JSONObject(data);
            // optString gives an empty string for a missing key, and a JSON parse failure also
            // leaves the empty default.
            value = jsonObject.optString(key);
        } catch (JSONException e) {
            Logger2.error("TaobaoUtils","getConfigString fail, key = " +key);
        }
        return value;
    }
}
