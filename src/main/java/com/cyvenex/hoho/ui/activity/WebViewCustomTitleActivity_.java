/*
 * Adds AndroidAnnotations wiring to WebViewCustomTitleActivity. It copies intent extras into
 * fields before the base onCreate, binds views from the inflated layout, and sends some base
 * methods to the main thread or to a background executor. onCreate, setContentView and
 * onViewChanged form a chain: inflating the layout notifies the listener registered during
 * onCreate, which fills the view fields, attaches the back click and calls initView. A nested
 * builder creates the launch Intent, using the extra keys that setupWebView reads.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewCustomTitleActivity_
        extends WebViewCustomTitleActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Owned by this activity. Each setContentView overload fires it, so onViewChanged runs after
     * every content change, not only the first.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps a static notifier, so the listener registration in initInjection
        // lands on this activity's notifier. Restoring the previous one afterwards keeps later
        // registrations elsewhere off this activity.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Runs before super.onCreate, so url and the two flags are already set by the time the
        // base onCreate runs.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Inflating here fires onViewChanged, which fills the view fields and then calls
        // initView.
        setContentView(R.layout.activity_webview_no_title_layout);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        setupWebView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the base has inflated, so findViewById in onViewChanged sees the new
        // views.
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    public static WebViewCustomTitleActivityBuilder builder(Context context) {
        return new WebViewCustomTitleActivityBuilder(context);
    }

    /**
     * Alias of builder; both return a fresh builder for the given context.
     */
    public static WebViewCustomTitleActivityBuilder intent(Context context) {
        return builder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout yields null. Only close_btn is checked before use here.
        webView = (BBWebCore) hasViews.findViewById(R.id.web_view);
        progressBar = (ProgressBar) hasViews.findViewById(R.id.progress_bar);
        header = (RelativeLayout) hasViews.findViewById(R.id.rl_top_bar);
        close_btn = (TextView) hasViews.findViewById(R.id.tv_back);
        titleTextView = (TextView) hasViews.findViewById(R.id.tv_title);
        if (close_btn != null) {
            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewCustomTitleActivity_.this.onBackClick();
                }
            });
        }

        // Runs last, after every view field is assigned and the back listener is attached.
        initView();
    }

    // Copies the launch intent extras into the activity's fields.
    private void setupWebView() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, all three fields keep their current values. A missing key likewise
        // leaves its field unchanged, so after setIntent an absent key keeps the old value instead
        // of resetting it.
        if (extras_ != null) {
            if (extras_.containsKey("url")) {
                url = extras_.getString("url");
            }
            if (extras_.containsKey("hasTitle")) {
                // The extra "hasTitle" sets syncTitleFromPage and "hasBack" sets fullscreen; the
                // builder methods below use the same keys.
                syncTitleFromPage = extras_.getBoolean("hasTitle");
            }
            if (extras_.containsKey("hasBack")) {
                fullscreen = extras_.getBoolean("hasBack");
            }
        }

    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras of the new Intent into the fields. setupWebView only assigns fields
        // and starts nothing itself.
        setupWebView();
    }

    @Override
    void sendToBoard2(final FileTask fileTask, final String fileId) {
        // Posts the base sendToBoard2 to the main thread with zero delay, so it can be called from
        // any thread. Even when called on the main thread, it runs after the current message
        // rather than inline.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebViewCustomTitleActivity_.super.sendToBoard2(fileTask, fileId);
            }
        }, 0);

    }

    @Override
    void refreshWebView(final String fileIds) {
        // Same main-thread posting for the base refreshWebView.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebViewCustomTitleActivity_.super.refreshWebView(fileIds);
            }
        }, 0);

    }

    @Override
    void uploadImage(final Uri uri) {
        // Runs the base upload on BackgroundExecutor's threads, so the caller returns at once. Any
        // Throwable is handed to the default uncaught exception handler rather than being lost
        // inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    WebViewCustomTitleActivity_.super.uploadImage(uri);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void uploadFile(final String path) {
        // Same background dispatch and error forwarding for the base uploadFile.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    WebViewCustomTitleActivity_.super.uploadFile(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds an Intent aimed at WebViewCustomTitleActivity_, the class that copies the extras and
     * binds the views.
     */
    public static class WebViewCustomTitleActivityBuilder
            extends ActivityIntentBuilder<WebViewCustomTitleActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public WebViewCustomTitleActivityBuilder(Context context) {
            super(context, WebViewCustomTitleActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment first, then platform fragment, then an Activity
            // context. A plain Context can only call startActivity, so the request code is dropped
            // and no result comes back.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public WebViewCustomTitleActivityBuilder url(String url) {
            return super.extra("url", url);
        }

        public WebViewCustomTitleActivityBuilder hasTitle(boolean hasTitle) {
            return super.extra("hasTitle", hasTitle);
        }

        public WebViewCustomTitleActivityBuilder hasBack(boolean hasBack) {
            return super.extra("hasBack", hasBack);
        }

    }

}
