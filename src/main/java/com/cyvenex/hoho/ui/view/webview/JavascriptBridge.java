package com.cyvenex.hoho.ui.view.webview;

import android.app.Activity;

import com.cyvenex.hoho.model.JsInteraction;

/**
 * The page's "android" object for the web screen: postMessage is handled by JsInteraction.
 */
public class JavascriptBridge extends JsInteraction {

    protected final BBWebCore webView;

    public JavascriptBridge(Activity activity, BBWebCore webView) {
        super(activity);
        // Kept for subclasses; the activity goes to JsInteraction.
        this.webView = webView;
    }
}
