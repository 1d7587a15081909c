/*
 * Shares the device screen with a board through WebrtcCastService, which this activity starts and
 * binds and which does the casting itself. On Android 5.0 and later, onAuthStarted asks for the
 * microphone, records whether recording is allowed and starts the service; once bound, the UI
 * shows any cast already running. The first tap on the begin view asks for screen-capture consent.
 * When consent is given and the service is bound, the service is initialised and the server is
 * asked to connect the board; on success the service starts in the room. A second tap stops the
 * cast and closes the activity.
 */
package com.cyvenex.hoho.ui.activity.k12;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.service.WebrtcCastService;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.callback.Callback;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appk12.common.service.facade.model.BoardWebrtcRequest;

/**
 * webrtc屏幕分享Activity
 */
public class WebRTCScreenActivity extends BaseActivity {
    SimpleDraweeView beginView;

    TextView audioButton;

    TextView statusView;

    TextView boardNameView;

    String name;

    String deviceId;

    WebrtcCastService castService;
    String userId;
    /**
     * Drives the mic button; false until the user toggles it or the service reports a running cast
     * with audio.
     */
    private boolean micEnabled;
    /**
     * Whether microphone permission was granted; it is passed to the service when the cast is
     * initialised.
     */
    private boolean recordPermitted;

    private int state = 0;//0:初始状态，1:开始
    private int resultCode;
    private Intent resultData;

    void onAuthStarted() {
        // Screen capture through MediaProjection needs Lollipop; older devices get a toast and the
        // activity closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //检测麦克风权限
            requestAudio(new Callback() {
                @Override
                public void onComplete() {
                    recordPermitted = true;
                    Logger2.error(tag, "allow record 1");
                    startCastService();
                }

                // onStart is the denial path: casting still goes ahead without the microphone, and
                // the mic button is hidden.
                @Override
                public void onStart() {
                    super.onStart();
                    recordPermitted = false;
                    startCastService();
                    audioButton.setVisibility(View.GONE);
                }
            });
        } else {
            showToast(getString(R.string.tip_unsupport_webrtc_screen));
            finish();
        }

    }

    void startCastService() {
        showLoading();
        boardNameView.setText(name);
        Intent i = new Intent(this, WebrtcCastService.class);
        // Started as well as bound, so the service keeps running after this activity unbinds; the
        // binding is what provides castService.
        startService(i);
        bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
        userId = ContactManager.getInstance().getCurrentUserId();
    }

    void toggleMic() {
        // Flips the flag and the button. The service is told at once only if it is already bound;
        // otherwise micEnabled reaches it when the connection succeeds.
        micEnabled = !micEnabled;
        updateMicState(micEnabled);
        if (castService != null)
            castService.setAudioEnabled(micEnabled);
    }

    void toggleProjection() {
        // The first tap (state 0) asks for capture consent and shows the casting state; a later
        // tap (state 1) stops the cast and closes.
        if (state == 0) {
            state = 1;
            requestMediaProjection();
            showToast(getString(R.string.tip_starting_projection_screen));
            ImageUtils.loadResourceImage(R.drawable.webrtc_screen_casting, beginView);
            statusView.setText(getString(R.string.webrtc_screen_end));
        } else if (state == 1) {
            if (castService != null)
                castService.stopCast();
            finish();
        }
    }

    void exitScreen() {
        finish();
    }

    private void updateMicState(boolean enabled) {
        micEnabled = enabled;
        if (enabled) {
            Drawable drawable = getResources().getDrawable(R.drawable.webrtc_screen_mic_on);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first. false shows mic_off with the open-mic text, and true shows
            // mic_on with the close-mic text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            audioButton.setCompoundDrawables(drawable, null, null, null);
            audioButton.setText(getString(R.string.close_mic));
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.webrtc_screen_mic_off);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            audioButton.setCompoundDrawables(drawable, null, null, null);
            audioButton.setText(getString(R.string.open_mic));
        }
    }

    void requestConnection(final BoardWebrtcRequest request) {

        // A true result pushes the current mic flag before the room id starts the cast; false or a
        // failure shows a toast and closes.
        SyncApi.getInstance().connectCamera(request, this, new SyncApi.CallBack() {

            @Override
            public void success(Object o) {
                onConnectResult((Boolean) o);
            }

            public void onConnectResult(Boolean aBoolean) {
                if (aBoolean) {
                    castService.setAudioEnabled(micEnabled);
                    castService.setRoomIdAndStart(request.getRoomId());
                } else {
                    showToastRes(R.string.tip_connect_fail);
                    finish();
                }
            }

            @Override
            public void failed(String failReason, int errorCode) {
                showToastRes(R.string.tip_connect_fail);
                finish();
            }
        });
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is a local one, so the service object is used directly in this process.
            castService = ((WebrtcCastService.LocalBinder) service).getService();
            castService.setDeviceInfo(WebRTCScreenActivity.this.name, deviceId);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    // If the service is already casting, the activity opens in state 1 with the
                    // casting image and the service's mic state; otherwise the mic shows off.
                    if (castService.isCasting()) {
                        state = 1;
                        ImageUtils.loadResourceImage(R.drawable.webrtc_screen_casting, beginView);
                        statusView.setText(getString(R.string.webrtc_screen_end));
                        if (castService.isAudioEnabled()) {
                            updateMicState(true);
                        } else {
                            updateMicState(false);
                        }
                    } else {
                        updateMicState(false);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestMediaProjection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Application application = getApplication();
            MediaProjectionManager projectionManager =
                    (MediaProjectionManager)
                            application.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // Request code 1 is the one matched in onActivityResult.
            startActivityForResult(
                    projectionManager.createScreenCaptureIntent(), 1);
        } else {
            showToast(getString(R.string.tip_unsupport_webrtc_screen));
            finish();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            this.resultCode = resultCode;
            resultData = data;
            // Declined consent closes the activity.
            if (this.resultCode != Activity.RESULT_OK) {
                finish();
                return;
            }
            // The consent result and the mic permission reach the service, and the connection is
            // requested, only once the service is bound.
            if (castService != null) {
                castService.initWebrtcCast(resultCode, data, recordPermitted);
                final BoardWebrtcRequest request = new BoardWebrtcRequest();
                // The room id is built from the user id and the current time in milliseconds.
                request.setRoomId(UserPrefs.getUserId() + System.currentTimeMillis());
                request.setDeviceId(deviceId);
                requestConnection(request);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unbinds only if the binding completed; stopIfNotConnected is called first, while
        // castService is still held.
        if (serviceConnection != null && castService != null) {
            castService.stopIfNotConnected();
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every way of closing, including back, a failure and the exit area, uses the same bottom
        // slide transition.
        super.finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
