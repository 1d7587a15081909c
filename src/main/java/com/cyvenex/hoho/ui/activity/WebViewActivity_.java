/*
 * Extends WebViewActivity to wire up its views, read its launch extras and choose the thread for
 * three of its methods. onCreate registers this instance on its own notifier and reads "url" and
 * "closeForward" before the parent's onCreate runs. Inflating the layout then fires onViewChanged,
 * which fills the view fields, binds the back and share taps, and starts the page through
 * onAuthStarted. loadWebPageCard and addFavorite run on BackgroundExecutor and shareCard on the
 * main-thread executor, so the card fetch and image decode happen off the main thread while the
 * popup is shown on it. IntentBuilder launches from a context or a support fragment.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.WebPageCard;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewActivity_
    extends WebViewActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        // url and closeForward are set before the parent's onCreate, and well before onAuthStarted
        // needs them.
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Triggers onViewChanged, which calls onAuthStarted, so the page load starts here.
        setContentView(R.layout.activity_webview_layout);
    }

    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        loadIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewHelper.notifyViewChanged((HasViews) this);
    }

    public static WebViewActivity_.IntentBuilder intentBuilder(Context context) {
        return new WebViewActivity_.IntentBuilder(context);
    }

    public static WebViewActivity_.IntentBuilder intent(Context context) {
        return intentBuilder(context);
    }

    /**
     * Uses the fragment's activity as the context and records the fragment, so startForResult
     * delivers the result to that fragment.
     */
    public static WebViewActivity_.IntentBuilder fragmentIntentBuilder(Fragment supportFragment) {
        return new WebViewActivity_.IntentBuilder(supportFragment);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        this.webView = ((BBWebCore) hasViews.findViewById(R.id.web_view));
        this.topBar = ((RelativeLayout) hasViews.findViewById(R.id.rl_top_bar));
        this.titleView = ((TextView) hasViews.findViewById(R.id.tv_title));
        this.rootView = ((RelativeLayout) hasViews.findViewById(R.id.rl_root_view));
        this.shareButton = ((ImageView) hasViews.findViewById(R.id.iv_share));
        this.wechatButton = ((ImageView) hasViews.findViewById(R.id.iv_wechat));
        this.progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        // The back view is not stored; it is needed only for its click handler.
        View view_closeActivity = hasViews.findViewById(R.id.tv_back);
        if (view_closeActivity != null) {
            view_closeActivity.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    WebViewActivity_.this.closeActivity();
                }

            }
            );
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    WebViewActivity_.this.showShareDialog();
                }

            }
            );
        }
        // Comes after every view field is assigned, because onAuthStarted uses webView, topBar,
        // titleView, shareButton and progressBar directly.
        onAuthStarted();
    }

    private void loadIntentExtras() {
        // With a key absent, the field keeps its default: url stays null and closeForward false.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("url")) {
                this.url = extras_.getString("url");
            }
            if (extras_.containsKey("closeForward")) {
                this.closeForward = extras_.getBoolean("closeForward");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras only; the page already loaded is not reloaded for a new url.
        loadIntentExtras();
    }

    @Override
    void shareCard(final WebPageCard webPageCard) {
        // The card callback can arrive on a background thread, since loadWebPageCard runs there;
        // this moves the popup work to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                WebViewActivity_.super.shareCard(webPageCard);
            }

        }
        , 0);
    }

    @Override
    void loadWebPageCard(final boolean share) {
        // The whole fetch, including the thumbnail's network read, runs on the background
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    WebViewActivity_.super.loadWebPageCard(share);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void addFavorite(final String figureId, final MessageObj bean) {
        // Building the summary and calling SyncApi.add both happen off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    WebViewActivity_.super.addFavorite(figureId, bean);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<WebViewActivity_.IntentBuilder>
    {

        private android.app.Fragment fragment;
        private Fragment supportFragment;

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            // The fragment must be attached so getActivity() gives a context for the intent.
            super(supportFragment.getActivity(), WebViewActivity_.class);
            this.supportFragment = supportFragment;
        }

        public IntentBuilder(Context context) {
            super(context, WebViewActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                // This path uses the two-argument call, so lastOptions are not passed on.
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public WebViewActivity_.IntentBuilder url(String url) {
            // Keys here must match the ones loadIntentExtras reads: "url" and "closeForward".
            return super.extra("url", url);
        }

        public WebViewActivity_.IntentBuilder closeForward(boolean closeForward) {
            return super.extra("closeForward", closeForward);
        }


    }

}
