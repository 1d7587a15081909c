/*
 * Runs a WebRTC screen-casting session as a foreground service that callers bind to through
 * LocalBinder. A caller first passes the screen-capture result to initWebrtcCast, which builds and
 * initializes a WebRtcClient on a single-thread executor. It then calls setRoomIdAndStart, which
 * queues the room id and start on the same executor, so they run after initialization. A
 * "CONNECTED" status switches the notification to the casting text and sets castState, while
 * "DISCONNECTED" releases everything and stops the service. During a connected cast, orientation
 * changes resize the capture, and audio and device details can be changed.
 */
package com.cyvenex.hoho.core.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.ui.activity.k12.WebRTCScreenActivity_;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.PeerConnectionParameters;
import com.cyvenex.hoho.ui.activity.k12.webrtc.client.WebRtcClient;
import com.cyvenex.mobile.common.log.Logger2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;

public class WebrtcCastService extends Service implements WebRtcClient.RtcListener {

    private final static String TAG = WebrtcCastService.class.getSimpleName();

    private WebRtcClient rtcClient;
    private EglBase eglBase;

    /**
     * Last seen orientation; a configuration change that leaves it the same does not touch the
     * capture.
     */
    private int orientation;

    private Notification notification;

    private Intent activityIntent;

    private String signalUrl;
    private int resultCode;
    private Intent resultData;
    private String deviceId;
    private String deviceName;

    // 0: not connected, 1: connected
    private int castState = 0;

    private LocalBinder binder = new LocalBinder();

    /**
     * A single thread, so creation, start and destruction of rtcClient run in submission order;
     * null before initWebrtcCast and again after releaseWebrtc.
     */
    private ExecutorService castExecutor;

    /**
     * The local audio track is enabled from this field, while initWebrtcCast's audioEnabled
     * argument only sets parameters.audioCallEnabled.
     */
    private boolean audioEnabled = false;

    private boolean started = false;

