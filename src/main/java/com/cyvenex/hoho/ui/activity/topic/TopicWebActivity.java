/*
 * Shows a topic item in a web page for editing. onAuthStarted wires the back button and builds the
 * page url, then setUpWebView installs a JavaScript bridge, a file chooser client and a page
 * client that pushes the item's text into the page after it loads. When the page posts a save
 * message, the bridge returns the new value as the activity result and closes. url, token,
 * topicItem and both views must be set before onAuthStarted runs.
 */
package com.cyvenex.hoho.ui.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.TopicItem;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;
import com.cyvenex.hoho.ui.view.webview.BBWebViewClient;
import com.cyvenex.hoho.ui.view.webview.FileChooserChromeClient;

class TopicWebActivity extends BaseActivity {

    TopView topView;

    BBWebCore webView;

    String url;

    String token;

    TopicItem topicItem;

    private FileChooserChromeClient chromeClient;
    String loadedUrl = "";

    void onAuthStarted() {
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Appends the token as a query parameter, so url must already contain a query: page?id=7
        // with token abc gives page?id=7&token=abc; a null url or token becomes the text null.
        loadedUrl = url + "&token=" + token;
        setUpWebView(topicItem);
    }

    private void setUpWebView(final TopicItem topicItem) {
        JsBridge bridge = new JsBridge(topicItem);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setDescendantFocusability(WebView.FOCUS_BLOCK_DESCENDANTS);
        webView.addJavascriptInterface(bridge, "android");
        chromeClient = new FileChooserChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new BBWebViewClient(this, null) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // textContent is inserted as-is as the script argument, so it must already be
                // JavaScript expression text; this runs after every finished page load.
                webView.loadUrl("javascript:faelem.loadData(" + topicItem.textContent + ")");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView on the loaded page; it never follows a
                // navigation.
                return true;
            }
        });
        webView.loadUrl(loadedUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FileChooserChromeClient.REQUEST_FILE_CHOOSER) {
            // chromeClient is null until setUpWebView has run.
            if (chromeClient != null) { chromeClient.handleFileChooserResult(data, resultCode); }
        }
    }

    // Exposed to the page as "android"; a "newwebsave" message returns the edited value as the result.
    class JsBridge {

        private TopicItem topicItem;

        JsBridge(TopicItem item) {
            this.topicItem = item;
        }

        @JavascriptInterface
        public void postMessage(String action, String newValue) {
            // Called from the page on a WebView background thread; actions other than newwebsave
            // are ignored, and setResult comes before finish so the caller receives new_value.
            if (action.equals("newwebsave")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("new_value", newValue);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
