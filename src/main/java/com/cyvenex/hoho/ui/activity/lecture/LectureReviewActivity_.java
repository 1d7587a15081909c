/*
 * Wires the lecture replay screen to its layout, extras and threads. onCreate reads the continuity
 * and sender name extras before the base onCreate, then sets the layout. The resulting change
 * notification binds the sender, progress, content and empty views, hooks the back button and
 * calls setupViews. loadContent is moved onto a background executor and showContent back onto the
 * UI thread, so the request is started off the UI thread while the database writes in showContent
 * run on it. The nested IntentBuilder writes the two extras and launches the screen.
 */
package com.cyvenex.hoho.ui.activity.lecture;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvenex.hoho.R;

import hoho.appserv.common.service.facade.model.ContinuityContentDTO;
import hoho.appserv.common.service.facade.model.ContinuityDTO;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LectureReviewActivity_
    extends LectureReviewActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This screen's notifier is installed while init_ and the base onCreate run, so view
        // listener registration is scoped to it; the old notifier is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which calls setupViews; the extras loaded in
        // init_ must be in place before this line.
        setContentView(R.layout.activity_lecture_review);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * A static helper to build the intent in order to start the activity.
     */
    public static LectureReviewActivity_.IntentBuilder intentBuilder(Context context) {
        return new LectureReviewActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        sendersView = (TextView) hasViews.findViewById(R.id.tv_senders);
        progressBar = (ProgressBar) hasViews.findViewById(R.id.pb_bar);
        contentLayout = (FrameLayout) hasViews.findViewById(R.id.fl_layout);
        emptyView = (TextView) hasViews.findViewById(R.id.tv_empty);
        View view_tv_back = hasViews.findViewById(R.id.tv_back);
        if (view_tv_back!= null) {
            view_tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackClicked();
                }

            });
        }
        // Called after every view lookup, since setupViews writes to sendersView and the later
        // callbacks use progressBar and emptyView.
        setupViews();
    }

    private void loadExtras() {
        // Missing keys leave the fields as they were; setupViews needs the continuityDTO extra,
        // while senderName only fills the header text.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("continuityDTO")) {
                continuity = ((ContinuityDTO) extras_.getSerializable("continuityDTO"));
            }
            if (extras_.containsKey("senderName")) {
                senderName = extras_.getString("senderName");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes the fields only; content is not reloaded here.
        loadExtras();
    }

    @Override
    void showContent(final ContinuityContentDTO result) {
        // showContent updates views and commits a fragment, so the call is queued on the UI thread
        // with zero delay, whichever thread the network callback arrives on.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureReviewActivity_.super.showContent(result);
            }

        }
                , 0);
    }

    @Override
    void loadContent() {
        // The base loadContent runs as a background task with no id, no delay and no serial queue,
        // so it is not ordered behind other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LectureReviewActivity_.super.loadContent();
                } catch (Throwable e) {
                    // Anything thrown while starting the request is passed to the default uncaught
                    // exception handler, as if it had been thrown on that thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder< LectureReviewActivity_.IntentBuilder > {

        private android.support.v4.app.Fragment supportFragment_;
        private Fragment fragment_;

        public IntentBuilder(Context context) {
            super(context, LectureReviewActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment, then a framework fragment, then an activity context, so
            // the result returns to whichever of these is set.
            if (supportFragment_ != null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain context gets no result, so requestCode is ignored on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Key must match what loadExtras looks for; setupViews dereferences the continuity read
         * under it.
         */
        public LectureReviewActivity_.IntentBuilder setContinuityDTO(ContinuityDTO continuityDTO) {
            return super.extra("continuityDTO", continuityDTO);
        }

        public LectureReviewActivity_.IntentBuilder setSenderName(String senderName) {
            return super.extra("senderName", senderName);
        }

        // Names callers use for the extras above.
        public LectureReviewActivity_.IntentBuilder continuity(ContinuityDTO continuityDTO) { return setContinuityDTO(continuityDTO); }
        /**
         * title stores the senderName extra that setupViews shows in sendersView, and continuity
         * is a second name for setContinuityDTO.
         */
        public LectureReviewActivity_.IntentBuilder title(String senderName) { return setSenderName(senderName); }
    }

}
