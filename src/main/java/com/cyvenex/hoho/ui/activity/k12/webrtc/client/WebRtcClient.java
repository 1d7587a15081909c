/*
 * Casts a local media stream to each board in one room. init builds the stream from an optional
 * microphone track and one capturer: the screen when setScreenParams supplied a grant, otherwise a
 * camera. setRoomId and start then open a type-2 SignalChannel. Every peer listed on joining, and
 * every peer joining later, gets its own PeerConnection carrying the stream, plus an offer.
 * Answers and candidates from those peers are applied, and connection status reaches the listener
 * as "CONNECTED" or "DISCONNECTED" strings.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.client;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.mobile.common.log.Logger2;

import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Media client that casts to a board: the local stream (camera, or the screen once setScreenParams
 * gave the capture grant, and the microphone when audio is enabled) is offered to each board that
 * joins the room set by setRoomId, through the signalling server at signalUrl.
 */
public class WebRtcClient {

    private static final String TAG = "WebRtcClient";
    /** Room type of camera and screen casts, next to the command (1) and file (4) rooms. */
    private static final int TYPE_MEDIA = 2;

    public interface RtcListener {
        void onStatusChanged(String newStatus);

        void onLocalStream(MediaStream localStream);

        void onAddRemoteStream(MediaStream remoteStream, int endPoint);

        void onRemoveRemoteStream(int endPoint);
    }

    private final Context context;
    private final RtcListener listener;
    private final String signalUrl;
    private final PeerConnectionParameters params;
    /**
     * Keyed by peer id; written by signalling callbacks and cleared by onDestroy, hence a
     * concurrent map.
     */
    private final Map<String, PeerConnection> peers = new ConcurrentHashMap<>();
    private PeerConnectionFactory factory;
    private MediaStream localStream;
    private AudioTrack localAudioTrack;
    private VideoCapturer videoCapturer;
    private Intent screenData;
    private String roomId;
    private SignalChannel signal;
    /**
     * Last status sent to the listener; setConnected compares against it so each change is
     * reported once.
     */
    private volatile boolean connected;
    /**
     * Set first in onDestroy so callbacks still arriving afterwards report no status.
     */
    private volatile boolean destroyed;

    public WebRtcClient(Context context, RtcListener listener, String signalUrl, PeerConnectionParameters params,
                        EglBase.Context eglContext, String localId, VideoRenderer.Callbacks localRender,
                        VideoRenderer.Callbacks remoteRender) {
        // A null context falls back to the application context.
        this.context = context != null ? context : HHApplication.appContext;
        this.listener = listener;
        this.signalUrl = signalUrl;
        this.params = params;
    }

    /** Casts the screen instead of the camera, with the grant from the screen-capture request. */
    public void setScreenParams(int resultCode, Intent resultData) {
        // Only the grant data is kept; it must be set before init, which reads it once to choose
        // the capturer.
        this.screenData = resultData;
    }

