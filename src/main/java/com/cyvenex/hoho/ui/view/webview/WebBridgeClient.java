package com.cyvenex.hoho.ui.view.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client handed to the trade page service; reports finished pages to its listener.
 */
public class WebBridgeClient extends WebViewClient {

    public interface Listener {
        void onPageFinished(String url);
    }

    private Listener listener;

    /**
     * The listener is optional; with null, finished pages are not reported.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The listener hears each finished page after WebViewClient's own handling.
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished(url);
        }
    }
}
