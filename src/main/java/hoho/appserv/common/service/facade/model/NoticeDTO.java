/*
 * Records one notice with sender and receiver ids in two forms each, an optional group, a type,
 * the notice text, a timestamp and a map of extra string pairs. Every field is stored and returned
 * as given, with no checks tying the fields together.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * A notice as the server stores it.
 */
public class NoticeDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String messageId;
	/**
	 * Kept apart from messageId, so a client-side id and the server id can both be carried.
	 */
	private String clientMessageId;
	private String fromId;
	private String fromFigureId;
	private String toId;
	private String toFigureId;
	private String groupId;
	private String noticeType;
	private String notice;
	/**
	 * java.util.Date is mutable and the accessors share one instance, so changing the returned
	 * Date changes this notice.
	 */
	private Date time;
	/**
	 * Null until set; the map passed in is kept, not copied.
	 */
	private Map<String, String> extras;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getClientMessageId() {
		return clientMessageId;
	}

	public void setClientMessageId(String clientMessageId) {
		this.clientMessageId = clientMessageId;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getFromFigureId() {
		return fromFigureId;
	}

	public void setFromFigureId(String fromFigureId) {
		this.fromFigureId = fromFigureId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getToFigureId() {
		return toFigureId;
	}

	public void setToFigureId(String toFigureId) {
		this.toFigureId = toFigureId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Map<String, String> getExtras() {
		return extras;
	}

	public void setExtras(Map<String, String> extras) {
		this.extras = extras;
	}
}
