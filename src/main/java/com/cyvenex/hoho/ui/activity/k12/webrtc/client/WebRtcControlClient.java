/*
 * Manages one Room per room id, each with its own SignalChannel, peer connections and data
 * channels. When a room is joined, or a peer joins later, this side creates a connection with one
 * data channel and sends an offer. An incoming offer is answered instead, and channels the other
 * side opens are attached too unless their labels start with upload or download. A command room
 * becomes ready when one of its channels opens, a file room as soon as it is joined. Readiness
 * feeds the listener, the connect-status listener and the app-wide boardConnected flag.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.client;

import android.content.Context;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.ui.activity.k12.webrtc.datachannel.BaseDataChannelObserver;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessage;
import com.cyvenex.mobile.common.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoRenderer;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Data-channel client for the board: each room (addRoomIdAndStart) has its own signalling link;
 * when the board joins the room this side offers a peer connection with the room's channel
 * ("BlackBoardCommand" for the command room, type 1; "BlackBoardFile" for the file room, type 4).
 * Messages go out as UTF-8 text on the command channels.
 */
public class WebRtcControlClient {

    private static final String TAG = "WebRtcControlClient";

    /** Room type of the file-transfer rooms; other types carry commands. */
    static final int TYPE_FILE = 4;

    private final RtcListener listener;
    private final String domain;
    private final PeerConnectionFactory factory;
    /**
     * Keyed by room id; adding the same id again replaces and closes the earlier Room, so at most
     * one Room per id is live.
     */
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    /**
     * Looked up when a response arrives rather than when the channel is attached, so a listener
     * set later still receives it.
     */
    private final Map<String, MD5Listener> md5Listeners = new ConcurrentHashMap<>();
    /**
     * One thread shared by every channel observer of every room, so their queued work runs one
     * task at a time in submission order.
     */
    private final ExecutorService dcExecutor = Executors.newSingleThreadExecutor();
    /**
     * Read from signalling and WebRTC callbacks, hence volatile.
     */
    private volatile RtcConnectStatusListener connectStatusListener;

    /** One room: its signalling link, the peer connections to the other members and its channels. */
    private static class Room {
        final String roomId;
        final int type;
        /**
         * Assigned after the Room is in the map; roomOf compares against it to drop events from a
         * replaced link.
         */
        SignalChannel signal;
        final Map<String, PeerConnection> peers = new ConcurrentHashMap<>();
        /**
         * Copy-on-write so send and close can iterate while attach adds channels from WebRTC
         * callbacks.
         */
        final List<DataChannel> channels = new CopyOnWriteArrayList<>();
        /**
         * True once the room is usable; roomReady sets it at most once until a disconnect or close
         * clears it.
         */
        volatile boolean ready;

        Room(String roomId, int type) {
            this.roomId = roomId;
            this.type = type;
        }
    }

    public WebRtcControlClient(Context context, RtcListener listener, String domain, PeerConnectionParameters params,
                               EglBase.Context eglContext, VideoRenderer.Callbacks localRender,
                               VideoRenderer.Callbacks remoteRender) {
        this.listener = listener;
        this.domain = domain;
        this.factory = P2PFactory.getInstance(context, "", false);
    }

    /** Joins roomId on the signalling server of domain; type 1 is a command room, 4 a file room. */
    public void addRoomIdAndStart(String roomId, int type, String domain) {
        final Room room = new Room(roomId, type);
        // The new room goes in before the old one is closed, so updateBoardState inside close
        // counts only the new, not yet ready room. For example, re-adding the one ready command
        // room turns boardConnected false and posts BOARD_STATUS_CHANGED.
        Room old = rooms.put(roomId, room);
        if (old != null) {
            close(old);
        }
        room.signal = new SignalChannel(SignalChannel.urlOf(domain == null ? this.domain : domain, AppConfig.signalPort),
                roomId, type, signalEvents);
        room.signal.connect();
    }

    /**
     * The listener hears true once a room is usable: a file room as soon as it is joined (the board
     * is asked to join it afterwards), a command room once its channel to the board is open. A room
     * already usable is reported at once.
     */
    public void setConnectStatusListener(RtcConnectStatusListener listener) {
        this.connectStatusListener = listener;
        for (Room room : rooms.values()) {
            // Reports true once, however many rooms are ready; nothing is reported here when none
            // is.
            if (room.ready && listener != null) {
                listener.onRtcConnectStatus(true);
                return;
            }
        }
    }

