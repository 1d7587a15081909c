/*
 * Serializable bean for one message. It holds server and client message ids, the sender's ids,
 * nickname and avatar, the receiver's ids, an optional group id, the content type and content, and
 * a time and a lifetime. It also holds links to forwarded and referenced messages, a list of
 * mentioned figure ids and a string map of extra values. It stores only what callers set, and no
 * field is derived from another.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A dialog or group message as the server stores it.
 */
public class MessageDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String messageId;
	/**
	 * clientMessageId is held apart from messageId, so a message can carry both ids at once.
	 */
	private String clientMessageId;
	private String fromId;
	private String fromFigureId;
	private String fromNickName;
	private String fromAvatarUrl;
	private String toId;
	private String toFigureId;
	private String groupId;
	private String contentType;
	private String messageContent;
	private long time;
	/**
	 * lifetime is a long kept next to time. The class does not combine the two, and both read 0
	 * when unset.
	 */
	private long lifetime;
	/**
	 * forwardedMessageId and originMessageIdForwarded are separate strings. Nothing here follows a
	 * forward chain, so the caller must set each one.
	 */
	private String forwardedMessageId;
	private String originMessageIdForwarded;
	/**
	 * The three referenced-message fields are independent strings in the same way, each null until
	 * set.
	 */
	private String referencedMessageId;
	private String referencedFigureId;
	private String originMessageIdReferenced;
	/**
	 * A List keeps order and allows the same figure id twice; it is stored by reference.
	 */
	private List<String> atFigureIdList;
	/**
	 * exts maps string keys to string values. The map is kept as passed, so later changes by the
	 * caller show here.
	 */
	private Map<String, String> exts;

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

	public String getFromNickName() {
		return fromNickName;
	}

	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}

	public String getFromAvatarUrl() {
		return fromAvatarUrl;
	}

	public void setFromAvatarUrl(String fromAvatarUrl) {
		this.fromAvatarUrl = fromAvatarUrl;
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getLifetime() {
		return lifetime;
	}

	public void setLifetime(long lifetime) {
		this.lifetime = lifetime;
	}

	public String getForwardedMessageId() {
		return forwardedMessageId;
	}

	public void setForwardedMessageId(String forwardedMessageId) {
		this.forwardedMessageId = forwardedMessageId;
	}

	public String getOriginMessageIdForwarded() {
		return originMessageIdForwarded;
	}

	public void setOriginMessageIdForwarded(String originMessageIdForwarded) {
		this.originMessageIdForwarded = originMessageIdForwarded;
	}

	public String getReferencedMessageId() {
		return referencedMessageId;
	}

	public void setReferencedMessageId(String referencedMessageId) {
		this.referencedMessageId = referencedMessageId;
	}

	public String getReferencedFigureId() {
		return referencedFigureId;
	}

	public void setReferencedFigureId(String referencedFigureId) {
		this.referencedFigureId = referencedFigureId;
	}

	public String getOriginMessageIdReferenced() {
		return originMessageIdReferenced;
	}

	public void setOriginMessageIdReferenced(String originMessageIdReferenced) {
		this.originMessageIdReferenced = originMessageIdReferenced;
	}

	public List<String> getAtFigureIdList() {
		return atFigureIdList;
	}

	public void setAtFigureIdList(List<String> atFigureIdList) {
		this.atFigureIdList = atFigureIdList;
	}

	/**
	 * Returns the live map, not a copy, so edits through it change this message.
	 */
	public Map<String, String> getExts() {
		return exts;
	}

	public void setExts(Map<String, String> exts) {
		this.exts = exts;
	}
}
