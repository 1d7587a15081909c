/*
 * Shows the local camera full-screen and streams it over WebRTC to a board identified by the
 * deviceId extra. Camera permission is checked first, then the microphone. initRtc then prepares
 * the EGL context and the view, and createClient builds the WebRtcClient on a single-thread
 * executor. startProjection asks the server to connect the board; on success it starts the client
 * in a room on that same executor, so construction, init, start and destroy all run one at a time
 * in submission order. releaseResources tears the session down when the user finishes, on a
 * DISCONNECTED status or on a failed connection: it destroys the client, shuts the executor down
 * and finishes the activity.
 */
package com.cyvenex.hoho.ui.activity.k12;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.PeerConnectionParameters;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.WebRtcClient;
import com.cyvenex.hoho.ui.callback.Callback;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.UserPrefs;

import hoho.appk12.common.service.facade.model.BoardWebrtcRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;

/**
 * webrtc小班课屏幕显示
 */
public class WebRTCActivity extends BaseActivity implements WebRtcClient.RtcListener {

    SurfaceViewRenderer fullscreenVideoView;

    ImageView switchCameraButton;

    SimpleDraweeView beginButton;
    
    TextView titleView;

    ImageView backButton;

    ImageView recordIndicator;

    ImageView audioButton;

    String deviceId;

    String localId;

    /**
     * Built, started and destroyed only by tasks on the executor thread; it is null before
     * createClient's task runs and again after a release.
     */
    private WebRtcClient webRtcClient;
    private String signalUrl;
    private EglBase eglBase;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
    /**
     * These wrappers are handed to the client once, at construction, so the output view can be
     * attached or detached later without touching the client; remoteRenderer is given no target
     * here, so remote frames are released without being shown.
     */
    private final ProxyVideoRenderer remoteRenderer = new ProxyVideoRenderer();
    private final ProxyVideoRenderer localRenderer = new ProxyVideoRenderer();
    /**
     * Single-threaded so client calls never overlap; it is created in createClient, so it stays
     * null while the permission prompts are still open.
     */
    private ExecutorService executor;
    /**
     * Only startProjection sets this, and it never goes back to 0, so once started every later tap
     * of the begin button releases and finishes.
     */
    private int state = 0;//0:初始状态，1:开始

    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;

    void onAuthStarted() {
        // These flags let the screen show over the lock screen, wake the display, keep it on and
        // go full-screen; the subclass calls this before super.onCreate.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected boolean isLandscapeAllowed() {
        return true;
    }

    /**
     * Granting camera access leads to initRtc; onStart is the denial path here, which reports the
     * denial and closes the activity, so RTC setup never runs without the camera.
     */
    void checkPermissions() {
        requestCamera(new Callback() {
            @Override
            public void onComplete() {
                initRtc();
            }

            @Override
            public void onStart() {
                super.onStart();
                showPermissionDenied();
                finish();
            }
        });
    }

    private void initRtc() {
        localId = ContactManager.getInstance().getCurrentUserId();
        // The signaling URL is the host, a colon, the port and "/ws"; host H with port 9000 gives
        // "H:9000/ws".
        signalUrl=AppConfig.signalHost;
        signalUrl+=":"+AppConfig.signalPort+"/ws";
        // The EGL context has to exist first, because the view below and the client both render
        // with it.
        eglBase = EglBase.create();
        fullscreenVideoView.init(eglBase.getEglBaseContext(), null);
        fullscreenVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
        fullscreenVideoView.setEnableHardwareScaler(true);

        // Local frames go to the full-screen view, which therefore shows the user's own camera.
        localRenderer.setTarget(fullscreenVideoView);
        // The microphone is optional: a client is created either way, and only audioCallEnabled
        // differs.
        requestAudio(new Callback() {
            @Override
            public void onComplete() {
                //有麦克风权限
                createClient(true);
            }

            @Override
            public void onStart() {
                super.onStart();
                //没有麦克风权限
                createClient(false);
            }
        });
    }

