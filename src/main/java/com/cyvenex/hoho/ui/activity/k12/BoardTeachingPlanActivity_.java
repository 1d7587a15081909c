/*
 * Subclass that IntentBuilder targets. It reads intent extras, binds views from
 * activity_board_teaching_plan, and moves several base-class methods onto other threads with
 * AndroidAnnotations executors. onCreate installs its own OnViewChangedNotifier around
 * super.onCreate, and the later setContentView call fires onViewChanged, which binds the fields
 * and calls onAuthStarted. Network fetches and media loaders run on BackgroundExecutor, while
 * loadWhenReady is posted to the UI thread so the WebView is driven from there.
 */
package com.cyvenex.hoho.ui.activity.k12;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.fragment.msgdetail.ImageMessageDetailFragment;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;

import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.message.Protocol;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BoardTeachingPlanActivity_
    extends BoardTeachingPlanActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap makes the listener registration in init_ go to this activity's
        // annotationHelper; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so the views are bound and onAuthStarted runs
        // at the end of onCreate.
        setContentView(R.layout.activity_board_teaching_plan);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * Each setContentView variant notifies after the layout is set, so every call binds the fields
     * again and runs onAuthStarted again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.annotationHelper.notifyViewChanged(this);
    }

    public static BoardTeachingPlanActivity_.IntentBuilder intentBuilder(Context context) {
        return new BoardTeachingPlanActivity_.IntentBuilder(context);
    }

    /**
     * The found views are cast without checks. The back listener is attached only if tv_back
     * exists in the layout.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        senderText = ((TextView) hasViews.findViewById(R.id.tv_senders));
        webView = ((BBWebCore) hasViews.findViewById(R.id.web_view));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        {
            View view = hasViews.findViewById(R.id.tv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BoardTeachingPlanActivity_.this.goBack();
                    }

                });
            }
        }
        // Called last, so senderText, webView and progressBar are already bound when it uses them.
        onAuthStarted();
    }

    /**
     * Each extra is copied only when its key is present, so a missing key leaves its field
     * unchanged. The keys must match those written by IntentBuilder exactly, including "nickame".
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("currentFigureId")) {
                currentFigureId = extras_.getString("currentFigureId");
            }
            if (extras_.containsKey("nickame")) {
                nickname = extras_.getString("nickame");
            }
            if (extras_.containsKey("topicId")) {
                topicId = extras_.getString("topicId");
            }
        }
    }

    /**
     * Reading the extras again keeps the fields in step with a replacement intent; the views are
     * not bound again.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    void loadWhenReady() {
        // Posted to the main thread with no delay, because it calls webView.loadUrl and is reached
        // from background callbacks.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BoardTeachingPlanActivity_.super.loadWhenReady();
            }

        }
        , 0L);
    }

    @Override
    void loadImages(final Map<Integer, ImageMessageDetailFragment.ImageBean> images) {
        // Runs the loader off the main thread. Any Throwable is passed to the default uncaught
        // exception handler instead of being swallowed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BoardTeachingPlanActivity_.super.loadImages(images);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadAudios(final Map<Integer, Protocol.Audio> audios) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BoardTeachingPlanActivity_.super.loadAudios(audios);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void fetchTopic(final String topicId) {
        // Only the issuing of the request moves to a background task; the thread its callbacks run
        // on is up to SyncApi.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BoardTeachingPlanActivity_.super.fetchTopic(topicId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void fetchTopicOrder(final TopicDTO topicDto, final boolean editable) {
        // Also runs in the background, so the payload is built off the main thread; only
        // loadWhenReady returns to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BoardTeachingPlanActivity_.super.fetchTopicOrder(topicDto, editable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent, with typed setters for the three extras that injectExtras reads.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, BoardTeachingPlanActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment first, then a platform fragment, then an Activity context
            // to start the activity for a result. A plain Context can only start it without a
            // request code, so no result comes back.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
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

        public BoardTeachingPlanActivity_.IntentBuilder setCurrentFigureId(String currentFigureId) {
            return super.extra("currentFigureId", currentFigureId);
        }

        public BoardTeachingPlanActivity_.IntentBuilder setNickname(String nickname) {
            return super.extra("nickame", nickname);
        }

        public BoardTeachingPlanActivity_.IntentBuilder setTopicId(String topicId) {
            return super.extra("topicId", topicId);
        }

    }

}
