package com.cyvenex.hoho.ui.view.webview;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvenex.hoho.utils.jump.HohoJumpUtil;

/**
 * Keeps http(s) pages in the WebView and hands the app's own links (hoho://href/...) to
 * HohoJumpUtil; other schemes (tel:, mailto:, ...) go to the system.
 */
public class BBWebViewClient extends WebViewClient {

    protected Activity activity;
    private HohoJumpUtil jumpUtil;

    public BBWebViewClient(Activity activity, HohoJumpUtil jumpUtil) {
        this.activity = activity;
        this.jumpUtil = jumpUtil;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Returning false lets the WebView load these itself, and a URL with no scheme is also
        // left to it.
        if (scheme == null || scheme.equals("http") || scheme.equals("https")
                || scheme.equals("file") || scheme.equals("about") || scheme.equals("javascript")) {
            return false;
        }
        // App links are matched by host alone, so any other scheme with host "href" takes this
        // branch.
        if ("href".equals(uri.getHost())) {
            if (jumpUtil == null) {
                // Created on first use when the constructor was given null.
                jumpUtil = new HohoJumpUtil(activity);
            }
            jumpUtil.handleUri(uri);
            return true;
        }
        try {
            activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            // no app for this scheme: the link is dropped
        }
        // From here on the result is true, so the WebView never loads these schemes itself, even
        // when no app opened the link.
        return true;
    }
}
