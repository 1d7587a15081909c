/*
 * Turns one frame into a FileMessage. The frame is the bytes Connection.receive reads after the
 * 2-byte length prefix. The first 10 bytes are the header and the rest is the content. When the
 * header's direct type equals FILE_DOWNLOAD's response code, the content is kept as raw bytes; any
 * other type is parsed as UTF-8 JSON into a Body.
 */
package com.cyvenex.hoho.client.common.file.codec;

import com.alibaba.fastjson.JSON;
import com.cyvenex.hoho.client.common.file.model.Body;
import com.cyvenex.hoho.client.common.file.model.DirectEnum;
import com.cyvenex.hoho.client.common.file.model.FileMessage;
import com.cyvenex.hoho.client.common.file.model.Head;
import com.cyvenex.hoho.client.common.file.utils.Constants;

public class Decoder {

	public static FileMessage decode(byte[] data) {

		FileMessage message = new FileMessage();

		Head head = decodeHead(data);
		message.setHead(head);

		// A frame shorter than the 10 header bytes gives a negative array size here and throws.
		byte[] content = new byte[data.length - 10];
		System.arraycopy(data, 10, content, 0, content.length);

		if (head.getDirectType() == DirectEnum.FILE_DOWNLOAD.getRespCode()) {// 下载文件，内容需要转为文件流
			message.setData(content);
		} else {// 其他类型，内容转为json格式
			Body body = JSON.parseObject(new String(content, Constants.UTF_8), Body.class);
			message.setBody(body);
		}

		return message;

	}

	public static Head decodeHead(byte[] data) {

		Head head = new Head();
		head.setVersion(data[0]);
		head.setDirectType(data[1]);
		head.setSendType(data[2]);
		head.setMessageType(data[3]);

		// Bytes 4 and 5 form a big-endian length; the short cast can make it negative, and the
		// mask below restores the unsigned value, so 0x80,0x01 gives -32767 and then 32769.
		int messageLen = (short) (data[4] << 8 | (data[5] & 0xFF));
		messageLen &= 0xffff;
		head.setMessageLen(messageLen);
		// Header bytes 6 to 9 are not read; backup is always reset to 0.
		head.setBackup(0);

		return head;
	}
}
