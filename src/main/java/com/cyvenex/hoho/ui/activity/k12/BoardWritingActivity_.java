/*
 * Subclass that wires BoardWritingActivity into the activity lifecycle and supplies its launch
 * builder. onCreate installs a local view notifier, registers this activity as a listener and
 * loads the intent extras before super.onCreate. It then sets the layout, and the notifier calls
 * onViewChanged, which binds the three views and runs onAuthStarted. Incoming replies from
 * handleMessage are moved onto the UI thread before the parent applies them. BoardWritingBuilder
 * writes the same extra keys that loadExtras reads.
 */
package com.cyvenex.hoho.ui.activity.k12;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessage;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessageType;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BoardWritingActivity_
    extends BoardWritingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while onCreate runs and fires them whenever a content view is
     * set.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes viewNotifier the current global notifier so the registration in initFromBundle
        // lands on it; the previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate fires onViewChanged, so deviceId and
        // isCentralized are already loaded when onAuthStarted sends its first request.
        setContentView(R.layout.activity_board_writing);
    }

    /**
     * savedInstanceState is not read; all state comes from the intent extras.
     */
    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    /**
     * Each setContentView overload notifies the listeners, so any new layout rebinds the views and
     * runs onAuthStarted again, which sends a new date request.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * Entry point for callers: returns a builder that targets this class.
     */
    public static BoardWritingBuilder intentBuilder(Context context) {
        return new BoardWritingBuilder(context);
    }

    /**
     * Looks up the views by id first, then calls onAuthStarted, which needs all three to be
     * non-null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        rvDate = ((RecyclerView) hasViews.findViewById(R.id.rv_date));
        rvFile = ((RecyclerView) hasViews.findViewById(R.id.rv_file));
        onAuthStarted();
    }

    /**
     * A missing key leaves its field unchanged, so the defaults are deviceId null and
     * isCentralized false.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("boardDeviceId")) {
                deviceId = extras_.getString("boardDeviceId");
            }
            if (extras_.containsKey("isCentralized")) {
                isCentralized = extras_.getBoolean("isCentralized");
            }
        }
    }

    /**
     * A replacement intent reloads the extras but does not rerun onAuthStarted, so the controllers
     * already obtained stay as they are.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        loadExtras();
    }

    @Override
    void handleMessage(final WebRtcMessageType messageType, final WebRtcMessage rtcMessage) {
        // Hands the parent's list changes and notifyDataSetChanged calls to the UI thread
        // executor, with an empty id and no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BoardWritingActivity_.super.handleMessage(messageType, rtcMessage);
            }

        }
        , 0L);
    }

    /**
     * Collects extras under the keys that loadExtras reads and starts this activity.
     */
    public static class BoardWritingBuilder
        extends ActivityIntentBuilder<BoardWritingBuilder>
    {

        /**
         * Launch order in startForResult is the support fragment, then the platform fragment, then
         * the context.
         */
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public BoardWritingBuilder(Context context) {
            super(context, BoardWritingActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // Only an Activity context can receive a result; any other context starts the
                    // activity without one.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public BoardWritingBuilder setDeviceId(String deviceId) {
            // Stored under "boardDeviceId", the key loadExtras reads into deviceId.
            return super.extra("boardDeviceId", deviceId);
        }

        public BoardWritingBuilder setCentralized(boolean isCentralized) {
            return super.extra("isCentralized", isCentralized);
        }

    }

}
