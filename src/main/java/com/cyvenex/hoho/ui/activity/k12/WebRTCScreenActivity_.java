/*
 * Subclass of WebRTCScreenActivity that reads the deviceId and name extras, binds the views and
 * clicks, and offers an intent builder. onCreate registers the listener under this instance's
 * notifier and reads extras. Setting the layout then fires onViewChanged, which ends by calling
 * onAuthStarted, so the permission request and the service start happen only once the views they
 * touch are bound. requestConnection runs its base call on the AndroidAnnotations background
 * executor.
 */
package com.cyvenex.hoho.ui.activity.k12;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;

import hoho.appk12.common.service.facade.model.BoardWebrtcRequest;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebRTCScreenActivity_
        extends WebRTCScreenActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap surrounds init_, so the registration inside it lands on this instance's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged and, through it, onAuthStarted.
        setContentView(R.layout.activity_webrtc_screen);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload notifies the listener, so the views are bound however the content is set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WebRTCScreenActivity_.WebRTCScreenActivityBuilder intentBuilder(Context context) {
        return new WebRTCScreenActivity_.WebRTCScreenActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        beginView = ((SimpleDraweeView) hasViews.findViewById(R.id.sdv_webrtc_screen_begin));
        audioButton = ((TextView) hasViews.findViewById(R.id.tv_webrtc_audio));
        statusView = ((TextView) hasViews.findViewById(R.id.tv_webrtc_status));
        boardNameView = ((TextView) hasViews.findViewById(R.id.tv_board_name));
        // The root layout works as an exit area: tapping it finishes the screen.
        View view = hasViews.findViewById(R.id.rl_webrtc_screen);
        // Listeners are attached only to views the layout actually contains.
        if (audioButton != null) {
            audioButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    WebRTCScreenActivity_.this.toggleMic();
                }
            });
        }
        if (beginView != null) {
            beginView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebRTCScreenActivity_.this.toggleProjection();
                }
            });
        }
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    WebRTCScreenActivity_.this.exitScreen();
                }
            });
        }
        // Called last, because its paths use boardNameView and audioButton.
        onAuthStarted();
    }

    private void injectExtras_() {
        // A missing key leaves deviceId or name unchanged; name becomes the board label in
        // startCastService.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("deviceId")) {
                this.deviceId = bundle.getString("deviceId");
            }
            if (bundle.containsKey("name")) {
                this.name = bundle.getString("name");
            }
        }

    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // A replaced intent has deviceId and name read again.
        this.injectExtras_();
    }

    @Override
    void requestConnection(final BoardWebrtcRequest request) {
        // The base call, with its SyncApi request, runs on a background thread; any Throwable goes
        // to the default uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WebRTCScreenActivity_.super.requestConnection(request);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    public static class WebRTCScreenActivityBuilder extends ActivityIntentBuilder<WebRTCScreenActivity_.WebRTCScreenActivityBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public WebRTCScreenActivityBuilder(Context context) {
            super(context, WebRTCScreenActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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

        /**
         * Uses the same "deviceId" key that injectExtras_ reads.
         */
        public WebRTCScreenActivity_.WebRTCScreenActivityBuilder withDeviceId(String deviceId) {
            return super.extra("deviceId", deviceId);
        }

        /**
         * Uses the same "name" key that injectExtras_ reads.
         */
        public WebRTCScreenActivity_.WebRTCScreenActivityBuilder withName(String name) {
            return super.extra("name", name);
        }
    }
}
