/*
 * Pairs each message type with the code a request carries and the code its reply carries. A static
 * map from response code to constant is built once, so getByRespCode resolves a received header;
 * an unknown code returns null.
 */
package com.cyvenex.hoho.client.common.file.model;

import java.util.HashMap;
import java.util.Map;

public enum DirectEnum {

	HEART_BEAT((byte) 0x00, (byte) 0x00, "心跳"),

	FILE_UP_APPLY((byte) 0x1f, (byte) 0x20, "申请文件上传"),

	FILE_DOWN_INIT((byte) 0x21, (byte) 0x22, "文件下载初始化"),

	FILE_DOWNLOAD((byte) 0x23, (byte) 0x24, "文件下载"),

	FILE_UP_INIT((byte) 0x25, (byte) 0x26, "文件上传初始化"),

	FILE_UPLOAD((byte) 0x27, (byte) 0x28, "文件上传"),

	/**
	 * The request code is written as -0x01, which as a byte is 0xFF.
	 */
	ERROR((byte)-0x01,(byte)0x61,"服务端异常");

	private static Map<Byte,DirectEnum> respCode2DirectMap = new HashMap<>();

	static {
		// Enum constants exist before this static block runs, so values() already holds every
		// constant.
		for(DirectEnum direct:DirectEnum.values()){
			respCode2DirectMap.put(direct.getRespCode(),direct);
		}
	}

	private byte reqCode;

	private byte respCode;

	private String msg;

	private DirectEnum(byte reqCode, byte respCode, String msg) {
		this.reqCode = reqCode;
		this.respCode = respCode;
		this.msg = msg;
	}

	public static DirectEnum getByRespCode(byte respCode){
		return respCode2DirectMap.get(respCode);
	}

	public byte getReqCode() {
		return reqCode;
	}

	public byte getRespCode() {
		return respCode;
	}

	public String getMsg() {
		return msg;
	}

}
