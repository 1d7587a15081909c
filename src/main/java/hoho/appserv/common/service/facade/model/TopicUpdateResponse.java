/*
 * Pairs a message string with a TopicDTO in a serializable bean; either may be null.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class TopicUpdateResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	private String message;
	/**
	 * Null until set; kept by reference, not copied.
	 */
	private TopicDTO topicDTO;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public TopicDTO getTopicDTO() {
		return topicDTO;
	}

	public void setTopicDTO(TopicDTO topicDTO) {
		this.topicDTO = topicDTO;
	}
}
