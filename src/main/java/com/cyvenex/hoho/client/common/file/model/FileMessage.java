package com.cyvenex.hoho.client.common.file.model;

/**
 * One file-server frame: the head, and either a JSON body or raw data (upload chunks and download
 * data). Head and body are never null, so callers fill them in place.
 */
public class FileMessage {

	private Head	head	= new Head();
	private Body	body	= new Body();
	/**
	 * Null when the frame carries a JSON body instead of raw data.
	 */
	private byte[]	data;

	public Head getHead() {
		return head;
	}

	public void setHead(Head head) {
		this.head = head;
	}

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Prints only the data length, never the bytes.
		return "FileMessage [head=" + head + ", body=" + body + ", data="
				+ (data == null ? "null" : data.length + " bytes") + "]";
	}
}
