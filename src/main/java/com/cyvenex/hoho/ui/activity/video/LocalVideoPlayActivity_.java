/*
 * Binds views, click handlers and the intent extra for LocalVideoPlayActivity, and moves
 * compressVideo off the calling thread. onCreate installs its own notifier, registers itself and
 * reads the extra, then calls setContentView. Each setContentView override notifies the helper,
 * whose onViewChanged call finds the views, attaches listeners and calls onAuthStarted.
 * LocalVideoPlayIntentBuilder lets callers put the photo model under the key injectExtras reads
 * and start the screen for a result.
 */
package com.cyvenex.hoho.ui.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.PhotoModel;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocalVideoPlayActivity_
        extends LocalVideoPlayActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Collects the view-change listener registered during onCreate and is told each time a layout
     * is set.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With helper swapped in, registerOnViewChangedListener in injectAndLoad adds this
        // activity to helper; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
        injectAndLoad(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the extra is read, so photoModel is set when onViewChanged calls
        // onAuthStarted; without the extra, onAuthStarted gets a null photoModel.
        setContentView(R.layout.activity_local_video_play);
    }

    private void injectAndLoad(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies helper, which runs onViewChanged again and rebinds
        // the views.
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

    public static LocalVideoPlayIntentBuilder intent(Context context) {
        return new LocalVideoPlayIntentBuilder(context);
    }

    public static LocalVideoPlayIntentBuilder intent(Fragment fragment) {
        return new LocalVideoPlayIntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        videoView = ((VideoView)hasViews.findViewById(R.id.videoPlayer));
        bottomBar = ((RelativeLayout)hasViews.findViewById(R.id.bottomBar));
        ensureButton = ((TextView)hasViews.findViewById(R.id.ensure));
        cancelButton = ((TextView)hasViews.findViewById(R.id.cancle));
        playImage = ((ImageView)hasViews.findViewById(R.id.playImg));
        thumbImage = ((ImageView)hasViews.findViewById(R.id.thumbSV));
        // The root layout is needed only as a click target, so it is not kept in a field.
        View view_rootLayout = (hasViews.findViewById(R.id.rootLayout));
        // findViewById returns null for an id not in the layout, so a listener is attached only
        // when its view exists. All three listeners route to the parent's onClick, which branches
        // on the view id.
        if (ensureButton!= null) {
            ensureButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LocalVideoPlayActivity_.this.onClick(view);
                }

            }
            );
        }
        if (cancelButton!= null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LocalVideoPlayActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_rootLayout!= null) {
            view_rootLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LocalVideoPlayActivity_.this.onClick(view);
                }

            }
            );
        }
        // Called last, so videoView is bound before the player is sized and loaded.
        onAuthStarted();
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The key must match the one setPhotoModel writes; without it, photoModel keeps its
            // previous value.
            if (extras_.containsKey("mPhotoModule")) {
                photoModel = ((PhotoModel) extras_.getSerializable("mPhotoModule"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extra whenever the intent is replaced.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    void compressVideo() {
        // The parent's compressVideo runs as a BackgroundExecutor task instead of on the caller's
        // thread. Any Throwable is handed to the default uncaught exception handler instead of
        // being dropped by the executor.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LocalVideoPlayActivity_.super.compressVideo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class LocalVideoPlayIntentBuilder
            extends org.androidannotations.api.builder.ActivityIntentBuilder<LocalVideoPlayIntentBuilder> {

        private Fragment supportFragment;
        private android.app.Fragment nativeFragment;

        public LocalVideoPlayIntentBuilder(Context context) {
            super(context, LocalVideoPlayActivity_.class);
        }

        public LocalVideoPlayIntentBuilder(Fragment fragment) {
            // The fragment's activity serves as the context for the intent.
            super(fragment.getActivity(), LocalVideoPlayActivity_.class);
            supportFragment = fragment;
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

        public LocalVideoPlayIntentBuilder setPhotoModel(PhotoModel photoModel) {
            return super.extra("mPhotoModule", photoModel);
        }

    }

}
