/*
 * Mutable serializable request carrying message content, its content type, the sender's user and
 * device ids, and a set of target board device ids. All fields start null and are set
 * independently through plain setters.
 */
package hoho.appk12.common.service.facade.model;

import java.io.Serializable;
import java.util.Set;

/**
 * Content shared from the app to one or more boards.
 */
public class ShareRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String messageContent;
	private String contentType;
	private String userId;
	private String deviceId;
	private Set<String> boardDeviceIds;

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public Set<String> getBoardDeviceIds() {
		return boardDeviceIds;
	}

	/**
	 * Keeps the caller's set itself, so later changes the caller makes to it show up here; because
	 * it is a Set, a board id listed twice appears only once.
	 */
	public void setBoardDeviceIds(Set<String> boardDeviceIds) {
		this.boardDeviceIds = boardDeviceIds;
	}
}
