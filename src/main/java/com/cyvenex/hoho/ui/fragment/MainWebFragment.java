/*
 * Shows a web page in a BBWebCore, taking the URL from the "url" argument or falling back to the
 * H5 base URL. The page's progress drives a progress bar, and file-chooser results are passed back
 * to the chrome client. initWebView expects webView and loadingProgress to be set before it is
 * called. The web view is destroyed together with the fragment's view.
 */
package com.cyvenex.hoho.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;
import com.cyvenex.hoho.ui.view.webview.BBWebViewClient;
import com.cyvenex.hoho.ui.view.webview.FileChooserChromeClient;
import com.cyvenex.hoho.utils.HtmlServiceUtil;
import com.cyvenex.hoho.utils.jump.HohoJumpUtil;

/**
 * A main-screen tab showing an H5 page (argument "url", default the H5 home); the page's
 * hoho://href links are routed by HohoJumpUtil.
 */
public class MainWebFragment extends BaseFragment implements FileChooserChromeClient.BBWebChromeListener {

    public static final String ARG_URL = "url";

    ProgressBar loadingProgress;
    BBWebCore webView;

    private FileChooserChromeClient chromeClient;

    /**
     * Builds the argument bundle for this fragment; an empty or missing URL later means the H5
     * base URL.
     */
    public static Bundle args(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);
        return bundle;
    }

    void initWebView() {
        WebSettings settings = webView.getSettings();
        // The marker is appended with no separator to the default user agent.
        settings.setUserAgentString(settings.getUserAgentString() + "hoho");
        chromeClient = new FileChooserChromeClient(getActivity());
        chromeClient.setListener(this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new BBWebViewClient(getActivity(), new HohoJumpUtil(getActivity())));
        String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        if (TextUtils.isEmpty(url)) {
            url = AppConfig.H5_BASE_URL;
        }
        // Cookies are synced before loading, so the first request already carries them.
        HtmlServiceUtil.syncCookies(url, getActivity());
        // URLs in the domain list also get the cookie headers sent explicitly with the load.
        if (HtmlServiceUtil.isInDomainList(url)) {
            webView.loadUrl(url, HtmlServiceUtil.getCookieHeaders());
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        if (loadingProgress != null) {
            loadingProgress.setProgress(progress);
            // The bar hides once progress reaches 100 and shows again for any lower value, such as
            // the start of a new page.
            loadingProgress.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the file-chooser request is forwarded, and only after initWebView has created the
        // chrome client.
        if (requestCode == FileChooserChromeClient.REQUEST_FILE_CHOOSER && chromeClient != null) {
            chromeClient.handleFileChooserResult(data, resultCode);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Destroyed before super.onDestroyView; the field is kept, so a later initWebView
            // needs a new webView assigned first.
            webView.destroy();
        }
        super.onDestroyView();
    }
}
