/*
 * Owns one TCP socket and moves framed messages over it: send writes Encoder output, and receive
 * reads a 4-byte length prefix plus the rest of the frame and hands it to Decoder. Socket and
 * streams are volatile fields that connect replaces under the object lock and that close sets to
 * null. Send or receive failures close the connection and rethrow as RuntimeException.
 */
package com.cyvenex.mobile.common.msgclient.connection;

import com.cyvenex.mobile.common.log.Logger2;
import com.cyvenex.mobile.common.msgclient.codec.Decoder;
import com.cyvenex.mobile.common.msgclient.codec.Encoder;
import com.cyvenex.mobile.common.msgclient.model.Message;
import com.cyvenex.hoho.client.common.file.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Connection {

    /**
     * Milliseconds allowed for Socket.connect; after connecting, setSoTimeout(0) lets reads block
     * without limit.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 5000;

    private static final int READ_CHUNK_SIZE = 8192;

    private String host;
    private int port;
    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private volatile Socket socket;
    private volatile InputStream inputStream;
    private volatile OutputStream outputStream;

    public Connection(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed() && !socket.isInputShutdown() && !socket.isOutputShutdown();
    }

    public synchronized boolean connect() {
        // Keep the old socket and streams so the finally block closes them once new ones replace
        // them, even if connecting fails.
        Socket tempSocket = socket;
        InputStream tempInputStream = inputStream;
        OutputStream tempOutputStream = outputStream;
        try {
            socket = new Socket();
            socket.setReuseAddress(true);
            socket.setKeepAlive(true);
            socket.connect(new InetSocketAddress(host, port), connectTimeout);
            socket.setSoTimeout(0);
            socket.setTcpNoDelay(true);

            if (isConnected()) {
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                return true;
            } else {
                close();
                return false;
            }
        } catch (Exception ex) {
            close();
            Logger2.error("LongLink", "Connection: connect fail!" + ex);
            return false;
        } finally {
            Utils.closeQuietly(tempSocket);
            Utils.closeQuietly(tempInputStream);
            Utils.closeQuietly(tempOutputStream);
        }
    }

    public Message receive() {
        InputStream in = inputStream;
        try {
            byte[] data;
            // Locking on the captured stream stops concurrent readers from interleaving one
            // thread's prefix read with another thread's body read.
            synchronized (in) {
                byte[] length = new byte[4];
                Utils.read(in, length);
                int frameLength = Utils.getInt(length, 0);
                // The prefix counts its own 4 bytes, so 5 is the least valid value: prefix 9 means
                // a type byte plus a 4-byte body.
                if (frameLength < 5) {
                    throw new IOException("Connection: invalid frame length " + frameLength);
                }
                data = readBody(in, frameLength - 4);
            }
            return Decoder.decode(data);
        } catch (Exception e) {
            synchronized (this) {
                // Close only if no reconnect swapped in new streams meanwhile, so a stale reader's
                // failure does not tear down a fresh connection.
                if (in == inputStream) {
                    close();
                }
            }
            throw new RuntimeException("Connection: receive error! ", e);
        }
    }

    /**
     * Reads exactly size bytes in chunks; with size 20000 it reads 8192, then 8192, then
     * reallocates chunk to 3616 bytes for the last pass.
     */
    private static byte[] readBody(InputStream in, int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, READ_CHUNK_SIZE));
        byte[] chunk = new byte[Math.min(size, READ_CHUNK_SIZE)];
        int remaining = size;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            if (n != chunk.length) {
                chunk = new byte[n];
            }
            Utils.read(in, chunk);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public void send(Message message) {
        try {
            // If the connection was closed, outputStream is null and this throws, which the catch
            // turns into close and a RuntimeException.
            synchronized (outputStream) {
                if (!isConnected()) {
                    throw new RuntimeException("Connection break!");
                }
                outputStream.write(Encoder.encode(message));
                outputStream.flush();
            }
        } catch (Exception e) {
            close();
            throw new RuntimeException("Connection: send error! message: " + message, e);
        }
    }

    public void close() {
        Logger2.error("LongLink", "Connection: close socket, thread id = " + Thread.currentThread().getId());
        Utils.closeQuietly(inputStream);
        Utils.closeQuietly(outputStream);
        Utils.closeQuietly(socket);
        socket = null;
        inputStream = null;
        outputStream = null;
    }
}
