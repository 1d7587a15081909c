// Stand-in for the WebRTC signalling server: a WebSocket server (ws://host:port/ws) relaying messages between the peers of a room.
package com.cyvenex.hoho.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each peer sends {type:join, room, kind}; it gets {type:joined, id, peers:[ids already there]} and the
 * others get {type:peer, id}. Any other message with a "to" is passed to that peer of the room with
 * "from" set; a peer that goes away is announced as {type:leave, id}. Host and port come from the
 * settings hoho.server.host (127.0.0.1) and hoho.signal.port (18083), as the app's AppConfig reads them.
 */
public class SignalServer extends WebSocketServer {
    public static final String SIGNAL_PORT = "hoho.signal.port";

    /** Told of every peer that joins a room: the room, its kind (1 command, 2 media, 4 file) and the peer id. */
    public interface RoomListener {
        void onJoin(String room, int kind, String peerId);
    }

    private static final AtomicLong IDS = new AtomicLong();
    private final Map<String, Map<String, WebSocket>> rooms = new ConcurrentHashMap<>();
    private final List<RoomListener> listeners = new CopyOnWriteArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);

    public SignalServer() {
        this(StandinServers.setting(StandinServers.HOST, "127.0.0.1"),
                Integer.parseInt(StandinServers.setting(SIGNAL_PORT, "18083")));
    }

    public SignalServer(String host, int port) {
        super(new InetSocketAddress(host, port));
        setReuseAddr(true);
    }

    /** Starts the server and waits until it listens. */
    public SignalServer startAndWait() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        return this;
    }

    public void addRoomListener(RoomListener listener) {
        listeners.add(listener);
    }

    /** The ids of the peers now in the room. */
    public List<String> peers(String room) {
        Map<String, WebSocket> members = rooms.get(room);
        return members == null ? new ArrayList<>() : new ArrayList<>(members.keySet());
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JSONObject m = JSON.parseObject(text);
        String type = m.getString("type");
        String room = m.getString("room");
        if ("join".equals(type) && room != null) {
            String id = "p" + IDS.incrementAndGet();
            Map<String, WebSocket> members = rooms.computeIfAbsent(room, r -> new ConcurrentHashMap<>());
            JSONArray others = new JSONArray(new ArrayList<Object>(members.keySet()));
            members.put(id, conn);
            conn.setAttachment(new String[]{room, id});
            conn.send(new JSONObject().fluentPut("type", "joined").fluentPut("room", room).fluentPut("id", id)
                    .fluentPut("peers", others).toJSONString());
            String hello = new JSONObject().fluentPut("type", "peer").fluentPut("room", room).fluentPut("id", id).toJSONString();
            for (Map.Entry<String, WebSocket> e : members.entrySet()) {
                if (!e.getKey().equals(id)) e.getValue().send(hello);
            }
            for (RoomListener l : listeners) l.onJoin(room, m.getIntValue("kind"), id);
            return;
        }
        String[] self = conn.getAttachment();
        Map<String, WebSocket> members = self == null ? null : rooms.get(self[0]);
        WebSocket to = members == null || m.getString("to") == null ? null : members.get(m.getString("to"));
        if (to != null && to.isOpen()) {
            m.put("from", self[1]);
            to.send(m.toJSONString());
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String[] self = conn.getAttachment();
        Map<String, WebSocket> members = self == null ? null : rooms.get(self[0]);
        if (members == null || members.remove(self[1]) == null) return;
        String bye = new JSONObject().fluentPut("type", "leave").fluentPut("room", self[0]).fluentPut("id", self[1]).toJSONString();
        for (WebSocket other : members.values()) if (other.isOpen()) other.send(bye);
        if (members.isEmpty()) rooms.remove(self[0], members);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) started.countDown();
    }
}
