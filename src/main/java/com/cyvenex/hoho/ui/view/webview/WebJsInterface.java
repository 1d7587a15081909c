package com.cyvenex.hoho.ui.view.webview;

import android.app.Activity;

import com.cyvenex.hoho.model.JsInteraction;

/**
 * The page's "android" object for message detail pages: postMessage is handled by JsInteraction.
 */
public class WebJsInterface extends JsInteraction {

    protected final BBWebCore webView;

    public WebJsInterface(Activity activity, BBWebCore webView) {
        super(activity);
        // Kept for subclasses; the activity goes to JsInteraction.
        this.webView = webView;
    }
}
