/*
 * Binds views, click routing and two intent extras for VideoWithRecommendActivity, and decides
 * which thread each of several parent methods runs on. onCreate swaps in its notifier, registers
 * itself and reads the extras before super.onCreate, then sets the layout. The setContentView
 * overrides notify the helper, whose onViewChanged call finds the views, attaches listeners and
 * then calls onAuthStarted. playVideo, showRecommendList and appendMessage are posted to the UI
 * thread, while loadRecommendList, the favorite calls, reportMessageRead and uploadFeedsHistory2
 * run on a background executor. VideoWithRecommendIntentBuilder writes the extras under the keys
 * readExtras expects.
 */
package com.cyvenex.hoho.ui.activity.video;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.HorizontalListView;
import com.cyvenex.hoho.video.videoplayer.model.VideoModel;
import com.cyvenex.hoho.video.videoplayer.video.ListGSYVideoPlayer;

import hoho.appserv.common.service.facade.model.FeedsDTO;

import java.util.List;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoWithRecommendActivity_
        extends VideoWithRecommendActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Receives this activity as its listener during onCreate and is notified on every
     * setContentView call.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With helper installed as the current notifier, the registration in injectAndLoad lands
        // in helper; restoring previousNotifier afterwards makes the earlier notifier current
        // again.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
        injectAndLoad(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the extras are read, so videoModel and currentFigureId are available when
        // onViewChanged ends in onAuthStarted.
        setContentView(R.layout.activity_video_with_recommend);
    }

    private void injectAndLoad(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying here runs onViewChanged, so views bind as soon as any layout is set.
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view,
                               ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    /**
     * intentBuilder and createIntentBuilder are alternate names that return the same kind of new
     * builder as intent.
     */
    public static VideoWithRecommendIntentBuilder intentBuilder(Context context) {
        return intent(context);
    }

    public static VideoWithRecommendIntentBuilder createIntentBuilder(Context context) {
        return intent(context);
    }

    public static VideoWithRecommendIntentBuilder intent(Context context) {
        return new VideoWithRecommendIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up in the layout just set, and a missing id leaves the field null.
        // tvSubtitle holds the view with id tv_video_title, and titleView holds the one with id
        // tv_summary.
        videoPlayer = ((ListGSYVideoPlayer)hasViews.findViewById(R.id.detail_player));
        tvSubtitle = ((TextView)hasViews.findViewById(R.id.tv_video_title));
        titleView = ((TextView)hasViews.findViewById(R.id.tv_summary));
        anchorLayout = ((RelativeLayout)hasViews.findViewById(R.id.activity_detail_player));
        headerLayout = ((RelativeLayout)hasViews.findViewById(R.id.rl_bottom_bar));
        likeEmptyLayout = ((LinearLayout)hasViews.findViewById(R.id.no_praise));
        likeGridView = ((HorizontalListView)hasViews.findViewById(R.id.hlv_reply));
        commentLayout = ((LinearLayout)hasViews.findViewById(R.id.ll_reply_list));
        bottomContainer = ((RelativeLayout)hasViews.findViewById(R.id.rl_action_bar));
        emptyRecommendView = ((TextView)hasViews.findViewById(R.id.no_video_recommend));
        recommendRecyclerView = ((RecyclerView)hasViews.findViewById(R.id.rv_world_list));
        // These four views serve only as click targets, so they stay local.
        View view_iv_back = (hasViews.findViewById(R.id.ll_back_layout));
        View view_iv_forward = (hasViews.findViewById(R.id.iv_video_forward));
        View view_fullscreen = (hasViews.findViewById(R.id.fullscreen));
        View view_screenshot = (hasViews.findViewById(R.id.screenshot));
        // The back, forward, fullscreen, header and screenshot views all pass the clicked view to
        // one onToolbarClick handler. Each is null-checked because findViewById returns null for
        // an id absent from the layout.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    VideoWithRecommendActivity_.this.onToolbarClick(view);
                }

            }
            );
        }
        if (view_iv_forward!= null) {
            view_iv_forward.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    VideoWithRecommendActivity_.this.onToolbarClick(view);
                }

            }
            );
        }
        if (view_fullscreen!= null) {
            view_fullscreen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    VideoWithRecommendActivity_.this.onToolbarClick(view);
                }

            }
            );
        }
        // headerLayout is both kept in a field and used as a click target.
        if (headerLayout!= null) {
            headerLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    VideoWithRecommendActivity_.this.onToolbarClick(view);
                }

            }
            );
        }
        if (view_screenshot!= null) {
            view_screenshot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    VideoWithRecommendActivity_.this.onToolbarClick(view);
                }

            }
            );
        }
        // Tapping the comment list calls showPopupIfNeeded, with no view argument.
        if (commentLayout!= null) {
            commentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    VideoWithRecommendActivity_.this.showPopupIfNeeded();
                }

            }
            );
        }
        // Runs last, after every field above has been assigned.
        onAuthStarted();
    }

    /**
     * Absent keys leave the fields untouched, and a null Bundle skips both.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The keys must match the ones setVideoModel and setCurrentFigureId write in the
            // builder.
            if (extras_.containsKey("videoModel")) {
                videoModel = ((VideoModel) extras_.getSerializable("videoModel"));
            }
            if (extras_.containsKey("currentFigureId")) {
                currentFigureId = extras_.getString("currentFigureId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras when a new intent replaces the current one, overwriting only the
        // keys present in it.
        super.setIntent(newIntent);
        readExtras();
    }

    @Override
    void playVideo() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoWithRecommendActivity_.super.playVideo();
            }
        }
                , 0);
    }

    @Override
    void showRecommendList(final List<FeedsDTO> feedsList) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoWithRecommendActivity_.super.showRecommendList(feedsList);
            }
        }
                , 0);
    }

    @Override
    void appendMessage(final MessageObj chatMessage) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VideoWithRecommendActivity_.super.appendMessage(chatMessage);
            }
        }
                , 0);
    }

    @Override
    void loadRecommendList() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    VideoWithRecommendActivity_.super.loadRecommendList();
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught exception handler instead of
                    // being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void addFavorite(final String messageId) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    VideoWithRecommendActivity_.super.addFavorite(messageId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void removeFavorite(final String messageId) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    VideoWithRecommendActivity_.super.removeFavorite(messageId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void reportMessageRead(final String messageId) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    VideoWithRecommendActivity_.super.reportMessageRead(messageId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void uploadFeedsHistory2(final String messageId, final String feedsId) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    VideoWithRecommendActivity_.super.uploadFeedsHistory2(messageId, feedsId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds the start intent from a Context; the extras set through the setters below are read
     * back by readExtras.
     */
    public static class VideoWithRecommendIntentBuilder
            extends org.androidannotations.api.builder.ActivityIntentBuilder<VideoWithRecommendIntentBuilder> {

        private Fragment nativeFragment;
        private android.support.v4.app.Fragment supportFragment;

        public VideoWithRecommendIntentBuilder(Context context) {
            super(context, VideoWithRecommendActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (nativeFragment!= null) {
                    nativeFragment.startActivityForResult(intent, requestCode, lastOptions);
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

        public VideoWithRecommendIntentBuilder setVideoModel(VideoModel videoModel) {
            // The key must match the one readExtras reads.
            return super.extra("videoModel", videoModel);
        }

        /**
         * Stored as a String extra under the key currentFigureId.
         */
        public VideoWithRecommendIntentBuilder setCurrentFigureId(String currentFigureId) {
            return super.extra("currentFigureId", currentFigureId);
        }

        // Names the callers use for the setters above.
        public VideoWithRecommendIntentBuilder videoModel(VideoModel videoModel) {
            return setVideoModel(videoModel);
        }

        /**
         * Another alias for setVideoModel.
         */
        public VideoWithRecommendIntentBuilder model(VideoModel videoModel) {
            return setVideoModel(videoModel);
        }

        /**
         * Alias for setCurrentFigureId.
         */
        public VideoWithRecommendIntentBuilder currentFigureId(String currentFigureId) {
            return setCurrentFigureId(currentFigureId);
        }

    }

}
