/*
 * Holds the header fields that Encoder writes and Decoder reads, one byte each for version, direct
 * type, send type and message type, plus a 16-bit length. version and sendType default to 1.
 * toString serializes the object to JSON through its getters.
 */
package com.cyvenex.hoho.client.common.file.model;

import com.alibaba.fastjson.JSON;

public class Head {

	/** 版本号 */
	private byte	version				= 1;
	/** 业务类型,用来进行分发处理 */
	private byte	directType;
	/** 传送源 */
	private byte	sendType			= 1;
	/** 内容类型 */
	private byte	messageType;
	/** body 长度 */
	private int		messageLen;
	/** 备用 */
	private int		backup;

	public byte getVersion() {
		return version;
	}

	public void setVersion(byte version) {
		this.version = version;
	}

	public byte getDirectType() {
		return directType;
	}

	public void setDirectType(byte directType) {
		this.directType = directType;
	}

	public byte getSendType() {
		return sendType;
	}

	public void setSendType(byte sendType) {
		this.sendType = sendType;
	}

	public byte getMessageType() {
		return messageType;
	}

	public void setMessageType(byte messageType) {
		this.messageType = messageType;
	}

	public int getMessageLen() {
		return messageLen;
	}

	/**
	 * Decoder stores an unsigned value from 0 to 65535 here; Encoder overwrites it from the
	 * content length before writing.
	 */
	public void setMessageLen(int messageLen) {
		this.messageLen = messageLen;
	}

	public int getBackup() {
		return backup;
	}

	/**
	 * Encoder never writes this field, and Decoder always sets it to 0.
	 */
	public void setBackup(int backup) {
		this.backup = backup;
	}

	@Override
	public String toString() {

		return JSON.toJSONString(this);
	}
}
