/*
 * Subclass that wires GlobalImagePreviewActivity to the androidannotations runtime. onCreate reads
 * the imgArray and position extras, then sets the layout. Setting the layout notifies
 * onViewChanged, which finds rl_root and calls onAuthStarted. saveImage is moved onto
 * BackgroundExecutor, so decoding and writing the bitmap happen off the calling thread.
 * IntentBuilder starts the screen from a Context and writes the two extras under the keys
 * readIntentExtras reads.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.fragment.msgdetail.ImageMessageDetailFragment.ImageBean;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GlobalImagePreviewActivity_
        extends GlobalImagePreviewActivity
        implements org.androidannotations.api.view.HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap makes the listener registered in init_ attach to this instance; the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the extras are read, so onAuthStarted sees images and position
        // when onViewChanged calls it.
        setContentView(R.layout.activity_gloable_image_preview);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant triggers onViewChanged, and so reruns onAuthStarted, which
        // replaces the fragment again.
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // rootView is the anchor that the menu popups are shown against.
        rootView = hasViews.findViewById(R.id.rl_root);
        onAuthStarted();
    }

    /**
     * The image array is read as ImageBean[] under imgArray. Without the position key the field
     * keeps its value, which is 0 on first creation.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("imgArray")) {
                images = org.androidannotations.api.bundle.BundleHelper.getParcelableArray(extras_, "imgArray", ImageBean[].class);
            }
            if (extras_.containsKey("position")) {
                position = extras_.getInt("position");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes images and position but does not rebuild the fragment.
        readIntentExtras();
    }

    @Override
    void saveImage() {
        // The parent's save runs as a background task with an empty id, no delay and an empty
        // serial key. Any Throwable goes to the default uncaught exception handler.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GlobalImagePreviewActivity_.super.saveImage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder
            extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        /**
         * Only a Context is stored, so startForResult uses the Activity or plain-Context branch.
         */
        public IntentBuilder(Context context) {
            super(context, GlobalImagePreviewActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder images(ImageBean[] images) {
            // The keys imgArray and position match those readIntentExtras reads.
            return super.extra("imgArray", images);
        }

        public IntentBuilder position(int position) {
            return super.extra("position", position);
        }

    }

}
