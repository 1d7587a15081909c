// Stand-in for the blackboard device's WebRTC side: joins rooms through the signalling stand-in, answers the
// app's offers, keeps what arrives on the data channels and answers the app's requests from what it holds.
package com.cyvenex.hoho.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Command channel ("BlackBoardCommand"): every message is kept (commands()); a request (t 0) is
 * answered with t 1, the same id and operation and s true. The file list (4), log (27) and folder
 * list (16) answer with the files put with putFile, the writing dates (3) and folders (15) with none.
 * Operation 19 (file room) makes the board join the named file room, operation 20 (MD5) answers with
 * the size and MD5 of a file put with putFile (s false when it has none). Upload channels ("upload..._path") are stored by path
 * (uploaded()); the end of a file is the first chunk shorter than 64 KiB, answered with operation 3.
 * Download channels ("download..._path") get the file from the offset the app asks for (operation 4),
 * as operation-5 chunks. Frames on these channels start with a 10-byte header: version, operation.
 */
public class BoardPeer {
    private static final int CHUNK = 64 * 1024;

    private final String signalUrl;
    private final PeerConnectionFactory factory = new PeerConnectionFactory(null);
    private final List<JSONObject> commands = new ArrayList<>();
    private final Map<String, ByteArrayOutputStream> uploads = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Set<String> rooms = ConcurrentHashMap.newKeySet();
    private final List<Link> links = new ArrayList<>();

    /** signalUrl as the app uses it, e.g. ws://127.0.0.1:18083/ws. */
    public BoardPeer(String signalUrl) {
        this.signalUrl = signalUrl;
    }

    /** Joins every command (1) and media (2) room an app opens on the server, as a board told to join would. */
    public BoardPeer follow(SignalServer server) {
        server.addRoomListener((room, kind, peerId) -> {
            if (kind == 1 || kind == 2) join(room, kind);
        });
        return this;
    }

    public void join(String room, int kind) {
        if (!rooms.add(room)) return;
        Link link = new Link(room, kind);
        synchronized (links) {
            links.add(link);
        }
        link.connect();
    }

    public void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    /** What an upload channel for this path has carried so far, or null. */
    public byte[] uploaded(String path) {
        ByteArrayOutputStream out = uploads.get(path);
        return out == null ? null : out.toByteArray();
    }

    /** The command messages received so far, oldest first. */
    public List<JSONObject> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    /** Waits for a request with this operation code; null when none came in time. */
    public JSONObject awaitRequest(int operation, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (commands) {
            while (true) {
                for (JSONObject m : commands) {
                    if (m.getIntValue("t") == 0 && m.getJSONObject("p").getIntValue("ot") == operation) return m;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                commands.wait(left);
            }
        }
    }

    public void close() {
        synchronized (links) {
            for (Link link : links) link.close();
            links.clear();
        }
        rooms.clear();
    }

    private void onCommand(DataChannel channel, String text) {
        JSONObject m = JSON.parseObject(text);
        synchronized (commands) {
            commands.add(m);
            commands.notifyAll();
        }
        if (m.getIntValue("t") != 0) return;
        JSONObject p = m.getJSONObject("p");
        int op = p.getIntValue("ot");
        JSONObject param = p.getJSONObject("param");
        JSONObject answer = new JSONObject().fluentPut("s", true).fluentPut("ot", op);
        if (op == 3 || op == 15) {
            // dates and folders of the board's writings: it holds none
            answer.put("param", new JSONArray());
        } else if (op == 4 || op == 16 || op == 27) {
            // files (all, or those under the folder the request names) as file infos
            String folder = op == 16 ? p.getString("param") : null;
            JSONArray list = new JSONArray();
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                if (folder == null || f.getKey().startsWith(folder)) list.add(info(f.getKey(), f.getValue()));
            }
            answer.put("param", list);
        } else if (op == 19 && param != null && param.getString("roomId") != null) {
            join(param.getString("roomId"), 4);
        } else if (op == 20 && param != null && param.getJSONObject("fileInfo") != null) {
            String path = param.getJSONObject("fileInfo").getString("path");
            byte[] data = path == null ? null : files.get(path);
            JSONObject info = data == null ? new JSONObject().fluentPut("path", path) : info(path, data);
            answer.fluentPut("s", data != null).fluentPut("param", new JSONObject().fluentPut("fileInfo", info));
        }
        send(channel, new JSONObject().fluentPut("t", 1).fluentPut("i", m.getString("i")).fluentPut("p", answer).toJSONString());
    }

