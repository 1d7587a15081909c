/*
 * Mutable serializable request with a figure id, the target contact's figure id, user id and type,
 * a relation establish type, a client message id, and a message given as content type plus
 * content. Every field starts null except contentType, which starts at 0.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

/**
 * Asks to establish a contact relation, carrying the greeting message.
 */
public class ContactsRelationRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String figureId;
	private String contactsFigureId;
	private String contactsUserId;
	private String contactsType;
	private String relationEstablishType;
	/**
	 * Set by the client and carried unchanged; nothing here generates or checks it.
	 */
	private String clientMessageId;
	/**
	 * An int here, while ChoiceItemDTO and ShareRequest hold contentType as a String, so values
	 * copied between these types need converting; an unset value reads as 0.
	 */
	private int contentType;
	private String messageContent;

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getContactsFigureId() {
		return contactsFigureId;
	}

	public void setContactsFigureId(String contactsFigureId) {
		this.contactsFigureId = contactsFigureId;
	}

	public String getContactsUserId() {
		return contactsUserId;
	}

	public void setContactsUserId(String contactsUserId) {
		this.contactsUserId = contactsUserId;
	}

	public String getContactsType() {
		return contactsType;
	}

	public void setContactsType(String contactsType) {
		this.contactsType = contactsType;
	}

	public String getRelationEstablishType() {
		return relationEstablishType;
	}

	public void setRelationEstablishType(String relationEstablishType) {
		this.relationEstablishType = relationEstablishType;
	}

	public String getClientMessageId() {
		return clientMessageId;
	}

	public void setClientMessageId(String clientMessageId) {
		this.clientMessageId = clientMessageId;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
}
