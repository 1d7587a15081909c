/*
 * Extends VideoMessagePlayActivity to wire up its views, read its launch extras and choose the
 * thread for several of its methods. onCreate swaps in this instance's notifier and registers the
 * activity on it. It copies the "message" and "currentFigureId" extras into fields, runs the
 * parent's onCreate, puts the old notifier back and inflates the layout. Setting the content fires
 * onViewChanged, which looks up the views, binds click handlers and ends with setupContent.
 * Playback and popup methods are re-run through UiThreadExecutor, favorite and save methods
 * through BackgroundExecutor, and IntentBuilder writes the same extra keys that onCreate reads.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.CircularProgressBar;
import com.cyvenex.hoho.ui.view.HorizontalListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoMessagePlayActivity_ extends VideoMessagePlayActivity implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered while onCreate runs; calling notifyViewChanged on it is what
     * triggers onViewChanged once a content view exists.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps a static, shared slot, so the registration inside restoreState
        // lands on this instance's own notifier.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        // Extras are read before the parent's onCreate, so message and conversationId are already
        // set when it runs; the view fields are still null at that point.
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back, so the static slot is left as it was before this
        // onCreate.
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Comes after super.onCreate, so views are bound and setupContent runs only once the
        // parent has finished creating.
        setContentView(R.layout.activity_video_message_play_activity);
    }


    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        loadIntentExtras();
    }



    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after super.setContentView, so findViewById in onViewChanged sees the new
        // views; all three overloads do this, so any way of setting content binds the fields.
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

    public static VideoMessagePlayActivity_.IntentBuilder intentBuilder(Context context) {
        return new VideoMessagePlayActivity_.IntentBuilder(context);
    }



    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to a fixed widget type; an id that is missing from the layout gives
        // null, which only the click-bound views below check for.
        this.videoView = ((VideoView) hasViews.findViewById(R.id.video_player));
        this.pauseOverlay = ((RelativeLayout) hasViews.findViewById(R.id.rl_top_bar));
        this.menuAnchor = ((RelativeLayout) hasViews.findViewById(R.id.rl_root));
        this.titleText = ((TextView) hasViews.findViewById(R.id.tv_back));
        this.nicknameText = ((TextView) hasViews.findViewById(R.id.tv_senders));
        this.positionText = ((TextView) hasViews.findViewById(R.id.tv_begin));
        this.durationText = ((TextView) hasViews.findViewById(R.id.tv_end));
        this.rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_action_bar));
        this.controlsLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_bottom));
        this.coverImage = ((ImageView) hasViews.findViewById(R.id.iv_add_reply));
        this.actionListView = ((HorizontalListView) hasViews.findViewById(R.id.hlv_reply));
        this.actionContainer = ((RelativeLayout) hasViews.findViewById(R.id.rl_reply_parent));
        this.loadingProgress = ((CircularProgressBar) hasViews.findViewById(R.id.pb_bar));
        this.seekBar = ((SeekBar) hasViews.findViewById(R.id.sb_progress));
        // Kept as a local, not a field, because it is needed only to attach the tap handler.
        View view_backgroundClick = hasViews.findViewById(R.id.fl_video_player);
        if (titleText != null) {
            titleText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    VideoMessagePlayActivity_.this.onBackClicked(view);
                }

            }
            );
        }
        // coverImage and actionListView both lead to onMoreClicked, so either one opens the same
        // action.
        if (coverImage != null) {
            coverImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    VideoMessagePlayActivity_.this.onMoreClicked(view);
                }

            }
            );
        }
        if (actionListView != null) {
            actionListView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    VideoMessagePlayActivity_.this.onMoreClicked(view);
                }

            }
            );
        }
        if (view_backgroundClick != null) {
            view_backgroundClick.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    VideoMessagePlayActivity_.this.onVideoTapped(view);
                }

            }
            );
        }
        // Runs last, after every field and listener is in place.
        setupContent();
    }

    private void loadIntentExtras() {
        // With no extras at all, or with a key absent, the matching field keeps its previous
        // value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("message")) {
                // The value under "message" must be a MessageObj, or the cast throws
                // ClassCastException.
                this.message = ((MessageObj) extras_.getSerializable("message"));
            }
            if (extras_.containsKey("currentFigureId")) {
                // The "currentFigureId" extra is stored in conversationId; both currentFigureId
                // and figureId on the builder write this key.
                this.conversationId = extras_.getString("currentFigureId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so the fields follow the new intent; it does not rebind views or
        // call setupContent again.
        super.setIntent(newIntent);
        loadIntentExtras();
    }

    @Override
    void playLocalVideo() {
        // Delay 0 with an empty id: the parent's body is run through the main-thread executor, so
        // callers may invoke this from any thread.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                VideoMessagePlayActivity_.super.playLocalVideo();
            }

        }
        , 0);
    }

    @Override
    void refreshActionItems() {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                VideoMessagePlayActivity_.super.refreshActionItems();
            }

        }
        , 0);
    }

    @Override
    void showReplyPopup(final MessageObj message) {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                VideoMessagePlayActivity_.super.showReplyPopup(message);
            }

        }
        , 0);
    }

    @Override
    void addToFavorite(final MessageObj messageObj) {
        // Runs the parent's body on BackgroundExecutor; the empty id and serial and the 0 delay
        // add no grouping or wait.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    VideoMessagePlayActivity_.super.addToFavorite(messageObj);
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler instead of
                    // being lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void removeFromFavorite(final MessageObj messageObj) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    VideoMessagePlayActivity_.super.removeFromFavorite(messageObj);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void saveVideo(final String videoPath, final String videoOutputPath) {
        // Both paths are captured as final so the task can use them after this method returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    VideoMessagePlayActivity_.super.saveVideo(videoPath, videoOutputPath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch Intent for VideoMessagePlayActivity_; its extra keys must match those read
     * in loadIntentExtras.
     */
    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<VideoMessagePlayActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, VideoMessagePlayActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an Activity
            // context, so the result goes to whichever launcher is set.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context can't receive results, so requestCode is dropped
                        // and a plain start is used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public VideoMessagePlayActivity_.IntentBuilder message(MessageObj message) {
            return super.extra("message", message);
        }

        public VideoMessagePlayActivity_.IntentBuilder currentFigureId(String currentFigureId) {
            // The key stays "currentFigureId" even though the activity stores it as
            // conversationId.
            return super.extra("currentFigureId", currentFigureId);
        }

        // Names the callers use for the setters above.
        public VideoMessagePlayActivity_.IntentBuilder messageObj(MessageObj message) {
            return message(message);
        }

        public VideoMessagePlayActivity_.IntentBuilder figureId(String currentFigureId) {
            return currentFigureId(currentFigureId);
        }


    }

}
