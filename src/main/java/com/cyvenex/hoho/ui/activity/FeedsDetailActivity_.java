/*
 * FeedsDetailActivity_ is the launched form of the feed detail screen. It reads the feedsDTO,
 * topicDTO and figureId extras into the parent's fields before the parent's onCreate runs. Once
 * the layout is set, it binds six views and three click handlers and calls onAuthStarted. Several
 * parent methods are overridden so their bodies run on the UI thread (loadUrl, tryRenderTopic) or
 * on the BackgroundExecutor pool (the rest). The builder writes the same extra keys that
 * readIntentExtras reads, and offers several alias names for them.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvenex.hoho.model.LocalFeedsDTO;
import com.cyvenex.hoho.ui.fragment.msgdetail.ImageMessageDetailFragment;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;

import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.message.Protocol;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.PostActivityStarter;

public final class FeedsDetailActivity_ extends FeedsDetailActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Receives this activity as listener in injectDependencies and fires onViewChanged after each
     * setContentView.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        // Reads extras before the parent's onCreate, so feedsItem, topicDto and myFigureId are
        // already set when it runs.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(com.cyvenex.hoho.R.layout.activity_feeds_detail);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public static FeedsDetailActivityBuilder createBuilder(Context appContext) {
        return new FeedsDetailActivityBuilder(appContext);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Each field takes the view with the id beside it, and the field names do not follow the
        // ids. For example, headerImage is iv_share and coverImage is iv_wechat.
        webView = ((BBWebCore) hasViews.findViewById(com.cyvenex.hoho.R.id.web_view));
        contentLayout = ((RelativeLayout) hasViews.findViewById(com.cyvenex.hoho.R.id.rl_top_bar));
        menuAnchor = ((RelativeLayout) hasViews.findViewById(com.cyvenex.hoho.R.id.rl_root_view));
        headerImage = ((ImageView) hasViews.findViewById(com.cyvenex.hoho.R.id.iv_share));
        moreButton = ((ImageView) hasViews.findViewById(com.cyvenex.hoho.R.id.iv_setting));
        coverImage = ((ImageView) hasViews.findViewById(com.cyvenex.hoho.R.id.iv_wechat));
        {
            // tv_back has no field. Its click handler is attached only if the layout contains it.
            View view = hasViews.findViewById(com.cyvenex.hoho.R.id.tv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        FeedsDetailActivity_.this.closeActivity();
                    }

                }
                );
            }
        }
        // The null checks let a layout without these ids skip their handlers instead of throwing.
        if (moreButton!= null) {
            moreButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    FeedsDetailActivity_.this.showMoreMenu();
                }

            }
            );
        }
        if (headerImage!= null) {
            headerImage.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    FeedsDetailActivity_.this.shareToChat();
                }

            }
            );
        }
        // onAuthStarted runs only after every view field and click handler above is in place.
        onAuthStarted();
    }

    private void readIntentExtras() {
        // getExtras is null when the Intent has none. Each field is assigned only if its key is
        // present, so an absent key leaves the earlier value in place.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("feedsDTO")) {
                feedsItem = ((LocalFeedsDTO) extras_.getSerializable("feedsDTO"));
            }
            if (extras_.containsKey("topicDTO")) {
                topicDto = ((TopicDTO) extras_.getSerializable("topicDTO"));
            }
            if (extras_.containsKey("figureId")) {
                myFigureId = extras_.getString("figureId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    void loadUrl(final String url) {
        // Queues the parent's loadUrl on the UI thread with zero delay, so callers on a worker
        // thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FeedsDetailActivity_.super.loadUrl(url);
            }

        }
        , 0L);
    }

    @Override
    void tryRenderTopic() {
        // Like loadUrl, the parent's tryRenderTopic is queued on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FeedsDetailActivity_.super.tryRenderTopic();
            }

        }
        , 0L);
    }

    @Override
    void fetchTopic(final String topicId) {
        // The parent's fetchTopic runs on the BackgroundExecutor pool and returns to the caller at
        // once. Any Throwable goes to the default uncaught-exception handler instead of staying
        // inside the pool.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    FeedsDetailActivity_.super.fetchTopic(topicId);
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void addToFavorites(final String messageID) {
        // Same background wrapping as fetchTopic. The message id is captured in the final
        // parameter.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    FeedsDetailActivity_.super.addToFavorites(messageID);
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadTopicOrder(final TopicDTO topicDTO, final boolean needReport) {
        // The parent's loadTopicOrder runs in the background with both arguments captured as
        // passed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    FeedsDetailActivity_.super.loadTopicOrder(topicDTO, needReport);
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void showImages(final Map<Integer, ImageMessageDetailFragment.ImageBean> list) {
        // The map is handed to the parent on a worker thread. Any code that touches views there
        // must post back to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    FeedsDetailActivity_.super.showImages(list);
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void showAudios(final Map<Integer, Protocol.Audio> list) {
        // Same background pattern for the audio map.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    FeedsDetailActivity_.super.showAudios(list);
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void grabRedEnvelope(final String figureId, final String envelopeId) {
        // The parent's grabRedEnvelope runs on the pool with both ids captured.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    FeedsDetailActivity_.super.grabRedEnvelope(figureId, envelopeId);
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void deleteTopicHistory(final TopicDTO topic) {
        // The parent's deleteTopicHistory runs on the pool. The caller does not wait for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    FeedsDetailActivity_.super.deleteTopicHistory(topic);
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the intent for FeedsDetailActivity_; the extra keys below must match those read in
     * readIntentExtras.
     */
    // Factory names callers use.
    public static FeedsDetailActivityBuilder intent(Context context) { return createBuilder(context); }
    /**
     * Each alias simply returns createBuilder's new builder.
     */
    public static FeedsDetailActivityBuilder builder(Context context) { return createBuilder(context); }
    public static FeedsDetailActivityBuilder intentBuilder(Context context) { return createBuilder(context); }
    public static FeedsDetailActivityBuilder createIntentBuilder(Context context) { return createBuilder(context); }

    public static class FeedsDetailActivityBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<FeedsDetailActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public FeedsDetailActivityBuilder(Context context) {
            super(context, FeedsDetailActivity_.class);
        }

        public FeedsDetailActivityBuilder withFeedsDTO(LocalFeedsDTO feedsDTO) {
            // readIntentExtras reads this value back with getSerializable and a cast to
            // LocalFeedsDTO.
            return super.extra("feedsDTO", feedsDTO);
        }

        public FeedsDetailActivityBuilder withTopicDTO(TopicDTO topicDTO) {
            // Read back with getSerializable and cast to TopicDTO into topicDto.
            return super.extra("topicDTO", topicDTO);
        }

        public FeedsDetailActivityBuilder withFigureId(String figureId) {
            // Stored as a String and read into myFigureId.
            return super.extra("figureId", figureId);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, platform fragment, Activity context, then a plain
            // startActivity with no result.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        // Names callers use for the extras above.
        public FeedsDetailActivityBuilder feeds(LocalFeedsDTO feedsDTO) { return withFeedsDTO(feedsDTO); }
        public FeedsDetailActivityBuilder feedsDTO(LocalFeedsDTO feedsDTO) { return withFeedsDTO(feedsDTO); }
        public FeedsDetailActivityBuilder feedsDto(LocalFeedsDTO feedsDTO) { return withFeedsDTO(feedsDTO); }
        public FeedsDetailActivityBuilder localFeedsDTO(LocalFeedsDTO feedsDTO) { return withFeedsDTO(feedsDTO); }
        public FeedsDetailActivityBuilder setFeedsDTO(LocalFeedsDTO feedsDTO) { return withFeedsDTO(feedsDTO); }
        /**
         * Writes the topicDTO extra.
         */
        public FeedsDetailActivityBuilder topic(TopicDTO topicDTO) { return withTopicDTO(topicDTO); }
        /**
         * Writes the figureId extra, which ends up in myFigureId.
         */
        public FeedsDetailActivityBuilder currentFigureId(String figureId) { return withFigureId(figureId); }
    }

}
