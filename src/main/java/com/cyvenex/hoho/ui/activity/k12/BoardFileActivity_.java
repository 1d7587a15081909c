/*
 * Wires up BoardFileActivity through AndroidAnnotations. It reads intent extras before the base
 * onCreate, binds views when setContentView fires its notifier, attaches the tab click handlers,
 * and then calls onAuthStarted. It also moves refreshList onto the UI thread. The nested
 * IntentBuilder writes the extras under the same keys that readExtras reads.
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
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BoardFileActivity_ extends BoardFileActivity
    implements org.androidannotations.api.view.HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that setContentView uses to trigger onViewChanged.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is installed while init registers the listener, so the
        // registration attaches to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        // Runs before super.onCreate, so the extras are already in the fields.
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call leads to notifyViewChanged, then onViewChanged, then onAuthStarted. That chain
        // is why boardDeviceId and the flags must be read beforehand.
        setContentView(R.layout.activity_board_file);
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload re-notifies, so rebinding views also runs onAuthStarted
        // again.
        notifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public static BoardFileActivity_.IntentBuilder intent(Context context) {
        return new BoardFileActivity_.IntentBuilder(context);
    }

    /**
     * findViewById returns null when the layout lacks an id. Click listeners are only attached to
     * tabs that exist, but onAuthStarted uses topView, recyclerView and typeLayout without checks.
     */
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        fileTab = ((TextView) hasViews.findViewById(R.id.tv_file));
        imageTab = ((TextView) hasViews.findViewById(R.id.tv_image));
        videoTab = ((TextView) hasViews.findViewById(R.id.tv_video));
        voiceTab = ((TextView) hasViews.findViewById(R.id.tv_voice));
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.rv_view));
        typeLayout = hasViews.findViewById(R.id.ll_type);
        if (fileTab!= null) {
            fileTab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BoardFileActivity_.this.onTabClick(view);
                }

            }
            );
        }
        if (imageTab!= null) {
            imageTab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BoardFileActivity_.this.onTabClick(view);
                }

            }
            );
        }
        if (videoTab!= null) {
            videoTab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BoardFileActivity_.this.onTabClick(view);
                }

            }
            );
        }
        if (voiceTab!= null) {
            voiceTab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BoardFileActivity_.this.onTabClick(view);
                }

            }
            );
        }
        // Called last, so every view field is assigned before the request is sent.
        onAuthStarted();
    }

    /**
     * A missing key leaves its field at its current value: null for the id, false for the flags on
     * first read.
     */
    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("boardDeviceId")) {
                boardDeviceId = extras_.getString("boardDeviceId");
            }
            if (extras_.containsKey("isCentralized")) {
                isCentralized = extras_.getBoolean("isCentralized");
            }
            if (extras_.containsKey("isLog")) {
                isLog = extras_.getBoolean("isLog");
            }
        }
    }

    /**
     * A new intent updates the fields, but it does not resend the request or rebind the views.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    // Runs the list refresh on the UI thread
    @Override
    void refreshList() {
        // The task calls the base implementation, so notifyDataSetChanged runs on the UI thread
        // whatever thread refreshList is called from.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BoardFileActivity_.super.refreshList();
            }

        }
        , 0L);
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<BoardFileActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, BoardFileActivity_.class);
        }

        /**
         * Launches through the support fragment first, then the framework fragment, then the
         * activity. A plain non-activity context falls back to startActivity, which delivers no
         * result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        /**
         * The keys here must stay identical to those checked in readExtras, or the values are
         * silently ignored.
         */
        public BoardFileActivity_.IntentBuilder boardDeviceId(String boardDeviceId) {
            return super.extra("boardDeviceId", boardDeviceId);
        }

        public BoardFileActivity_.IntentBuilder isCentralized(boolean isCentralized) {
            return super.extra("isCentralized", isCentralized);
        }

        public BoardFileActivity_.IntentBuilder isLog(boolean isLog) {
            return super.extra("isLog", isLog);
        }

    }

}
