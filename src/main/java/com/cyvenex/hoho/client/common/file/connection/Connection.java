/*
 * Wraps one blocking TCP socket to a host and port. connect opens a fresh socket and swaps it in
 * for the previous one. send writes a frame built by Encoder. receive reads a 2-byte length, then
 * that many bytes, and hands them to Decoder. connect must succeed before send or receive;
 * otherwise the null socket fails inside their try blocks and surfaces as a RuntimeException, like
 * every other I/O error there.
 */
package com.cyvenex.hoho.client.common.file.connection;

import com.cyvenex.hoho.client.common.file.codec.Decoder;
import com.cyvenex.hoho.client.common.file.codec.Encoder;
import com.cyvenex.hoho.client.common.file.model.FileMessage;
import com.cyvenex.hoho.client.common.file.utils.Utils;

import java.net.InetSocketAddress;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Connection {

	public static final int		DEFAULT_CONNECT_TIMEOUT	= 5 * 1000;
	private static final int	DEFAULT_READ_TIMEOUT		= 5 * 1000;

	private static final Logger	logger									= LoggerFactory.getLogger(Connection.class);

	private String						host;
	private int								port;

	private int								connectTimeout					= DEFAULT_CONNECT_TIMEOUT;
	private int								readTimeout							= DEFAULT_READ_TIMEOUT;

	/**
	 * Volatile so a thread calling isConnected sees the socket that connect swapped in.
	 */
	private volatile Socket		socket;

	private static final int	SEND_BUFFER_SIZE				= 4 * 1024;
	private static final int	RECIVE_BUFFER_SIZE			= 4 * 1024;

	public Connection(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	/**
	 * The new socket replaces the field only in finally, and the previous one is then closed;
	 * after a failed attempt the field is null, so isConnected reports false.
	 */
	public boolean connect() {
		Socket socket = null;
		boolean init = true;
		try {
			socket = new Socket();
			socket.setReuseAddress(true);
			socket.setKeepAlive(true);
			// Buffer sizes are set before connect because the receive buffer size can affect the
			// TCP window offered during the handshake.
			socket.setSendBufferSize(SEND_BUFFER_SIZE);
			socket.setReceiveBufferSize(RECIVE_BUFFER_SIZE);
			socket.connect(new InetSocketAddress(host, port), connectTimeout);

			socket.setSendBufferSize(SEND_BUFFER_SIZE);
			socket.setReceiveBufferSize(RECIVE_BUFFER_SIZE);
			// Blocking reads then give up after readTimeout ms (5000 by default) with an exception
			// that receive wraps.
			socket.setSoTimeout(readTimeout);
			socket.setTcpNoDelay(true);
		} catch (Exception e) {
			init = false;
			logger.error("fileDownload fail!", e);
			close(socket);
			socket = null;
		} finally {
			Socket pre = this.socket;
			this.socket = socket;
			close(pre);
		}
		return init;
	}

	/**
	 * No locking: one request/response pair must finish before another thread uses the same
	 * connection, or the frames interleave.
	 */
	public FileMessage sendAndReceive(FileMessage req) {
		send(req);
		return receive();
	}

	public FileMessage receive() {
		try {
			// A zero timeout would block forever, so receive falls back to connectTimeout.
			if (socket.getSoTimeout() == 0) {
				socket.setSoTimeout(connectTimeout);
			}
			byte[] buf = new byte[2];
			Utils.read(socket.getInputStream(), buf);
			// The length is read unsigned, so a frame body can be up to 65535 bytes.
			int len = Utils.getUnsignedShort(buf, 0);
			byte[] data = new byte[len];
			Utils.read(socket.getInputStream(), data);
			return Decoder.decode(data);
		} catch (Exception e) {
			throw new RuntimeException("receive error!", e);
		}
	}

	public void send(FileMessage req) {
		try {
			byte[] data = Encoder.encode(req);
			socket.getOutputStream().write(data);
			socket.getOutputStream().flush();
		} catch (Exception e) {
			throw new RuntimeException("send error! message:" + req, e);
		}
	}

	/**
	 * The field keeps the closed socket, so isConnected turns false through isClosed.
	 */
	public void close() {
		close(socket);
	}

	private static void close(Socket closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				logger.error("close fail! ", e);
			}
		}
	}

	/**
	 * Host, port and readTimeout only affect the next connect; connectTimeout also feeds the
	 * fallback in receive right away.
	 */
	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

}
