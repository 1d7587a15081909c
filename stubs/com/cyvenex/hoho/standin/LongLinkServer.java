// Stand-in for the app's backend: the long-link (chat) server, TCP frames of hoho.message.Protocol.
package com.cyvenex.hoho.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import hoho.message.Protocol;

/**
 * Frames: [int32 BE total length][1 byte MessageType][protobuf]. CONNECT_INIT_REQ must carry a live
 * gateway session; heartbeats are the pull cursor (a link pushes each message once, a new link pulls
 * from its first cursor); sent dialog messages are stored once per
 * client message id and acked with SERVER_ACK2; new messages are hinted with NEW_MSG.
 */
public class LongLinkServer implements Backend.Listener {
    private static final int BATCH_LIMIT = 50;
    private final Backend backend;
    private final ServerSocket server;
    private final Map<String, Set<Link>> links = new ConcurrentHashMap<>();
    /** Per user: the newest time a link of that user has confirmed by heartbeat. */
    private final Map<String, Long> delivered = new ConcurrentHashMap<>();
    private volatile boolean running = true;

    public LongLinkServer(Backend backend, String host, int port) throws IOException {
        this.backend = backend;
        this.server = new ServerSocket(port, 50, InetAddress.getByName(host));
    }

    public int port() {
        return server.getLocalPort();
    }

