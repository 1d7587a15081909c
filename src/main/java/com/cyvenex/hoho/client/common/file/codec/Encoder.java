/*
 * Builds the wire frame that Decoder reads back: a 2-byte length, a 10-byte header, then the
 * content. The content is the raw data when it is set, and otherwise the Body as JSON bytes. The
 * header's length field is overwritten from the content, so callers need not set it.
 */
package com.cyvenex.hoho.client.common.file.codec;

import com.alibaba.fastjson.JSON;
import com.cyvenex.hoho.client.common.file.model.FileMessage;
import com.cyvenex.hoho.client.common.file.model.Head;
import com.cyvenex.hoho.client.common.file.utils.Utils;

public class Encoder {

	public static byte[] encode(FileMessage message) {

		Head head = message.getHead();

		byte[] content;
		if (message.getData() != null) {
			content = message.getData();
		} else {
			content = JSON.toJSONBytes(message.getBody());
		}
		// The short cast makes lengths above 32767 negative (40000 becomes -25536), but encodeHead
		// writes only the low 16 bits, so the wire still carries 0x9C,0x40.
		head.setMessageLen((short) content.length);

		byte[] buf = new byte[12 + content.length];

		// The prefix counts the header and content but not itself, which matches receive reading
		// exactly that many bytes after it.
		Utils.setShort(buf, 0, content.length + 10);
		encodeHead(buf, head, 2);
		System.arraycopy(content, 0, buf, 12, content.length);

		return buf;
	}

	private static void encodeHead(byte[] buf, Head head, int offset) {
		buf[offset] = head.getVersion();// 版本号
		buf[offset + 1] = head.getDirectType();// 请求类型
		buf[offset + 2] = head.getSendType();// 发送类型
		buf[offset + 3] = head.getMessageType();// 序列化类型
		buf[offset + 4] = (byte) (head.getMessageLen() >>> 8);// body length
		buf[offset + 5] = (byte) head.getMessageLen();
		// Bytes 6 to 9 (response code and spare) are always sent as zero, whatever Head.backup
		// holds.
		buf[offset + 6] = (byte) 0;// 备用1(响应码)
		buf[offset + 7] = (byte) 0;
		buf[offset + 8] = (byte) 0;// 备用2
		buf[offset + 9] = (byte) 0;
	}
}