    @Override
    public void onCreate() {
        Logger2.debug(TAG, "onCreate");
        super.onCreate();
        signalUrl = AppConfig.signalHost;
        signalUrl = signalUrl + ":" + AppConfig.signalPort + "/ws";
        activityIntent = new Intent(getApplicationContext(), WebRTCScreenActivity_.class);
        // The device extras are null here unless setDeviceInfo has already run; setDeviceInfo
        // updates this same intent later.
        activityIntent.putExtra("name", deviceName);
        activityIntent.putExtra("deviceId", deviceId);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        notification = new Notification.Builder(getApplicationContext())
                .setContentTitle("hoho")
                .setContentText(getString(R.string.webrtc_screen_cast_prepare))
                .setTicker(getString(R.string.webrtc_screen_cast_prepare))
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, activityIntent, PendingIntent.FLAG_CANCEL_CURRENT)).build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.debug(TAG, "onStartCommand");
        // The preparing notification is posted under id 1001; onStatusChanged reuses that id, so
        // the casting notification replaces it.
        startForeground(1001, notification);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Logger2.debug(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger2.debug(TAG, "onConfigurationChanged " + newConfig);
        if (orientation != newConfig.orientation) {
            if (castState == 1 && rtcClient != null && rtcClient.getVideoCapture() != null) {
                // Twice the dp screen size, as in initWebrtcCast. Example: 360 x 640 dp gives a
                // capture of 720 x 1280 at 30 fps.
                int captureWidth = newConfig.screenWidthDp * 2;
                int captureHeight = newConfig.screenHeightDp * 2;
                rtcClient.getVideoCapture().changeCaptureFormat(captureWidth, captureHeight, 30);
            }
            // Updated even when not casting, so the next change compares against the current
            // orientation.
            orientation = newConfig.orientation;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.debug(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Logger2.debug(TAG, "onRebind");
        super.onRebind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.debug(TAG, "onBind");
        return binder;
    }

    public void initWebrtcCast(int code, Intent data, boolean audioEnabled) {
        Logger2.debug(TAG, "initWebrtcCast");
        resultCode = code;
        resultData = data;
        eglBase = EglBase.create();
        final PeerConnectionParameters parameters = new PeerConnectionParameters();
        Configuration configuration = getResources().getConfiguration();
        orientation = configuration.orientation;
        parameters.videoWidth = configuration.screenWidthDp * 2;
        parameters.videoHeight = configuration.screenHeightDp * 2;
        parameters.audioCallEnabled = audioEnabled;
        castExecutor = Executors.newSingleThreadExecutor();
        castExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // rtcClient stays null until this task runs, so setAudioEnabled and
                // onConfigurationChanged skip it before then.
                rtcClient = new WebRtcClient(null, WebrtcCastService.this, signalUrl, parameters, eglBase.getEglBaseContext(), "", null, null);
                rtcClient.setScreenParams(resultCode, resultData);
                rtcClient.init();
                if (rtcClient.getLocalAudioTrack() != null) {
                    rtcClient.getLocalAudioTrack().setEnabled(WebrtcCastService.this.audioEnabled);
                }
            }
        });

    }

    public void setRoomIdAndStart(final String roomId) {
        Logger2.debug(TAG, "setRoomIdAndStart");
        // Does nothing before initWebrtcCast or after releaseWebrtc; otherwise the task is queued
        // behind the init task.
        if (castExecutor != null) {
            castExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    rtcClient.setRoomId(roomId);
                    rtcClient.start();
                }
            });
        }
    }

    public void releaseWebrtc() {
        if (rtcClient != null && castExecutor != null) {
            // eglBase is released at once on the calling thread, while rtcClient.onDestroy is
            // queued. shutdown still runs that queued task but refuses new ones, and nulling
            // castExecutor turns later calls here and in setRoomIdAndStart into no-ops.
            eglBase.release();
            castExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    rtcClient.onDestroy();
                    rtcClient = null;
                }
            });
            castExecutor.shutdown();
            castExecutor = null;
        }
    }

    public void stopIfNotConnected() {
        // Stops only a session that never reached "CONNECTED".
        if (castState != 1) {
            stopCast();
        }
    }

    public void stopCast() {
        releaseWebrtc();
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onLocalStream(MediaStream stream) {

    }

    @Override
    public void onAddRemoteStream(MediaStream remoteStream, int endPoint) {

    }

    @Override
    public void onRemoveRemoteStream(int endPoint) {

    }

    @Override
    public void onStatusChanged(String newStatus) {
        Logger2.debug(TAG, "onStatusChanged " + newStatus);
        // The intent is rebuilt from the current device fields, so extras set after onCreate are
        // carried into the casting notification.
        if ("CONNECTED".equals(newStatus)) {
            activityIntent = new Intent(getApplicationContext(), WebRTCScreenActivity_.class);
            activityIntent.putExtra("name", deviceName);
            activityIntent.putExtra("deviceId", deviceId);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            notification = new Notification.Builder(getApplicationContext())
                    .setContentTitle("hoho")
                    .setContentText(getString(R.string.webrtc_screen_casting))
                    .setTicker(getString(R.string.webrtc_screen_casting))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, activityIntent, PendingIntent.FLAG_CANCEL_CURRENT)).build();

            startForeground(1001, notification);
            castState = 1;
        }

        if ("DISCONNECTED".equals(newStatus)) {
            // Same teardown as stopCast, triggered by the remote side instead of a caller.
            releaseWebrtc();
            stopForeground(true);
            stopSelf();
        }
    }

    public boolean isCasting() {
        return castState == 1;
    }

    public boolean isAudioEnabled() {
        return this.audioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
        if (rtcClient != null && rtcClient.getLocalAudioTrack() != null) {
            rtcClient.getLocalAudioTrack().setEnabled(audioEnabled);
        }
    }

    public void setDeviceInfo(String deviceName, String deviceId) {
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        // Only the existing intent is updated; onStatusChanged builds a new one from these fields
        // when the connection is made.
        if (activityIntent != null) {
            activityIntent.putExtra("name", deviceName);
            activityIntent.putExtra("deviceId", deviceId);
        }
    }

    public class LocalBinder extends Binder {
        public WebrtcCastService getService() {
            return WebrtcCastService.this;
        }
    }


}
