/*
 * Holds one item of a topic: its topic id, an index, a content type string and the content itself,
 * in a serializable bean.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class TopicItemDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String topicId;
	/**
	 * An int, zero until set, so an unfilled item reads as index zero.
	 */
	private int index;
	private String contentType;
	private String messageContent;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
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
}
