/*
 * Binds the video preview activity to its layout and intent. onCreate reads itemFileId, fileSize
 * and type from the extras before the base onCreate, then sets the layout, whose view-changed
 * notification binds the player views, hooks taps on the player frame to toggleControls and calls
 * onAuthStarted. playVideo is moved onto the main thread so the download success callback can call
 * it. The intent builder writes the same extra keys that readExtras reads, and also offers them
 * under alias method names.
 */
package com.cyvenex.hoho.ui.activity.topic;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.CircularProgressBar;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicItemPreviewActivity_ extends TopicItemPreviewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: onCreate makes it current so init_ registers this activity on it, and
     * each setContentView call fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TopicItemPreviewActivity_()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Swaps in this activity's notifier for init_ and the base onCreate, then restores the
        // previous one, so registrations made during them attach here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, which binds the views and starts playback or the download.
        setContentView(R.layout.activity_topic_item_preview);
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TopicItemPreviewIntentBuilder intentBuilder(Context context)
    {
        return new TopicItemPreviewIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        videoLayout = (RelativeLayout)hasViews.findViewById(R.id.rl_video);
        videoView = (VideoView)hasViews.findViewById(R.id.video_player);
        progressBar = (CircularProgressBar)hasViews.findViewById(R.id.pb_bar);
        beginTime = (TextView)hasViews.findViewById(R.id.tv_begin);
        seekBar = (SeekBar)hasViews.findViewById(R.id.sb_progress);
        endTime = (TextView)hasViews.findViewById(R.id.tv_end);
        bottomBar = (LinearLayout)hasViews.findViewById(R.id.ll_bottom);
        topBar = (RelativeLayout)hasViews.findViewById(R.id.rl_top_bar);
        // The tap target is looked up on its own and wired only when the layout has it; without it
        // taps never reach toggleControls.
        View _id_fl_video_player = hasViews.findViewById(R.id.fl_video_player);
        if (_id_fl_video_player != null)
            _id_fl_video_player.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    toggleControls();
                }

            });
        // Runs after every view above is bound, since onAuthStarted and loadVideo use the video
        // view, progress bar and labels.
        onAuthStarted();
    }

    /**
     * Copies only present keys; a missing fileSize leaves the int at 0 and a missing type leaves
     * it null, so nothing loads.
     */
    private void readExtras()
    {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null)
        {
            if (extras_.containsKey("itemFileId"))
                itemFileId = extras_.getString("itemFileId");
            if (extras_.containsKey("fileSize"))
                fileSize = extras_.getInt("fileSize");
            if (extras_.containsKey("type"))
                type = extras_.getString("type");
        }
    }

    @Override
    public void setIntent(Intent newIntent)
    {
        // Re-reads extras on a new intent, but onAuthStarted is not run again, so the video
        // already shown does not change.
        super.setIntent(newIntent);
        readExtras();
    }

    @Override
    void playVideo(final String videoPath)
    {
        // Queues the base playVideo on the main thread, because it touches views and can be
        // reached from the download success callback.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                TopicItemPreviewActivity_.super.playVideo(videoPath);
            }

        }, 0L);
    }

    // Factory names callers use.

    public static TopicItemPreviewIntentBuilder intent(Context context) { return intentBuilder(context); }


    public static class TopicItemPreviewIntentBuilder extends ActivityIntentBuilder<TopicItemPreviewIntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            // Starts through a support fragment, then a platform fragment, then an Activity
            // context with the request code; any other context gets a plain start without a
            // result. This builder's only constructor sets neither fragment.
            if (supportFragment_ != null)
                supportFragment_.startActivityForResult(intent, requestCode);
            else
            if (fragment_ != null)
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            else
            if (context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            return new PostActivityStarter(context);
        }

        public TopicItemPreviewIntentBuilder itemFileId(String itemFileId)
        {
            return super.extra("itemFileId", itemFileId);
        }

        public TopicItemPreviewIntentBuilder fileSize(int fileSize)
        {
            // Stored as an int extra and read back with getInt.
            return super.extra("fileSize", fileSize);
        }

        public TopicItemPreviewIntentBuilder type(String type)
        {
            return super.extra("type", type);
        }

        public TopicItemPreviewIntentBuilder(Context context)
        {
            super(context, TopicItemPreviewActivity_.class);
        }

        // Names callers use for the extras above.
        public TopicItemPreviewIntentBuilder url(String itemFileId) { return itemFileId(itemFileId); }
        /**
         * size and itemType write the fileSize and type extras; the url alias above writes the
         * itemFileId extra, not a url key.
         */
        public TopicItemPreviewIntentBuilder size(int fileSize) { return fileSize(fileSize); }
        public TopicItemPreviewIntentBuilder itemType(String type) { return type(type); }
    }

}
