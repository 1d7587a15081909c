/*
 * Handles JavaScript prompts from a web view, consuming the two hybrid bridge markers passed as
 * the prompt's default value and leaving every other prompt to WebView.
 */
package com.telnenor.tunion.core.webview;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class HybridWebChromeClient extends WebChromeClient {
    private static final String TAG;
    private static boolean kitKatOrLater;

    static {
        // True on API level 19 and above.
        kitKatOrLater = Build.VERSION.SDK_INT >= 19;
        TAG = HybridWebChromeClient.class.getSimpleName();
    }

    // Hybrid bridge prompts are confirmed with an empty result and consumed here.
    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (defaultValue != null) {
            if (defaultValue.equals("wv_hybrid:")) {
                result.confirm("");
                return true;
            } else if (TextUtils.equals(defaultValue, "hv_hybrid:")) {
                result.confirm("");
                return true;
            }
        }
        // Returning false lets WebView show its default prompt dialog.
        return false;
    }
}