    public void setMD5Listener(String roomId, MD5Listener listener) {
        if (roomId != null && listener != null) {
            // Null ids or listeners are ignored, and a second listener for a room replaces the
            // first.
            md5Listeners.put(roomId, listener);
        }
    }

    /** Sends to the room (or the peer) with this id. */
    public void sendMessageToId(String id, String message) {
        // Example: with rooms r1 and r2, where r2 has peer p9, id "r1" sends only through r1 and
        // id "p9" sends through r2, because no room is called p9.
        Room room = id == null ? null : rooms.get(id);
        for (Room r : rooms.values()) {
            if (r == room || (room == null && r.peers.containsKey(id))) {
                send(r, message);
            }
        }
    }

    public void sendMessageToAll(String message) {
        for (Room room : rooms.values()) {
            send(room, message);
        }
    }

    public void sendMessageToAllExceptId(String id, String message) {
        for (Room room : rooms.values()) {
            // Skips the room with this id and every room in which it is a peer; all others get the
            // message.
            if (!room.roomId.equals(id) && !room.peers.containsKey(id)) {
                send(room, message);
            }
        }
    }

    /** The connection to the board in roomId, or null before the board has joined. */
    public PeerConnection getPeer(String roomId) {
        Room room = roomId == null ? null : rooms.get(roomId);
        if (room == null) {
            return null;
        }
        // Returns the first connection the map yields; with several peers, which one comes first
        // is not defined.
        for (PeerConnection peer : room.peers.values()) {
            return peer;
        }
        return null;
    }

    /** Leaves roomId and closes its connections. */
    public void removePeer(String roomId) {
        Room room = roomId == null ? null : rooms.remove(roomId);
        if (room != null) {
            close(room);
        }
    }

    public void onDestroy() {
        // Iterates over a copy of the ids because removePeer removes entries from rooms during the
        // loop.
        for (String roomId : new ArrayList<>(rooms.keySet())) {
            removePeer(roomId);
        }
        // shutdown lets tasks already queued by channel observers finish but accepts no new ones.
        dcExecutor.shutdown();
    }

    private void send(Room room, String message) {
        // Encoded once; each channel gets a duplicate view, so sending on one does not move the
        // position the next one reads from.
        ByteBuffer data = ByteBuffer.wrap(message.getBytes(Charset.forName("UTF-8")));
        for (DataChannel channel : room.channels) {
            // Channels that are not open are skipped without queuing, and file rooms never carry
            // these messages.
            if (channel.state() == DataChannel.State.OPEN && !isFileRoom(room)) {
                // The false flag marks the buffer as text rather than binary.
                channel.send(new DataChannel.Buffer(data.duplicate(), false));
            }
        }
    }

    private static boolean isFileRoom(Room room) {
        return room.type == TYPE_FILE;
    }

    private void close(Room room) {
        // Cleared first so ICE callbacks still arriving for this room see it as not ready and
        // report nothing more.
        room.ready = false;
        for (DataChannel channel : room.channels) {
            channel.close();
        }
        for (PeerConnection peer : room.peers.values()) {
            peer.close();
        }
        room.peers.clear();
        room.channels.clear();
        if (room.signal != null) {
            room.signal.close();
        }
        // Recomputed from the rooms still in the map; callers have already removed or replaced
        // this one.
        updateBoardState(room);
    }

    /** The board counts as connected while any command room has its channel open. */
    private void updateBoardState(Room changed) {
        // File rooms never change the board flag, whether they open or close.
        if (isFileRoom(changed)) {
            return;
        }
        boolean connected = false;
        for (Room room : rooms.values()) {
            // One ready command room is enough to make the flag true.
            connected |= room.ready && !isFileRoom(room);
        }
        // Only a real change updates the flag and posts the event; isRtcSessionActive is set on
        // connecting and never cleared here.
        if (HHApplication.boardConnected != connected) {
            HHApplication.boardConnected = connected;
            if (connected) {
                HHApplication.isRtcSessionActive = true;
            }
            EventCenter.getInstance().post(EventCenter.BOARD_STATUS_CHANGED);
        }
    }

    private void roomReady(Room room) {
        // Ignores a room that is already ready and one no longer in the map, so stale callbacks
        // from a replaced or removed room mark nothing ready.
        if (room.ready || rooms.get(room.roomId) != room) {
            return;
        }
        room.ready = true;
        updateBoardState(room);
        if (listener != null) {
            // Every room that becomes ready reports CONNECTED, file rooms included.
            listener.onStatusChanged("CONNECTED");
        }
        RtcConnectStatusListener statusListener = connectStatusListener;
        if (statusListener != null) {
            statusListener.onRtcConnectStatus(true);
        }
    }

