// Stand-in for WebRTC's PeerConnection: no network and no media engine. The session description names the peer
// that made it, so two peers of this process that exchange offer and answer are joined, and the data channels
// of one appear on the other and carry what is sent.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class PeerConnection {
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri) {
            this(uri, "", "");
        }

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();
    }

    /** All callbacks run on one thread, as the native signalling thread does. */
    static final ExecutorService SIGNALING = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "webrtc-signaling");
        t.setDaemon(true);
        return t;
    });

    private static final String MARK = "a=x-inprocess-peer:";
    private static final AtomicLong IDS = new AtomicLong();
    private static final Map<String, PeerConnection> PEERS = new ConcurrentHashMap<>();

    private final String id = "peer" + IDS.incrementAndGet();
    private final Observer observer;
    private final List<DataChannel> channels = new ArrayList<>();
    private PeerConnection remote;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private IceConnectionState iceState = IceConnectionState.NEW;

    PeerConnection(Observer observer) {
        this.observer = observer;
        PEERS.put(id, this);
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        // Only the id is kept from Init; ordering, retransmit limits, protocol and negotiated are
        // ignored. The far side announces the channel even when negotiated is true, which WebRTC
        // does not do.
        DataChannel channel = new DataChannel(label, init == null ? -1 : init.id);
        PeerConnection peer;
        synchronized (this) {
            channels.add(channel);
            peer = remote;
        }
        if (peer != null) {
            peer.acceptChannel(channel);
        }
        return channel;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        describe(sdpObserver, SessionDescription.Type.OFFER);
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        describe(sdpObserver, SessionDescription.Type.ANSWER);
    }

    private void describe(final SdpObserver sdpObserver, final SessionDescription.Type type) {
        // The description is not real SDP. It holds only a version line and a line naming this
        // peer, which is all that setRemoteDescription reads, and the constraints are ignored.
        final SessionDescription sdp = new SessionDescription(type, "v=0\r\n" + MARK + id + "\r\n");
        SIGNALING.execute(() -> sdpObserver.onCreateSuccess(sdp));
    }

    public void setLocalDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        synchronized (this) {
            localDescription = sdp;
        }
        SIGNALING.execute(() -> {
            sdpObserver.onSetSuccess();
            if (observer != null) {
                // ICE gathering is reported as COMPLETE at once, with no GATHERING state and no
                // onIceCandidate calls. The signalling state never changes.
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            }
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        String peerId = null;
        int at = sdp == null || sdp.description == null ? -1 : sdp.description.indexOf(MARK);
        if (at >= 0) {
            int end = sdp.description.indexOf('\r', at);
            peerId = sdp.description.substring(at + MARK.length(), end < 0 ? sdp.description.length() : end).trim();
        }
        final PeerConnection peer = peerId == null ? null : PEERS.get(peerId);
        if (peer == null || peer == this) {
            // WebRTC parses the SDP, but here any description that does not name another live peer
            // of this process fails.
            SIGNALING.execute(() -> sdpObserver.onSetFailure("session description names no peer of this process"));
            return;
        }
        synchronized (this) {
            remoteDescription = sdp;
        }
        join(peer);
        SIGNALING.execute(sdpObserver::onSetSuccess);
    }

    /** Joins the two peers once, then hands each the channels the other made before. */
    private void join(PeerConnection peer) {
        List<DataChannel> mine;
        List<DataChannel> theirs;
        PeerConnection first = id.compareTo(peer.id) < 0 ? this : peer;
        PeerConnection second = first == this ? peer : this;
        synchronized (first) {
            synchronized (second) {
                if (remote == peer && peer.remote == this) {
                    return;
                }
                remote = peer;
                peer.remote = this;
                mine = new ArrayList<>(channels);
                theirs = new ArrayList<>(peer.channels);
            }
        }
        for (DataChannel c : mine) {
            peer.acceptChannel(c);
        }
        for (DataChannel c : theirs) {
            acceptChannel(c);
        }
        setIceState(IceConnectionState.CONNECTED);
        peer.setIceState(IceConnectionState.CONNECTED);
    }

    /** Makes this side's end of a channel the remote peer opened, and announces it. */
    private void acceptChannel(DataChannel far) {
        final DataChannel near = new DataChannel(far.label(), far.id());
        synchronized (this) {
            channels.add(near);
        }
        DataChannel.link(far, near);
        SIGNALING.execute(() -> {
            if (observer != null) {
                observer.onDataChannel(near);
            }
        });
    }

    private void setIceState(final IceConnectionState state) {
        iceState = state;
        SIGNALING.execute(() -> {
            if (observer != null) {
                observer.onIceConnectionChange(state);
            }
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        // The candidate is ignored and true is returned, since peers join through their
        // descriptions alone.
        return true;
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public IceConnectionState iceConnectionState() {
        return iceState;
    }

    public boolean addStream(MediaStream stream) {
        // Streams are not sent, so the remote peer never gets onAddStream.
        return true;
    }

    public void removeStream(MediaStream stream) {
    }

    public void close() {
        List<DataChannel> open;
        synchronized (this) {
            open = new ArrayList<>(channels);
            channels.clear();
            remote = null;
        }
        for (DataChannel c : open) {
            c.close();
        }
        if (iceState != IceConnectionState.CLOSED) {
            setIceState(IceConnectionState.CLOSED);
        }
    }

    public void dispose() {
        close();
        PEERS.remove(id);
    }
}