    private void createClient(boolean audioCallEnabled) {
        final PeerConnectionParameters parameters = new PeerConnectionParameters();
        parameters.audioCallEnabled = audioCallEnabled;
        executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                webRtcClient = new WebRtcClient(WebRTCActivity.this, WebRTCActivity.this,
                        signalUrl, parameters, eglBase.getEglBaseContext(),
                        "", localRenderer, remoteRenderer);
                // init runs right after construction on the same thread; start is queued later, by
                // the success path of requestConnection.
                webRtcClient.init();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded only once a client exists; before that, pausing and resuming do nothing to
        // RTC.
        if (webRtcClient != null)
            webRtcClient.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webRtcClient != null)
            webRtcClient.onResume();
    }

    @Override
    public void onDestroy() {
        if (executor != null && !executor.isShutdown()) {
            // Queued behind a pending init, start or release, so the client is destroyed once and
            // never while it is being built.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (webRtcClient != null) {
                        webRtcClient.onDestroy();
                        webRtcClient = null;
                    }
                }
            });
            // shutdown still runs the destroy task already queued but rejects new tasks, so later
            // releaseResources calls skip their work.
            executor.shutdown();
        }
        // Detaching both proxies before the view is released makes any late frame go to
        // renderFrameDone instead of into a released view.
        remoteRenderer.setTarget(null);
        localRenderer.setTarget(null);
        if (fullscreenVideoView != null) {
            fullscreenVideoView.release();
            fullscreenVideoView = null;
        }
        // The EGL context is released after the view that was initialised with it.
        if (eglBase != null) {
            eglBase.release();
        }
        super.onDestroy();
    }

    /**
     * 切换摄像头
     */
    void switchCamera() {
        if (webRtcClient != null) {
            webRtcClient.switchCameraInternal();
        }
    }

    /**
     * 静音切换
     */
    void toggleAudio() {
        // Returns quietly when there is no client yet or the client has no local audio track.
        if (webRtcClient == null || webRtcClient.getLocalAudioTrack() == null)
            return;
        // The track and the icon flip together: an enabled track is disabled and shows
        // webrtc_audio_disable, and a disabled one the reverse.
        if (webRtcClient.getLocalAudioTrack().enabled()) {
            webRtcClient.getLocalAudioTrack().setEnabled(false);
            audioButton.setImageResource(R.drawable.webrtc_audio_disable);
        } else {
            webRtcClient.getLocalAudioTrack().setEnabled(true);
            audioButton.setImageResource(R.drawable.webrtc_audio_enable);
        }
    }

    /**
     * 开始投影
     */
    void startProjection() {
        // The first tap (state 0) asks the server to connect the board and swaps the button to the
        // finish image; a later tap (state 1) ends the session.
        if (state == 0) {
            state = 1;
            showToast(getString(R.string.tip_starting_projection_screen));
            final BoardWebrtcRequest request = new BoardWebrtcRequest();
            // The room id is built from the user id and the current time in milliseconds; the same
            // request object later passes it to the client.
            request.setRoomId(UserPrefs.getUserId() + System.currentTimeMillis());
            request.setDeviceId(deviceId);
            requestConnection(request);
            ImageUtils.loadResourceImage(R.drawable.webrtc_finish, beginButton);
        } else if (state == 1) {
            releaseResources();
        }

    }

    void exitProjection() {
        releaseResources();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseResources();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStatusChanged(String status) {
        // The status may arrive off the UI thread, so the view changes for CONNECTED are posted to
        // it.
        if ("CONNECTED".equals(status)) {
            AppContextUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleView.setText(R.string.tip_projecting_screen);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    recordIndicator.setVisibility(View.VISIBLE);
                    startFadeAnimation();
                }
            });
        }
        // DISCONNECTED ends the session the same way as the finish button.
        if ("DISCONNECTED".equals(status)) {
            releaseResources();
        }
    }

    @Override
    public void onLocalStream(MediaStream localStream) {
    }

    @Override
    public void onAddRemoteStream(MediaStream remoteStream, int endPoint) {
    }

    @Override
    public void onRemoveRemoteStream(int endPoint) {
    }

    void requestConnection(final BoardWebrtcRequest request) {

        // A true result sets the room id and starts the client on the executor; false or a failure
        // shows a toast and releases.
        SyncApi.getInstance().connectCamera(request, this, new SyncApi.CallBack() {

            @Override
            public void success(Object o) {
                onConnectResult((Boolean) o);
            }

            public void onConnectResult(final Boolean aBoolean) {
                if (aBoolean) {
                    // After teardown has shut the executor down, execute would reject the task, so
                    // it is skipped.
                    if (executor.isShutdown())
                        return;
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // A release queued earlier may already have destroyed the client.
                            if (webRtcClient == null)
                                return;
                            webRtcClient.setRoomId(request.getRoomId());
                            webRtcClient.start();
                        }
                    });
                } else {
                    showToastRes(R.string.tip_connect_fail);
                    releaseResources();
                }
            }

            @Override
            public void failed(String failReason, int errorCode) {
                showToastRes(R.string.tip_connect_fail);
                releaseResources();
            }
        });
    }

    /**
     * Two 500 ms animations restart each other when they end, so the indicator blinks without end
     * in a 1 s cycle, starting with a fade out from full opacity; each call builds a new pair.
     */
    private void startFadeAnimation() {
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(500);

        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(500);

        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                recordIndicator.startAnimation(fadeOutAnimation);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                recordIndicator.startAnimation(fadeInAnimation);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        recordIndicator.startAnimation(fadeOutAnimation);
    }

    /**
     * Destroys the client on the executor, then shuts the executor down and finishes on the UI
     * thread. The outer check makes repeat calls do nothing once the client is gone or the
     * executor is shut down. The inner check covers two calls queued before the first one ran.
     */
    private void releaseResources() {
        if (webRtcClient != null && !executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (webRtcClient == null)
                        return;
                    webRtcClient.onDestroy();
                    webRtcClient = null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            executor.shutdown();
                            finish();
                        }
                    });
                }
            });
        }
    }

    /**
     * Forwards frames to a target that can be swapped; both methods are synchronized, so a frame
     * is never handed to a target that setTarget has just cleared.
     */
    private class ProxyVideoRenderer implements VideoRenderer.Callbacks {
        private VideoRenderer.Callbacks target;

        @Override
        synchronized public void renderFrame(VideoRenderer.I420Frame frame) {
            // With no target, the frame is still marked done, so its buffer is given back instead
            // of held.
            if (target == null) {
                VideoRenderer.renderFrameDone(frame);
                return;
            }

            target.renderFrame(frame);
        }

        synchronized public void setTarget(VideoRenderer.Callbacks target) {
            this.target = target;
        }
    }

}
