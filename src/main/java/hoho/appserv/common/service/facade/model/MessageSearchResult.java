/*
 * Pairs a dialog or group identifier with a match count and an optional message, in a serializable
 * bean whose setters store values as given.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

/**
 * One dialog or group with the number of matching messages, and the message when there is one.
 */
public class MessageSearchResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private String contactsFigureId;
	private String groupId;
	/**
	 * Defaults to zero when never set.
	 */
	private int count;
	/**
	 * Null unless set; the setter keeps the caller's instance, not a copy.
	 */
	private MessageDTO message;

	public String getContactsFigureId() {
		return contactsFigureId;
	}

	public void setContactsFigureId(String contactsFigureId) {
		this.contactsFigureId = contactsFigureId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public MessageDTO getMessage() {
		return message;
	}

	public void setMessage(MessageDTO message) {
		this.message = message;
	}
}
