// Stand-in for the app's backend: a smoke run of the stand-in servers over their own wire formats (java ... StandinServers --smoke).
package com.cyvenex.hoho.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import hoho.message.Protocol;

/** Two users register, meet in a group, exchange a message over the long link, and a file goes up and down. */
final class Smoke {
    private static final String CIF = "hoho.cif.common.service.facade.";
    private static final String APP = "hoho.appserv.common.service.facade.";

    private Smoke() {
    }

    static void run(StandinServers s) throws Exception {
        String[] a = user(s, "13800000001");
        String[] b = user(s, "13800000002");
        JSONObject group = JSON.parseObject(call(s, APP + "GroupService.create",
                "[{\"groupName\":\"smoke\",\"figureId\":\"" + a[2] + "\",\"groupType\":\"PRIVATE\"}]", a).getString("result"));
        String gid = group.getString("groupId");
        check(call(s, APP + "GroupService.members", "[\"" + gid + "\"]", null).getIntValue("code") == 2001, "2001 without session");

        Link la = new Link(s, a);
        Link lb = new Link(s, b);
        call(s, APP + "GroupService.apply", "[{\"groupId\":\"" + gid + "\",\"figureId\":\"" + b[2] + "\"}]", b);
        JSONArray applies = JSON.parseArray(call(s, APP + "GroupService.getApplyList", "[\"" + a[2] + "\",\"" + a[1] + "\"]", a).getString("result"));
        call(s, APP + "GroupService.approveApply", "[\"T\"," + applies.toJSONString() + ",true]", a);
        check(JSON.parseArray(call(s, APP + "GroupService.members", "[\"" + gid + "\"]", a).getString("result")).size() == 2, "two members");

        Protocol.DialogMessage msg = Protocol.DialogMessage.newBuilder()
                .setQueuedMessage(Protocol.QueuedMessage.newBuilder().setClientMessageId("c1").setFromId(b[1])
                        .setFromFigureId(b[2]).setGroupId(gid))
                .setContentType(Protocol.ContentType.TEXT).setMessageContent(ByteString.copyFromUtf8("hello")).build();
        lb.send(Protocol.MessageType.DIALOG_MSG, msg.toByteArray());
        Protocol.ServerAck2 ack = Protocol.ServerAck2.parseFrom(lb.expect(Protocol.MessageType.SERVER_ACK2));
        lb.send(Protocol.MessageType.DIALOG_MSG, msg.toByteArray());
        Protocol.ServerAck2 again = Protocol.ServerAck2.parseFrom(lb.expect(Protocol.MessageType.SERVER_ACK2));
        check(ack.getItem(0).getMessageId().equals(again.getItem(0).getMessageId()), "dedupe by client id");

        boolean joined = false, text = false;
        for (int i = 0; i < 10 && !(joined && text); i++) {
            byte[][] f = la.read();
            Protocol.MessageType t = Protocol.MessageType.forNumber(f[0][0]);
            if (t == Protocol.MessageType.NEW_MSG) {
                la.send(Protocol.MessageType.HEARTBEAT_REQ, Protocol.HeartbeatRequest.newBuilder().setId("1")
                        .setTime(Protocol.NewMessage.parseFrom(f[1]).getTime() - 1).build().toByteArray());
            } else if (t == Protocol.MessageType.BATCH_MSG || t == Protocol.MessageType.NOTICE_MSG || t == Protocol.MessageType.DIALOG_MSG) {
                ByteBuffer bb = t == Protocol.MessageType.BATCH_MSG ? ByteBuffer.wrap(f[1])
                        : ByteBuffer.wrap(LongLinkServer.frame(t, f[1]));
                while (bb.remaining() > 0) {
                    byte[] part = new byte[bb.getInt() - 5];
                    int type = bb.get();
                    bb.get(part);
                    if (type == Protocol.MessageType.NOTICE_MSG_VALUE
                            && Protocol.NoticeMessage.parseFrom(part).getNoticeType() == Protocol.NoticeType.GROUP_IN) joined = true;
                    if (type == Protocol.MessageType.DIALOG_MSG_VALUE
                            && Protocol.DialogMessage.parseFrom(part).getMessageContent().toStringUtf8().equals("hello")) text = true;
                }
            }
        }
        check(joined, "join notice reached the owner");
        check(text, "group message reached the owner");
        check(JSON.parseArray(call(s, APP + "MessageFacade.getHistoryMessage", "[{\"groupId\":\"" + gid + "\"}]", a)
                .getString("result")).size() == 1, "history");
        la.close();
        lb.close();

        byte[] data = new byte[200000];
        new java.util.Random(1).nextBytes(data);
        try (Socket fs = new Socket(s.host(), s.filePort())) {
            DataInputStream in = new DataInputStream(fs.getInputStream());
            OutputStream out = fs.getOutputStream();
            fileSend(out, 0x1f, new JSONObject().fluentPut("fileName", "/tmp/x.png").fluentPut("fileSize", data.length).toJSONString().getBytes(StandardCharsets.UTF_8));
            String fileId = JSON.parseObject(new String(fileRead(in), StandardCharsets.UTF_8)).getString("fileId");
            for (int pos = 0; pos < data.length; pos += 65516) {
                int n = Math.min(65516, data.length - pos);
                fileSend(out, 0x27, ByteBuffer.allocate(4 + n).putInt(pos).put(data, pos, n).array());
            }
            check("000000".equals(JSON.parseObject(new String(fileRead(in), StandardCharsets.UTF_8)).getString("code")), "upload done");
            fileSend(out, 0x23, new JSONObject().fluentPut("fileId", fileId).fluentPut("filePosition", 0).toJSONString().getBytes(StandardCharsets.UTF_8));
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            while (got.size() < data.length) {
                byte[] c = fileRead(in);
                got.write(c, 4, c.length - 4);
            }
            check(Arrays.equals(data, got.toByteArray()) && fileId.startsWith("g1/M00/") && fileId.endsWith(".png"), "file round trip " + fileId);
        }
        System.out.println("smoke: all passed");
    }

