/*
 * Login service contract: logout with a callback, forwarding of activity results, and web view
 * page-start, page-finish and URL-override hooks, with the web view passed as an untyped T.
 */
package com.telnenor.tunion.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.telnenor.tunion.core.ModuleInitializer;

public interface ITUnionLoginService extends ModuleInitializer {
    <T> void logout(Activity activity, T webView, TUnionLogoutCallback callback);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    <T> void onPageFinished(T webView, String url);

    <T> void onPageStarted(T webView, String url, Bitmap favicon);

    <T> boolean shouldOverrideUrlLoading(Activity activity, T webView, String url);
}