    public void start() {
        backend.listeners.add(this);
        Thread t = new Thread(() -> {
            while (running) {
                try {
                    Socket s = server.accept();
                    Thread c = new Thread(new Link(s)::run, "standin-link-" + s.getPort());
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    if (!running) return;
                }
            }
        }, "standin-link-accept");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        running = false;
        backend.listeners.remove(this);
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Set<Link> set : links.values()) for (Link l : set) l.close();
    }

    @Override
    public void onNewMessage(String userId, long time) {
        Set<Link> set = links.get(userId);
        if (set == null) return;
        byte[] hint = Protocol.NewMessage.newBuilder().setTime(time).build().toByteArray();
        for (Link l : set) l.send(Protocol.MessageType.NEW_MSG, hint);
    }

    static byte[] frame(Protocol.MessageType type, byte[] body) {
        ByteBuffer b = ByteBuffer.allocate(5 + body.length);
        b.putInt(5 + body.length).put((byte) type.getNumber()).put(body);
        return b.array();
    }

    private static String orEmpty(String v) {
        return v == null ? "" : v;
    }

    /** A stored message (MessageDTO or notice JSON) as its protobuf frame. */
    static byte[] toFrame(JSONObject m) {
        Protocol.QueuedMessage.Builder q = Protocol.QueuedMessage.newBuilder()
                .setClientMessageId(orEmpty(m.getString("clientMessageId"))).setMessageId(orEmpty(m.getString("messageId")))
                .setFromId(orEmpty(m.getString("fromId"))).setFromFigureId(orEmpty(m.getString("fromFigureId")))
                .setToId(orEmpty(m.getString("toId"))).setToFigureId(orEmpty(m.getString("toFigureId")))
                .setGroupId(orEmpty(m.getString("groupId"))).setTime(m.getLongValue("time"));
        if (m.getBooleanValue("_notice")) {
            Protocol.NoticeMessage.Builder n = Protocol.NoticeMessage.newBuilder().setQueuedMessage(q)
                    .setNoticeType(Protocol.NoticeType.valueOf(m.getString("noticeType")));
            JSONObject extras = m.getJSONObject("extras");
            if (extras != null) for (String k : extras.keySet()) n.putExtras(k, orEmpty(extras.getString(k)));
            return frame(Protocol.MessageType.NOTICE_MSG, n.build().toByteArray());
        }
        Protocol.DialogMessage.Builder d = Protocol.DialogMessage.newBuilder().setQueuedMessage(q)
                .setContentTypeValue(Integer.parseInt(m.getString("contentType") == null ? "0" : m.getString("contentType")))
                .setMessageContent(ByteString.copyFrom(Backend.unb64(m.getString("messageContent"))))
                .setLifetime(m.getIntValue("lifetime"))
                .setReferencedMessageId(orEmpty(m.getString("referencedMessageId")))
                .setOriginMessageIdReferenced(orEmpty(m.getString("originMessageIdReferenced")))
                .setReferencedFigureId(orEmpty(m.getString("referencedFigureId")))
                .setForwardedMessageId(orEmpty(m.getString("forwardedMessageId")))
                .setOriginMessageIdForwarded(orEmpty(m.getString("originMessageIdForwarded")));
        JSONArray at = m.getJSONArray("atFigureIdList");
        if (at != null) for (Object o : at) d.addAtFigureId(String.valueOf(o));
        JSONObject exts = m.getJSONObject("exts");
        if (exts != null) for (String k : exts.keySet()) d.putExts(k, orEmpty(exts.getString(k)));
        return frame(Protocol.MessageType.DIALOG_MSG, d.build().toByteArray());
    }

    /** A received DialogMessage in the MessageDTO shape the gateway serves. */
    static JSONObject fromDialog(Protocol.DialogMessage d) {
        Protocol.QueuedMessage q = d.getQueuedMessage();
        JSONObject m = new JSONObject(true);
        m.put("clientMessageId", q.getClientMessageId());
        m.put("fromFigureId", q.getFromFigureId());
        m.put("toId", q.getToId());
        m.put("toFigureId", q.getToFigureId());
        m.put("groupId", q.getGroupId());
        m.put("contentType", String.valueOf(d.getContentTypeValue()));
        m.put("messageContent", Backend.b64(d.getMessageContent().toByteArray()));
        m.put("lifetime", d.getLifetime());
        m.put("referencedMessageId", d.getReferencedMessageId());
        m.put("originMessageIdReferenced", d.getOriginMessageIdReferenced());
        m.put("referencedFigureId", d.getReferencedFigureId());
        m.put("forwardedMessageId", d.getForwardedMessageId());
        m.put("originMessageIdForwarded", d.getOriginMessageIdForwarded());
        m.put("atFigureIdList", new JSONArray(new ArrayList<Object>(d.getAtFigureIdList())));
        m.put("exts", new JSONObject(new java.util.LinkedHashMap<String, Object>(d.getExtsMap())));
        return m;
    }

    private class Link {
        private final Socket socket;
        private OutputStream out;
        private String userId;
        /** The time of the newest message pushed on this link: a pull never gets it again. */
        private long pushed;

        Link(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                while (running) {
                    int len = in.readInt();
                    if (len < 5) break;
                    int type = in.readUnsignedByte();
                    byte[] body = new byte[len - 5];
                    in.readFully(body);
                    if (!handle(type, body)) break;
                }
            } catch (IOException ignored) {
            } finally {
                close();
            }
        }

        boolean handle(int type, byte[] body) throws IOException {
            Protocol.MessageType t = Protocol.MessageType.forNumber(type);
            if (userId == null) {
                if (t != Protocol.MessageType.CONNECT_INIT_REQ) return false;
                Protocol.ConnectInitRequest req = Protocol.ConnectInitRequest.parseFrom(body);
                String owner = backend.sessions.get(req.getSessionId());
                boolean ok = owner != null && (req.getUserId().isEmpty() || req.getUserId().equals(owner));
                send(Protocol.MessageType.CONNECT_INIT_RES, Protocol.ConnectInitResponse.newBuilder()
                        .setCode(ok ? Protocol.ConnectInitResultCode.SUCCESS : Protocol.ConnectInitResultCode.CONNECT_INIT_FAIL)
                        .build().toByteArray());
                if (!ok) return false;
                userId = owner;
                links.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet()).add(this);
                // Messages that came while no link of this user confirmed them: hint from the oldest.
                List<JSONObject> pending = backend.messagesAfter(userId, delivered.getOrDefault(userId, 0L), null);
                if (!pending.isEmpty()) {
                    send(Protocol.MessageType.NEW_MSG, Protocol.NewMessage.newBuilder()
                            .setTime(pending.get(0).getLongValue("time")).build().toByteArray());
                }
                return true;
            }
            if (t == null) return false;
            switch (t) {
                case HEARTBEAT_REQ: {
                    Protocol.HeartbeatRequest hb = Protocol.HeartbeatRequest.parseFrom(body);
                    send(Protocol.MessageType.HEARTBEAT_RES, Protocol.HeartbeatResponse.getDefaultInstance().toByteArray());
                    if (hb.getTime() > 0 || !hb.getMessageId().isEmpty()) {
                        delivered.merge(userId, hb.getTime(), Math::max);
                        push(backend.messagesAfter(userId, Math.max(hb.getTime(), pushed), hb.getMessageId()));
                    }
                    return true;
                }
                case DIALOG_MSG:
                    ack(java.util.Collections.singletonList(Protocol.DialogMessage.parseFrom(body)));
                    return true;
                case BATCH_MSG: {
                    List<Protocol.DialogMessage> list = new ArrayList<>();
                    ByteBuffer b = ByteBuffer.wrap(body);
                    while (b.remaining() >= 5) {
                        int len = b.getInt();
                        int inner = b.get() & 0xff;
                        byte[] part = new byte[len - 5];
                        b.get(part);
                        if (inner == Protocol.MessageType.DIALOG_MSG_VALUE) list.add(Protocol.DialogMessage.parseFrom(part));
                    }
                    ack(list);
                    return true;
                }
                case CLIENT_ACK:
                    return true;
                default:
                    return false;
            }
        }

        private void ack(List<Protocol.DialogMessage> list) {
            Protocol.ServerAck2.Builder ack = Protocol.ServerAck2.newBuilder();
            for (Protocol.DialogMessage d : list) {
                JSONObject m = fromDialog(d);
                m.put("fromId", userId);
                JSONObject stored = backend.postDialog(m);
                ack.addItem(Protocol.ServerAckItem.newBuilder().setClientMessageId(orEmpty(stored.getString("clientMessageId")))
                        .setMessageId(stored.getString("messageId")).setTime(stored.getLongValue("time")));
            }
            send(Protocol.MessageType.SERVER_ACK2, ack.build().toByteArray());
        }

        private void push(List<JSONObject> msgs) {
            if (msgs.isEmpty()) return;
            pushed = msgs.get(Math.min(BATCH_LIMIT, msgs.size()) - 1).getLongValue("time");
            if (msgs.size() == 1) {
                write(toFrame(msgs.get(0)));
                return;
            }
            ByteArrayOutputStream batch = new ByteArrayOutputStream();
            for (JSONObject m : msgs.subList(0, Math.min(BATCH_LIMIT, msgs.size()))) {
                byte[] f = toFrame(m);
                batch.write(f, 0, f.length);
            }
            send(Protocol.MessageType.BATCH_MSG, batch.toByteArray());
        }

        void send(Protocol.MessageType type, byte[] body) {
            write(frame(type, body));
        }

        private synchronized void write(byte[] bytes) {
            try {
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (userId != null) {
                Set<Link> set = links.get(userId);
                if (set != null) set.remove(this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
