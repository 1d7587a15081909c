/*
 * Serializable pair of two lists, one of MessageDTO and one of NoticeDTO, each stored and returned
 * by reference and null until set, so callers must treat null apart from empty.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.List;

/**
 * Messages and notices of one lecture.
 */
public class ContinuityContentDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<MessageDTO> messages;
	private List<NoticeDTO> notices;

	public List<MessageDTO> getMessages() {
		return messages;
	}

	public void setMessages(List<MessageDTO> messages) {
		this.messages = messages;
	}

	public List<NoticeDTO> getNotices() {
		return notices;
	}

	public void setNotices(List<NoticeDTO> notices) {
		this.notices = notices;
	}
}