    private static JSONObject info(String path, byte[] data) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return new JSONObject().fluentPut("path", path).fluentPut("name", name).fluentPut("size", data.length)
                .fluentPut("type", name.substring(name.lastIndexOf('.') + 1)).fluentPut("md5", md5(data));
    }

    private static void send(DataChannel channel, String text) {
        channel.send(new DataChannel.Buffer(ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8)), false));
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] frame(int operation, byte[] body, int from, int length) {
        ByteBuffer b = ByteBuffer.allocate(10 + length);
        b.putShort((short) 1).putShort((short) operation);
        b.position(10);
        b.put(body, from, length);
        return b.array();
    }

    private static String pathOf(String label) {
        String path = label.substring(label.indexOf('_') + 1);
        try {
            return URLDecoder.decode(path, "UTF-8");
        } catch (Exception e) {
            return path;
        }
    }

    private void onFrame(DataChannel channel, ByteBuffer data) {
        String label = channel.label();
        if (data.remaining() < 10) return;
        data.getShort();
        int op = data.getShort();
        data.position(data.position() + 6);
        byte[] body = new byte[data.remaining()];
        data.get(body);
        if (label.startsWith("upload") && op == 2) {
            ByteArrayOutputStream out = uploads.computeIfAbsent(pathOf(label), k -> new ByteArrayOutputStream());
            synchronized (out) {
                out.write(body, 0, body.length);
            }
            if (body.length < CHUNK) {
                channel.send(new DataChannel.Buffer(ByteBuffer.wrap(frame(3, new byte[0], 0, 0)), true));
            }
        } else if (label.startsWith("download") && op == 4) {
            byte[] file = files.get(pathOf(label));
            if (file == null) return;
            int offset = (int) Math.min(file.length, JSON.parseObject(new String(body, StandardCharsets.UTF_8)).getLongValue("offset"));
            for (int at = offset; at < file.length; at += CHUNK) {
                channel.send(new DataChannel.Buffer(ByteBuffer.wrap(frame(5, file, at, Math.min(CHUNK, file.length - at))), true));
            }
        }
    }

    /** The board's side of one room: its signalling link and the connections the app offers. */
    private class Link extends WebSocketClient {
        private final String room;
        private final int kind;
        private final Map<String, PeerConnection> peers = new ConcurrentHashMap<>();

        Link(String room, int kind) {
            super(URI.create(signalUrl));
            this.room = room;
            this.kind = kind;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            send(new JSONObject().fluentPut("type", "join").fluentPut("room", room).fluentPut("kind", kind).toJSONString());
        }

        @Override
        public void onMessage(String text) {
            JSONObject m = JSON.parseObject(text);
            String from = m.getString("from");
            if ("offer".equals(m.getString("type"))) {
                PeerConnection peer = factory.createPeerConnection(new ArrayList<>(), new MediaConstraints(), new Observer());
                peers.put(from, peer);
                peer.setRemoteDescription(new Sdp() {
                    @Override
                    public void onSetSuccess() {
                        peer.createAnswer(new Sdp() {
                            @Override
                            public void onCreateSuccess(SessionDescription sdp) {
                                peer.setLocalDescription(new Sdp(), sdp);
                                send(new JSONObject().fluentPut("type", "answer").fluentPut("sdp", sdp.description)
                                        .fluentPut("to", from).fluentPut("room", room).toJSONString());
                            }
                        }, new MediaConstraints());
                    }
                }, new SessionDescription(SessionDescription.Type.OFFER, m.getString("sdp")));
            } else if ("leave".equals(m.getString("type"))) {
                PeerConnection peer = peers.remove(m.getString("id"));
                if (peer != null) peer.close();
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            for (PeerConnection peer : peers.values()) peer.close();
            peers.clear();
            rooms.remove(room);
        }

        @Override
        public void onError(Exception ex) {
        }
    }

    private class Observer implements PeerConnection.Observer {
        @Override
        public void onDataChannel(DataChannel channel) {
            channel.registerObserver(new DataChannel.Observer() {
                @Override
                public void onBufferedAmountChange(long previousAmount) {
                }

                @Override
                public void onStateChange() {
                }

                @Override
                public void onMessage(DataChannel.Buffer buffer) {
                    if ("BlackBoardCommand".equals(channel.label())) {
                        onCommand(channel, StandardCharsets.UTF_8.decode(buffer.data).toString());
                    } else {
                        onFrame(channel, buffer.data);
                    }
                }
            });
        }

        @Override public void onSignalingChange(PeerConnection.SignalingState newState) { }
        @Override public void onIceConnectionChange(PeerConnection.IceConnectionState newState) { }
        @Override public void onIceConnectionReceivingChange(boolean receiving) { }
        @Override public void onIceGatheringChange(PeerConnection.IceGatheringState newState) { }
        @Override public void onIceCandidate(IceCandidate candidate) { }
        @Override public void onIceCandidatesRemoved(IceCandidate[] candidates) { }
        @Override public void onAddStream(MediaStream stream) { }
        @Override public void onRemoveStream(MediaStream stream) { }
        @Override public void onRenegotiationNeeded() { }
    }

    private static class Sdp implements SdpObserver {
        @Override public void onCreateSuccess(SessionDescription sdp) { }
        @Override public void onSetSuccess() { }
        @Override public void onCreateFailure(String error) { }
        @Override public void onSetFailure(String error) { }
    }
}
