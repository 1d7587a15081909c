/*
 * Keeps one WebSocket per room to the signalling server and turns its JSON traffic into Events
 * calls. On open it sends a join, and the server's "joined" reply marks the channel joined and
 * lists the peers already there. "peer" and "leave" report members coming and going, and anything
 * else is passed on as a signal from the sender named in "from". The joined flag is reset on
 * close, so onClosed can say whether the room was ever reached.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.client;

import com.cyvenex.mobile.common.log.Logger2;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * One room's link to the signalling server (ws://host:port/ws): joins the room on open, then relays
 * offers, answers and candidates to the other peers of the room. Messages are JSON objects with a
 * "type" (join, joined, peer, leave, offer, answer, candidate), the room and the peer ids.
 */
class SignalChannel extends WebSocketClient {

    private static final String TAG = "SignalChannel";

    interface Events {
        /** This side is in the room; peers are the ids already there. */
        void onJoined(SignalChannel channel, List<String> peers);

        void onPeerJoined(SignalChannel channel, String peerId);

        void onPeerLeft(SignalChannel channel, String peerId);

        void onSignal(SignalChannel channel, String from, JSONObject message);

        /**
         * joined tells whether the room had been joined before the socket closed, so callers can
         * tell a failed connect from a later drop.
         */
        void onClosed(SignalChannel channel, boolean joined);
    }

    final String roomId;
    final int kind;
    private final Events events;
    /**
     * Set when the server confirms the join and cleared on close; volatile since isJoined may be
     * read from another thread.
     */
    private volatile boolean joined;

    SignalChannel(String url, String roomId, int kind, Events events) {
        super(URI.create(url), new HohoDraft());
        this.roomId = roomId;
        this.kind = kind;
        this.events = events;
    }

    static String urlOf(String domain, String port) {
        return "ws://" + domain + ":" + port + "/ws";
    }

    boolean isJoined() {
        return joined;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        // The room counts as joined only when the server answers "joined", not when this message
        // is sent.
        send(message("join").toString());
    }

    @Override
    public void onMessage(String text) {
        try {
            JSONObject message = new JSONObject(text);
            String type = message.optString("type");
            if ("joined".equals(type)) {
                joined = true;
                List<String> peers = new ArrayList<>();
                JSONArray array = message.optJSONArray("peers");
                // A missing "peers" array gives an empty list, so onJoined still fires.
                for (int i = 0; array != null && i < array.length(); i++) {
                    peers.add(array.getString(i));
                }
                events.onJoined(this, peers);
            } else if ("peer".equals(type)) {
                // getString throws when "id" is missing; the catch below then only logs it, and no
                // event is raised.
                events.onPeerJoined(this, message.getString("id"));
            } else if ("leave".equals(type)) {
                events.onPeerLeft(this, message.getString("id"));
            } else {
                // Every other type, including offer, answer and candidate, goes to onSignal with
                // the whole message; a missing "from" becomes an empty string.
                events.onSignal(this, message.optString("from"), message);
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "bad signal message " + text);
        }
    }

    /** Sends a signal (offer, answer, candidate) to one peer of the room. */
    void signal(String to, JSONObject message) {
        try {
            // Adds the addressee and room to the caller's own object.
            message.put("to", to);
            message.put("room", roomId);
            // When the socket is not open the message is dropped, not queued.
            if (isOpen()) {
                send(message.toString());
            }
        } catch (JSONException e) {
            Logger2.error(TAG, e.getMessage());
        }
    }

    JSONObject message(String type) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", type);
            message.put("room", roomId);
            // kind is the room type number the owning client passed in.
            message.put("kind", kind);
        } catch (JSONException e) {
            Logger2.error(TAG, e.getMessage());
        }
        return message;
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        boolean wasJoined = joined;
        joined = false;
        events.onClosed(this, wasJoined);
    }

    @Override
    public void onError(Exception ex) {
        Logger2.error(TAG, "signalling error " + ex);
    }
}