    private Room roomOf(SignalChannel channel) {
        Room room = rooms.get(channel.roomId);
        // A replaced room's old link still delivers events; only the link stored in the current
        // room is accepted, and others give null.
        return room != null && room.signal == channel ? room : null;
    }

    /** Wraps the channel's observer (picked by label) so the room is marked usable before it hears the open. */
    private void attach(final Room room, final DataChannel channel) {
        final BaseDataChannelObserver observer = new BaseDataChannelObserver.Builder()
                .setDataChannel(channel)
                .setId(room.roomId)
                .setListener(listener)
                .setMD5Listener(new MD5Listener() {
                    @Override
                    public void onMD5Response(WebRtcMessage webRtcMessage) {
                        MD5Listener md5Listener = md5Listeners.get(room.roomId);
                        if (md5Listener != null) {
                            md5Listener.onMD5Response(webRtcMessage);
                        }
                    }
                })
                .setExecutorService(dcExecutor)
                .build();
        // When the builder yields no observer, the channel is neither recorded nor observed, so
        // send never uses it.
        if (observer == null) {
            return;
        }
        room.channels.add(channel);
        channel.registerObserver(new DataChannel.Observer() {
            @Override
            public void onBufferedAmountChange(long previousAmount) {
                observer.onBufferedAmountChange(previousAmount);
            }

            @Override
            public void onStateChange() {
                // Readiness is set before the observer hears of the open, so code reacting to the
                // open can already send.
                if (channel.state() == DataChannel.State.OPEN && !isFileRoom(room)) {
                    roomReady(room);
                }
                observer.onStateChange();
            }

            @Override
            public void onMessage(DataChannel.Buffer buffer) {
                observer.onMessage(buffer);
            }
        });
    }

    /** This side offers to each board that joins, with the room's own channel. */
    private void offer(final Room room, final String peerId) {
        // Any earlier connection to this peer in the room is closed and replaced.
        PeerConnection peer = createPeer(room, peerId);
        // The channel is created before the offer so the offer already describes it; its label
        // follows the room type.
        attach(room, peer.createDataChannel(isFileRoom(room) ? "BlackBoardFile" : "BlackBoardCommand", new DataChannel.Init()));
        final PeerConnection offering = peer;
        peer.createOffer(new SdpAdapter() {
            @Override
            public void onCreateSuccess(final SessionDescription sdp) {
                offering.setLocalDescription(new SdpAdapter(), sdp);
                // The offer is sent right after the local description is requested, without
                // waiting for it to be set.
                room.signal.signal(peerId, describe(sdp));
            }
        }, new MediaConstraints());
    }

    private PeerConnection createPeer(final Room room, final String peerId) {
        PeerConnection old = room.peers.remove(peerId);
        if (old != null) {
            old.close();
        }
        // No ICE servers are given, so only the device's own candidates are gathered.
        PeerConnection peer = factory.createPeerConnection(new ArrayList<PeerConnection.IceServer>(),
                new MediaConstraints(), new PeerObserver(room, peerId));
        room.peers.put(peerId, peer);
        return peer;
    }

    static JSONObject describe(SessionDescription sdp) {
        JSONObject message = new JSONObject();
        try {
            // canonicalForm gives "offer" or "answer", which SignalChannel passes to onSignal as
            // non-membership types.
            message.put("type", sdp.type.canonicalForm());
            message.put("sdp", sdp.description);
        } catch (JSONException e) {
            Logger2.error(TAG, e.getMessage());
        }
        return message;
    }

