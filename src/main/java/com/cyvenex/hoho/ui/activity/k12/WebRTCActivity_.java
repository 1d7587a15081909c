/*
 * Subclass of WebRTCActivity that binds its views, click handlers and the deviceId extra, and
 * offers an intent builder to launch it. onCreate installs this instance's view-change notifier
 * while init_ registers the listener, reads extras and sets the window flags, then puts back the
 * previous notifier. setContentView afterwards fires onViewChanged, which finds the views,
 * attaches the clicks and only then calls checkPermissions, so RTC setup starts once the layout
 * exists. requestConnection is moved onto the AndroidAnnotations background executor.
 */
package com.cyvenex.hoho.ui.activity.k12;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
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
import org.webrtc.SurfaceViewRenderer;

public final class WebRTCActivity_
        extends WebRTCActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to surround init_, so the registration inside it lands on this instance's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout is what fires onViewChanged, and through it the permission flow.
        setContentView(R.layout.activity_webrtc);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // The window flags are set here, before super.onCreate runs.
        onAuthStarted();
    }

    /**
     * Each setContentView overload notifies the listener, so the views are bound whichever way the
     * content is set.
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

    public static WebRTCActivity_.WebRTCActivityBuilder intentBuilder(Context context) {
        return new WebRTCActivity_.WebRTCActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout comes back null, and its click listener is then skipped.
        fullscreenVideoView = ((SurfaceViewRenderer) hasViews.findViewById(R.id.fullscreen_video_view));
        switchCameraButton = ((ImageView) hasViews.findViewById(R.id.iv_webrtc_switch));
        beginButton = ((SimpleDraweeView) hasViews.findViewById(R.id.iv_webrtc_begin));
        titleView = ((TextView) hasViews.findViewById(R.id.tv_webrtc_title));
        backButton = ((ImageView) hasViews.findViewById(R.id.iv_webrtc_back));
        recordIndicator = ((ImageView) hasViews.findViewById(R.id.iv_webrtc_red));
        audioButton = ((ImageView) hasViews.findViewById(R.id.iv_webrtc_audio));
        if (switchCameraButton != null) {
            switchCameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebRTCActivity_.this.switchCamera();
                }
            });
        }
        if (audioButton != null) {
            audioButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    WebRTCActivity_.this.toggleAudio();
                }
            });
        }
        if (beginButton != null) {
            beginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebRTCActivity_.this.startProjection();
                }
            });
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebRTCActivity_.this.exitProjection();
                }
            });
        }
        // Called after the views are bound, because initRtc uses fullscreenVideoView.
        checkPermissions();
    }

    private void injectExtras_() {
        // Without extras or without the key, deviceId keeps its current value, which is null on
        // first creation.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("deviceId")) {
                this.deviceId = bundle.getString("deviceId");
            }
        }

    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // A replaced intent has its extras read again, so deviceId follows the newest intent.
        this.injectExtras_();
    }

    @Override
    void requestConnection(final BoardWebrtcRequest request) {
        // The base call, including the SyncApi request, runs on a background thread; any Throwable
        // goes to the default uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    WebRTCActivity_.super.requestConnection(request);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    public static class WebRTCActivityBuilder extends ActivityIntentBuilder<WebRTCActivity_.WebRTCActivityBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public WebRTCActivityBuilder(Context context) {
            super(context, WebRTCActivity_.class);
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

        public WebRTCActivity_.WebRTCActivityBuilder withDeviceId(String deviceId) {
            // Uses the same "deviceId" key that injectExtras_ reads.
            return super.extra("deviceId", deviceId);
        }
    }
}
