// Stand-in for the app's backend: the media file server (TCP upload/resume/download), files kept under a temp folder.
package com.cyvenex.hoho.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Frames: [uint16 BE 10 + content length][head: version, directType, sendType, messageType,
 * uint16 content length, 4 zero bytes][content]; content is Body JSON except the raw chunks
 * 0x27 (in) and 0x24 (out), which are [int32 BE position][bytes].
 */
public class FileServer {
    static final int UP_APPLY = 0x1f, UP_APPLY_RES = 0x20, DOWN_INIT = 0x21, DOWN_INIT_RES = 0x22,
            DOWNLOAD = 0x23, DOWNLOAD_RES = 0x24, UP_INIT = 0x25, UP_INIT_RES = 0x26, UPLOAD = 0x27,
            UPLOAD_RES = 0x28, ERROR = 0x61;
    static final String OK = "000000", NO_FILE = "030004", BAD_REQUEST = "030001";
    private static final int CHUNK = 65516;

    private final ServerSocket server;
    private final File root;
    /** fileId to the size announced when the upload was applied for. */
    private final Map<String, Long> sizes = new ConcurrentHashMap<>();
    private volatile boolean running = true;

    public FileServer(String host, int port, File root) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getByName(host));
        this.root = root;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void start() {
        Thread t = new Thread(() -> {
            while (running) {
                try {
                    Socket s = server.accept();
                    Thread c = new Thread(() -> serve(s), "standin-file-" + s.getPort());
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    if (!running) return;
                }
            }
        }, "standin-file-accept");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    File fileOf(String fileId) {
        if (fileId == null || fileId.contains("..") || !fileId.startsWith("g1/")) return null;
        return new File(root, fileId);
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String uploading = null;
            while (running) {
                int len = in.readUnsignedShort();
                byte[] data = new byte[len];
                in.readFully(data);
                if (len < 10) return;
                int type = data[1] & 0xff;
                byte[] content = new byte[len - 10];
                System.arraycopy(data, 10, content, 0, content.length);
                JSONObject body = type == UPLOAD || content.length == 0 ? new JSONObject()
                        : JSON.parseObject(new String(content, StandardCharsets.UTF_8));
                switch (type) {
                    case UP_APPLY: {
                        String name = body.getString("fileName");
                        String ext = "";
                        if (name != null) {
                            String base = new File(name).getName();
                            int dot = base.lastIndexOf('.');
                            if (dot >= 0) ext = base.substring(dot);
                        }
                        String id = UUID.randomUUID().toString().replace("-", "");
                        String fileId = "g1/M00/" + id.substring(0, 2) + "/" + id.substring(2, 4) + "/" + id + ext;
                        File f = fileOf(fileId);
                        f.getParentFile().mkdirs();
                        f.createNewFile();
                        sizes.put(fileId, body.getLongValue("fileSize"));
                        uploading = fileId;
                        reply(out, UP_APPLY_RES, code(OK).fluentPut("fileId", fileId));
                        if (body.getLongValue("fileSize") == 0) {
                            reply(out, UPLOAD_RES, code(OK));
                            uploading = null;
                        }
                        break;
                    }
                    case UP_INIT: {
                        String fileId = body.getString("fileId");
                        File f = fileOf(fileId);
                        if (f == null || !f.exists()) {
                            reply(out, UP_INIT_RES, code(NO_FILE));
                            break;
                        }
                        if (body.containsKey("fileSize")) sizes.put(fileId, body.getLongValue("fileSize"));
                        uploading = fileId;
                        reply(out, UP_INIT_RES, code(OK).fluentPut("filePosition", f.length()));
                        break;
                    }
                    case UPLOAD: {
                        File f = fileOf(uploading);
                        if (f == null || content.length < 4) {
                            reply(out, ERROR, code(BAD_REQUEST));
                            break;
                        }
                        int pos = ByteBuffer.wrap(content).getInt();
                        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
                            raf.seek(pos);
                            raf.write(content, 4, content.length - 4);
                        }
                        if (f.length() >= sizes.getOrDefault(uploading, Long.MAX_VALUE)) {
                            reply(out, UPLOAD_RES, code(OK));
                            uploading = null;
                        }
                        break;
                    }
                    case DOWN_INIT: {
                        File f = fileOf(body.getString("fileId"));
                        if (f == null || !f.isFile()) reply(out, DOWN_INIT_RES, code(NO_FILE));
                        else reply(out, DOWN_INIT_RES, code(OK).fluentPut("fileSize", f.length()));
                        break;
                    }
                    case DOWNLOAD: {
                        File f = fileOf(body.getString("fileId"));
                        if (f == null || !f.isFile()) {
                            reply(out, ERROR, code(NO_FILE));
                            break;
                        }
                        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
                            long pos = body.getLongValue("filePosition");
                            byte[] buf = new byte[CHUNK];
                            while (pos < raf.length()) {
                                raf.seek(pos);
                                int n = raf.read(buf, 0, (int) Math.min(CHUNK, raf.length() - pos));
                                byte[] chunk = ByteBuffer.allocate(4 + n).putInt((int) pos).put(buf, 0, n).array();
                                write(out, DOWNLOAD_RES, chunk);
                                pos += n;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (IOException ignored) {
        }
    }

    private static JSONObject code(String code) {
        return new JSONObject(true).fluentPut("code", code);
    }

    private static void reply(OutputStream out, int type, JSONObject body) throws IOException {
        write(out, type, body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void write(OutputStream out, int type, byte[] content) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(12 + content.length);
        b.putShort((short) (10 + content.length));
        b.put((byte) 1).put((byte) type).put((byte) 1).put((byte) 0).putShort((short) content.length).putInt(0);
        b.put(content);
        out.write(b.array());
        out.flush();
    }
}