    /** Makes the local stream and starts capturing. */
    public void init() {
        // init must run before start, since offer adds localStream to each new connection.
        factory = P2PFactory.getInstance(context, "", true);
        localStream = factory.createLocalMediaStream("ARDAMS");
        // With audio not enabled no audio track exists, and getLocalAudioTrack returns null.
        if (params.audioCallEnabled) {
            localAudioTrack = factory.createAudioTrack("ARDAMSa0", factory.createAudioSource(new MediaConstraints()));
            localStream.addTrack(localAudioTrack);
        }
        if (screenData != null) {
            videoCapturer = new ScreenCapturerAndroid(screenData, new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    // When the projection is stopped from outside, the listener hears
                    // DISCONNECTED; peers are not closed here.
                    listener.onStatusChanged("DISCONNECTED");
                }
            });
        } else {
            Camera1Enumerator enumerator = new Camera1Enumerator(false);
            String[] names = enumerator.getDeviceNames();
            for (String name : names) {
                // The first camera is taken as a fallback, and a front-facing one replaces it and
                // ends the search. With back then front, the front wins; with front first, the
                // loop stops at once.
                if (videoCapturer == null || enumerator.isFrontFacing(name)) {
                    videoCapturer = enumerator.createCapturer(name, null);
                }
                if (enumerator.isFrontFacing(name)) {
                    break;
                }
            }
        }
        // With no camera and no screen grant the stream has no video, and it is still handed to
        // the listener.
        if (videoCapturer != null) {
            VideoSource videoSource = factory.createVideoSource(videoCapturer);
            localStream.addTrack(factory.createVideoTrack("ARDAMSv0", videoSource));
            // Capture uses the size from params at 30 frames per second.
            videoCapturer.startCapture(params.videoWidth, params.videoHeight, 30);
        }
        listener.onLocalStream(localStream);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /** Joins the room; each board in it gets an offer with the local stream. */
    public void start() {
        // setRoomId must come first, because the room id is fixed into the channel when it is
        // created.
        signal = new SignalChannel(signalUrl, roomId, TYPE_MEDIA, events);
        signal.connect();
    }

    public AudioTrack getLocalAudioTrack() {
        return localAudioTrack;
    }

    public VideoCapturer getVideoCapture() {
        return videoCapturer;
    }

    public void switchCameraInternal() {
        // A screen capturer is not a camera capturer, so this does nothing during a screen cast.
        if (videoCapturer instanceof CameraVideoCapturer) {
            ((CameraVideoCapturer) videoCapturer).switchCamera(null);
        }
    }

    /** The camera is released while the screen is in the background; a screen cast goes on. */
    public void onPause() {
        if (videoCapturer != null && screenData == null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that was cleared when InterruptedException was
                // thrown.
                Thread.currentThread().interrupt();
            }
        }
    }

    public void onResume() {
        if (videoCapturer != null && screenData == null) {
            // Restarts the camera at the same size; a screen capturer was never stopped by
            // onPause.
            videoCapturer.startCapture(params.videoWidth, params.videoHeight, 30);
        }
    }

    public void onDestroy() {
        destroyed = true;
        // Closing each connection while destroyed is set keeps its ICE state changes from reaching
        // the listener.
        for (PeerConnection peer : peers.values()) {
            peer.close();
        }
        peers.clear();
        if (signal != null) {
            signal.close();
        }
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            videoCapturer.dispose();
            videoCapturer = null;
        }
        if (localAudioTrack != null) {
            // The audio track is taken out of the stream before both are disposed.
            localStream.removeTrack(localAudioTrack);
            localAudioTrack.dispose();
        }
        if (localStream != null) {
            localStream.dispose();
        }
    }

    private void offer(final String peerId) {
        // No ICE servers are given, so only the device's own candidates are gathered. The
        // connection is stored before the offer so the board's answer finds it.
        final PeerConnection peer = factory.createPeerConnection(new ArrayList<PeerConnection.IceServer>(),
                new MediaConstraints(), new PeerObserver(peerId));
        peers.put(peerId, peer);
        peer.addStream(localStream);
        peer.createOffer(new WebRtcControlClient.SdpAdapter() {
            @Override
            public void onCreateSuccess(SessionDescription sdp) {
                peer.setLocalDescription(new WebRtcControlClient.SdpAdapter(), sdp);
                // The offer goes out right after the local description is requested, without
                // waiting for it to be set.
                signal.signal(peerId, WebRtcControlClient.describe(sdp));
            }
        }, new MediaConstraints());
    }

    private void setConnected(boolean now) {
        // A repeated state, or any change after onDestroy, is not reported.
        if (connected != now && !destroyed) {
            connected = now;
            listener.onStatusChanged(now ? "CONNECTED" : "DISCONNECTED");
        }
    }

    private final SignalChannel.Events events = new SignalChannel.Events() {
        @Override
        public void onJoined(SignalChannel channel, List<String> others) {
            for (String peerId : others) {
                // Each board already in the room gets an offer of its own.
                offer(peerId);
            }
        }

        @Override
        public void onPeerJoined(SignalChannel channel, String peerId) {
            offer(peerId);
        }

        @Override
        public void onPeerLeft(SignalChannel channel, String peerId) {
            // Closing the connection ends casting to that board only.
            PeerConnection peer = peers.remove(peerId);
            if (peer != null) {
                peer.close();
            }
        }

        @Override
        public void onSignal(SignalChannel channel, String from, JSONObject message) {
            // Signals from peers this side never offered to are ignored, and so is any offer.
            PeerConnection peer = peers.get(from);
            if (peer == null) {
                return;
            }
            if ("answer".equals(message.optString("type"))) {
                peer.setRemoteDescription(new WebRtcControlClient.SdpAdapter(),
                        new SessionDescription(SessionDescription.Type.ANSWER, message.optString("sdp")));
            } else if ("candidate".equals(message.optString("type"))) {
                // The fields match describe(IceCandidate): id is the mid and label is the m-line
                // index.
                peer.addIceCandidate(new IceCandidate(message.optString("id"), message.optInt("label"),
                        message.optString("candidate")));
            }
        }

        @Override
        public void onClosed(SignalChannel channel, boolean joined) {
            // Only a close before the room was joined is reported; later drops surface through the
            // ICE state.
            if (!joined && !destroyed) {
                Logger2.error(TAG, "signalling closed before the room " + roomId + " was joined");
                listener.onStatusChanged("DISCONNECTED");
            }
        }
    };

    private class PeerObserver implements PeerConnection.Observer {
        private final String peerId;

        PeerObserver(String peerId) {
            this.peerId = peerId;
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            if (state == PeerConnection.IceConnectionState.CONNECTED) {
                setConnected(true);
            } else if (state == PeerConnection.IceConnectionState.DISCONNECTED
                    || state == PeerConnection.IceConnectionState.FAILED
                    || state == PeerConnection.IceConnectionState.CLOSED) {
                setConnected(false);
            }
        }

        @Override
        public void onAddStream(MediaStream stream) {
            // Every remote stream is reported with end point 0, whichever board sent it.
            listener.onAddRemoteStream(stream, 0);
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
            listener.onRemoveRemoteStream(0);
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            // Each local candidate is sent to the peer this observer belongs to.
            signal.signal(peerId, WebRtcControlClient.describe(candidate));
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }
    }
}
