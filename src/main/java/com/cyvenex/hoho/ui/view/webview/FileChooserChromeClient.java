/*
 * Chrome client that passes each WebView progress, title and close event to several alias
 * callbacks of one optional listener, and serves page file inputs with the system content picker.
 * onShowFileChooser keeps the page's callback in a field and starts the picker with
 * REQUEST_FILE_CHOOSER. The host must route the result to handleFileChooserResult or one of its
 * three aliases, which deliver it and clear the field. Only one request is pending at a time, and
 * a new request answers the old one with null.
 */
package com.cyvenex.hoho.ui.view.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client that reports progress and titles to its listener and serves the page's file
 * inputs with the system picker; the host passes the picker's result to handleFileChooserResult.
 */
public class FileChooserChromeClient extends WebChromeClient {

    /** Request code of the file picker. */
    public static final int REQUEST_FILE_CHOOSER = 10111;

    /**
     * Hosts implement the callbacks they show; every one has an empty default.
     */
    public interface BBWebChromeListener {
        /**
         * Several names stand for the same events and each is called in turn, so a host overrides
         * whichever it uses.
         */
        default void onProgressChanged(int progress) {}

        default void onProgress(int progress) {}

        default void setProgress(int progress) {}

        default void updateProgress(int progress) {}

        default void hideProgress() {}

        default void onLoadFinished() {}

        default void onUrlLoaded(String url) {}

        default void onReceivedTitle(String title) {}

        default void onTitleReceived(String title) {}

        default void setTitleText(String title) {}

        default void setTitle(String title) {}

        default void onCloseWindow() {}

        default void onFileError(String message) {}
    }

    private final Activity activity;
    private BBWebChromeListener listener;
    /**
     * The pending page request; non-null only between onShowFileChooser and a delivered result or
     * a failed launch.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public FileChooserChromeClient(Activity activity) {
        this.activity = activity;
    }

    public void setListener(BBWebChromeListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setListener.
     */
    public void setChromeListener(BBWebChromeListener listener) {
        setListener(listener);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (listener == null) {
            return;
        }
        listener.onProgressChanged(newProgress);
        listener.onProgress(newProgress);
        listener.setProgress(newProgress);
        listener.updateProgress(newProgress);
        // At 100 the load counts as done: a value of 60 reaches four callbacks, while 100 reaches
        // all seven, with the progress ones first.
        if (newProgress >= 100) {
            listener.hideProgress();
            listener.onLoadFinished();
            listener.onUrlLoaded(view.getUrl());
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (listener != null) {
            listener.onReceivedTitle(title);
            listener.onTitleReceived(title);
            listener.setTitleText(title);
            listener.setTitle(title);
        }
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        if (listener != null) {
            listener.onCloseWindow();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (filePathCallback != null) {
            // An unanswered earlier request gets null so its page is not left waiting; WebView
            // expects each callback to be answered once.
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Offers any openable document of any MIME type.
        intent.setType("*/*");
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_CHOOSER);
        } catch (Exception e) {
            // No picker could be started: clear the field, answer the page with null at once, then
            // report the message.
            filePathCallback = null;
            callback.onReceiveValue(null);
            if (listener != null) {
                listener.onFileError(e.getMessage());
            }
        }
        // True in both paths, because the callback is either held for later or already answered.
        return true;
    }

    /**
     * Hands the picked file (or nothing, when cancelled) to the page that asked for it.
     */
    public void handleFileChooserResult(Intent data, int resultCode) {
        // Nothing is pending, e.g. a repeated result, so it is ignored; the request code isn't
        // checked here, so the host filters by REQUEST_FILE_CHOOSER.
        if (filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        // A cancel or empty data leaves null, telling the page no file was picked; only the single
        // getData URI is returned.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            result = new Uri[]{data.getData()};
        }
        filePathCallback.onReceiveValue(result);
        // Cleared after delivery so the callback is answered only once.
        filePathCallback = null;
    }

    /**
     * Alias of handleFileChooserResult, as are the next two methods.
     */
    public void onFileChooserResult(Intent data, int resultCode) {
        handleFileChooserResult(data, resultCode);
    }

    public void handleChooserResult(Intent data, int resultCode) {
        handleFileChooserResult(data, resultCode);
    }

    public void onActivityResult(Intent data, int resultCode) {
        handleFileChooserResult(data, resultCode);
    }
}