    static JSONObject describe(IceCandidate candidate) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", "candidate");
            // These names match what onSignal reads back: label is the m-line index and id is the
            // mid.
            message.put("label", candidate.sdpMLineIndex);
            message.put("id", candidate.sdpMid);
            message.put("candidate", candidate.sdp);
        } catch (JSONException e) {
            Logger2.error(TAG, e.getMessage());
        }
        return message;
    }

    private final SignalChannel.Events signalEvents = new SignalChannel.Events() {
        @Override
        public void onJoined(SignalChannel channel, List<String> peers) {
            Room room = roomOf(channel);
            if (room == null) {
                return;
            }
            // A file room is ready once joined, even before any board is present; command rooms
            // wait for an open channel.
            if (isFileRoom(room)) {
                roomReady(room);
            }
            // Only peers already present are offered to here; later arrivals go through
            // onPeerJoined.
            for (String peerId : peers) {
                offer(room, peerId);
            }
        }

        @Override
        public void onPeerJoined(SignalChannel channel, String peerId) {
            Room room = roomOf(channel);
            if (room != null) {
                offer(room, peerId);
            }
        }

        @Override
        public void onPeerLeft(SignalChannel channel, String peerId) {
            Room room = roomOf(channel);
            // The peer is removed before closing, so a later answer or candidate from it finds
            // nothing and is dropped.
            PeerConnection peer = room == null ? null : room.peers.remove(peerId);
            if (peer != null) {
                peer.close();
            }
        }

        @Override
        public void onSignal(SignalChannel channel, final String from, JSONObject message) {
            final Room room = roomOf(channel);
            if (room == null) {
                return;
            }
            String type = message.optString("type");
            if ("offer".equals(type)) {
                // An incoming offer replaces any connection from the same peer. The answer is
                // created only after the remote description is set, then sent back to the sender.
                final PeerConnection peer = createPeer(room, from);
                peer.setRemoteDescription(new SdpAdapter() {
                    @Override
                    public void onSetSuccess() {
                        peer.createAnswer(new SdpAdapter() {
                            @Override
                            public void onCreateSuccess(SessionDescription sdp) {
                                peer.setLocalDescription(new SdpAdapter(), sdp);
                                room.signal.signal(from, describe(sdp));
                            }
                        }, new MediaConstraints());
                    }
                }, new SessionDescription(SessionDescription.Type.OFFER, message.optString("sdp")));
            } else if ("answer".equals(type)) {
                // Answers and candidates from peers without a connection in this room are dropped.
                PeerConnection peer = room.peers.get(from);
                if (peer != null) {
                    peer.setRemoteDescription(new SdpAdapter(),
                            new SessionDescription(SessionDescription.Type.ANSWER, message.optString("sdp")));
                }
            } else if ("candidate".equals(type)) {
                PeerConnection peer = room.peers.get(from);
                if (peer != null) {
                    peer.addIceCandidate(new IceCandidate(message.optString("id"), message.optInt("label"),
                            message.optString("candidate")));
                }
            }
        }

        @Override
        public void onClosed(SignalChannel channel, boolean joined) {
            Room room = roomOf(channel);
            // Only a close before joining reports false; a loss after joining shows up through the
            // ICE state instead.
            if (room != null && !joined) {
                RtcConnectStatusListener statusListener = connectStatusListener;
                if (statusListener != null) {
                    statusListener.onRtcConnectStatus(false);
                }
            }
        }
    };

    private class PeerObserver implements PeerConnection.Observer {
        private final Room room;
        private final String peerId;

        PeerObserver(Room room, String peerId) {
            this.room = room;
            this.peerId = peerId;
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            Logger2.error(TAG, "room " + room.roomId + " peer " + peerId + " " + state);
            if (state == PeerConnection.IceConnectionState.DISCONNECTED
                    || state == PeerConnection.IceConnectionState.FAILED
                    || state == PeerConnection.IceConnectionState.CLOSED) {
                // Only a ready command room reacts, so repeated failure states report DISCONNECTED
                // once until the room is ready again.
                if (!isFileRoom(room) && room.ready) {
                    room.ready = false;
                    updateBoardState(room);
                    if (listener != null) {
                        listener.onStatusChanged("DISCONNECTED");
                    }
                }
            } else if ((state == PeerConnection.IceConnectionState.CONNECTED
                    || state == PeerConnection.IceConnectionState.COMPLETED) && !isFileRoom(room)) {
                // A reconnect marks the room ready again if one of its channels is still open;
                // otherwise the channel's own open does it.
                for (DataChannel channel : room.channels) {
                    if (channel.state() == DataChannel.State.OPEN) {
                        roomReady(room);
                        break;
                    }
                }
            }
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            String label = dataChannel.label();
            // upload and download channels are opened and observed by their own sender
            if (label != null && !label.startsWith("upload") && !label.startsWith("download")) {
                attach(room, dataChannel);
            }
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            // Each local candidate is sent to this peer as it is found.
            room.signal.signal(peerId, describe(candidate));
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
        public void onAddStream(MediaStream stream) {
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }
    }

    /** SdpObserver with nothing to do on each callback unless overridden. */
    static class SdpAdapter implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            // Failures are only logged, so the offer or answer chain for that peer stops there.
            Logger2.error(TAG, "sdp create failed: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            Logger2.error(TAG, "sdp set failed: " + error);
        }
    }
}
