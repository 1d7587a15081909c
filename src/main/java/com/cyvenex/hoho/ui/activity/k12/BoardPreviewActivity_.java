/*
 * Fills in the activity's fields and starts it: it copies the intent extras and the views into the
 * parent's fields, attaches the click handlers, and then calls onAuthStarted. In onCreate the
 * extras are read before super.onCreate. setContentView then triggers onViewChanged, so content
 * loading begins during onCreate. showVoiceDetail is overridden to run through UiThreadExecutor
 * and saveToLocal to run through BackgroundExecutor. IntentBuilder_ stores the extras under the
 * same keys that injectExtras_ reads.
 */
package com.cyvenex.hoho.ui.activity.k12;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.CircularProgressBar;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BoardPreviewActivity_ extends BoardPreviewActivity implements HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered while init_ runs, including this activity.
     */
    private final OnViewChangedNotifier lifecycleHelper_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier so the registration in init_ goes to it, and puts the
        // previous notifier back once super.onCreate returns.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(lifecycleHelper_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
        // Setting the layout notifies lifecycleHelper_, which calls onViewChanged; that binds the
        // views and calls onAuthStarted.
        setContentView(R.layout.activity_board_preview);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * All three setContentView overloads notify, so any later content change binds the views again
     * and runs onAuthStarted again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        lifecycleHelper_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        lifecycleHelper_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        lifecycleHelper_.notifyViewChanged(((HasViews) this));
    }

    public static BoardPreviewActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new BoardPreviewActivity_.IntentBuilder_(context);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The extras are read again from the new intent, but nothing reloads the content.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null; the click listeners below are attached only when
        // their view exists.
        topBar = hasViews.findViewById(R.id.top_bar);
        imageContainer = ((RelativeLayout) hasViews.findViewById(R.id.rl_image));
        imagePager = ((ViewPager) hasViews.findViewById(R.id.vp_image));
        videoContainer = ((RelativeLayout) hasViews.findViewById(R.id.rl_video));
        videoPlayer = ((VideoView) hasViews.findViewById(R.id.video_player));
        progressBar = ((CircularProgressBar) hasViews.findViewById(R.id.pb_bar));
        beginTimeText = ((TextView) hasViews.findViewById(R.id.tv_begin));
        progressSeekBar = ((SeekBar) hasViews.findViewById(R.id.sb_progress));
        endTimeText = ((TextView) hasViews.findViewById(R.id.tv_end));
        bottomBar = ((LinearLayout) hasViews.findViewById(R.id.ll_bottom));
        topBarContainer = ((RelativeLayout) hasViews.findViewById(R.id.rl_top_bar));
        fileContainer = ((RelativeLayout) hasViews.findViewById(R.id.rl_file));
        logContainer = hasViews.findViewById(R.id.log);
        logText = ((TextView) hasViews.findViewById(R.id.tv_log));
        voiceContainer = ((RelativeLayout) hasViews.findViewById(R.id.rl_voice));
        // Both back views lead to the same handler.
        View view_back = hasViews.findViewById(R.id.tv_back);
        View view_back2 = hasViews.findViewById(R.id.back);
        View view_fl_video_player = hasViews.findViewById(R.id.fl_video_player);
        View view_iv_share = hasViews.findViewById(R.id.iv_share);
        View view_iv_reply = hasViews.findViewById(R.id.iv_reply);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBackClick();
                }

            });
        }
        if (view_back2!= null) {
            view_back2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBackClick();
                }

            });
        }
        if (view_fl_video_player!= null) {
            view_fl_video_player.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    toggleVideoControls();
                }

            });
        }
        if (view_iv_share!= null) {
            view_iv_share.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showShareMenu();
                }

            });
        }
        if (view_iv_reply!= null) {
            view_iv_reply.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showReplyMenu();
                }

            });
        }
        // Called last, so every view field and extra is in place before content loading starts.
        onAuthStarted();
    }

    /**
     * A field is overwritten only when its key is present; otherwise it keeps its current value,
     * such as centralized staying false.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("path")) {
                filePath = extras_.getString("path");
            }
            if (extras_.containsKey("boardDeviceId")) {
                boardDeviceId = extras_.getString("boardDeviceId");
            }
            if (extras_.containsKey("type")) {
                tabType = extras_.getString("type");
            }
            if (extras_.containsKey("isCentralized")) {
                centralized = extras_.getBoolean("isCentralized");
            }
            if (extras_.containsKey("pathList")) {
                pathList = extras_.getString("pathList");
            }
        }
    }

    @Override
    void showVoiceDetail(final String targetPath) {
        // Posted through UiThreadExecutor with an empty id and no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BoardPreviewActivity_.super.showVoiceDetail(targetPath);
            }

        }, 0L);
    }

    @Override
    void saveToLocal() {
        // Any Throwable from the save is passed to the default uncaught-exception handler instead
        // of being lost on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BoardPreviewActivity_.super.saveToLocal();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<BoardPreviewActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BoardPreviewActivity_.class);
        }

        /**
         * Starts from a support fragment if one is set, otherwise from a platform fragment,
         * otherwise from an Activity context; any other context starts the activity without a
         * result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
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

        /**
         * The key here, like each setter's key below, matches the one read in injectExtras_.
         */
        public BoardPreviewActivity_.IntentBuilder_ setPath(String path) {
            return super.extra("path", path);
        }

        public BoardPreviewActivity_.IntentBuilder_ setBoardDeviceId(String boardDeviceId) {
            return super.extra("boardDeviceId", boardDeviceId);
        }

        public BoardPreviewActivity_.IntentBuilder_ setType(String type) {
            return super.extra("type", type);
        }

        public BoardPreviewActivity_.IntentBuilder_ setCentralized(boolean centralized) {
            return super.extra("isCentralized", centralized);
        }

        public BoardPreviewActivity_.IntentBuilder_ setPathList(String pathList) {
            return super.extra("pathList", pathList);
        }

    }

}