    private static void check(boolean ok, String what) {
        System.out.println((ok ? "ok   " : "FAIL ") + what);
        if (!ok) throw new IllegalStateException(what);
    }

    /** Registers and logs in; returns {sessionId, userId, figureId}. */
    private static String[] user(StandinServers s, String mobile) throws Exception {
        call(s, CIF + "AppRegisterLoginService.validateMobile", "[\"" + mobile + "\"]", null);
        String[] session = new String[1];
        JSONObject r = call(s, CIF + "AppRegisterLoginService.registerByMobile",
                "[\"" + mobile + "\",\"" + s.smsCode(mobile) + "\",\"secret1\"]", session);
        check(r.getBooleanValue("success"), "register " + mobile);
        r = call(s, CIF + "AppRegisterLoginService.login", "[{\"mobile\":\"" + mobile + "\",\"password\":\"secret1\"},{}]", session);
        JSONObject figure = JSON.parseObject(r.getString("result"));
        check(session[0] != null && figure.getString("partyId") != null, "login " + mobile);
        return new String[]{session[0], figure.getString("partyId"), figure.getString("figureId")};
    }

    private static JSONObject call(StandinServers s, String op, String d, String[] session) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(s.rpcUrl()).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("did", "null");
        if (session != null && session[0] != null) c.setRequestProperty("Cookie", "SESSIONID=" + session[0]);
        String body = "o=" + URLEncoder.encode(op, "UTF-8") + "&d=" + URLEncoder.encode(d, "UTF-8") + "&s=x";
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String cookie = c.getHeaderField("Set-Cookie");
        if (cookie != null && session != null) session[0] = cookie.substring("SESSIONID=".length(), cookie.indexOf(';'));
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            in.transferTo(bo);
            return JSON.parseObject(bo.toString("UTF-8"));
        }
    }

    private static void fileSend(OutputStream out, int type, byte[] content) throws Exception {
        ByteBuffer bb = ByteBuffer.allocate(12 + content.length).putShort((short) (10 + content.length))
                .put((byte) 1).put((byte) type).put((byte) 1).put((byte) 0).putShort((short) content.length).putInt(0).put(content);
        out.write(bb.array());
        out.flush();
    }

    private static byte[] fileRead(DataInputStream in) throws Exception {
        byte[] f = new byte[in.readUnsignedShort()];
        in.readFully(f);
        return Arrays.copyOfRange(f, 10, f.length);
    }

    /** A minimal long-link client for the smoke run. */
    private static final class Link {
        private final Socket socket;
        private final DataInputStream in;

        Link(StandinServers s, String[] user) throws Exception {
            socket = new Socket(s.host(), s.linkPort());
            socket.setSoTimeout(5000);
            in = new DataInputStream(socket.getInputStream());
            send(Protocol.MessageType.CONNECT_INIT_REQ, Protocol.ConnectInitRequest.newBuilder().setDeviceId("d").setUserId(user[1])
                    .setSessionId(user[0]).setHeartbeatInterval(170).setProtocolVersion("3").build().toByteArray());
            check(Protocol.ConnectInitResponse.parseFrom(expect(Protocol.MessageType.CONNECT_INIT_RES)).getCode()
                    == Protocol.ConnectInitResultCode.SUCCESS, "link connect " + user[1]);
        }

        void send(Protocol.MessageType t, byte[] body) throws Exception {
            socket.getOutputStream().write(LongLinkServer.frame(t, body));
        }

        byte[][] read() throws Exception {
            int len = in.readInt();
            byte type = in.readByte();
            byte[] body = new byte[len - 5];
            in.readFully(body);
            return new byte[][]{{type}, body};
        }

        byte[] expect(Protocol.MessageType t) throws Exception {
            for (int i = 0; i < 20; i++) {
                byte[][] f = read();
                if (f[0][0] == t.getNumber()) return f[1];
            }
            throw new IllegalStateException("no " + t);
        }

        void close() throws Exception {
            socket.close();
        }
    }
}
