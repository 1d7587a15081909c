/*
 * Serializable bean that carries one message with its group, subject, sender, content and title,
 * plus a map of counts by key. Every accessor reads or writes its field directly, so the object is
 * only a container that callers fill.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.Map;

/**
 * A message picked as essence (topic) of a group.
 */
public class EssenceDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String messageId;
	private String clientMessageId;
	private String groupId;
	private String subjectId;
	private String fromFigureId;
	private String fromNickName;
	private String contentType;
	private String messageContent;
	private String title;
	/**
	 * top is kept as a String, not a boolean, so it holds whatever value callers put in and is
	 * null when unset.
	 */
	private String top;
	/**
	 * Primitive long, so it reads 0 rather than null when never set.
	 */
	private long time;
	/**
	 * Values are boxed Integer, so a key may map to null. The map is held by reference, not
	 * copied.
	 */
	private Map<String, Integer> statistics;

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

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getFromFigureId() {
		return fromFigureId;
	}

	public void setFromFigureId(String fromFigureId) {
		this.fromFigureId = fromFigureId;
	}

	public String getFromNickName() {
		return fromNickName;
	}

	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Returns the caller-supplied map itself, so changes made through it show up in this object.
	 */
	public Map<String, Integer> getStatistics() {
		return statistics;
	}

	public void setStatistics(Map<String, Integer> statistics) {
		this.statistics = statistics;
	}
}
