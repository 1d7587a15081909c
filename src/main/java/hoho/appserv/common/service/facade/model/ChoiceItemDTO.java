/*
 * Mutable serializable option with a content type string, the content itself, and a boolean named
 * right that defaults to false, so an option counts as not right until setRight(true) is called.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class ChoiceItemDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String contentType;
	private String messageContent;
	private boolean right;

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

	public boolean isRight() {
		return right;
	}

	public void setRight(boolean right) {
		this.right = right;
	}
}
