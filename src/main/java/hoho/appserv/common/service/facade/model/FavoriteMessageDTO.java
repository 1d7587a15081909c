/*
 * Serializable bean that records a saved message and the figure that saved it. It holds the
 * sender's ids, avatar and nickname, the other party or group, the content and a source name, plus
 * two long timestamps. Accessors only read and write fields, with no checks or defaults beyond
 * Java's null and 0.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

/**
 * A message the user saved to favourites.
 */
public class FavoriteMessageDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * identity is a separate string from userId and messageId. The class does not derive it from
	 * them, so callers must set it themselves.
	 */
	private String identity;
	private String userId;
	private String figureId;
	private String messageId;
	private String fromId;
	private String fromFigureId;
	private String fromAvatarUrl;
	private String fromNickName;
	/**
	 * otherId, otherFigureId and groupId are independent fields. Nothing here requires exactly one
	 * of them to be set, so all of them may be set or all may be null.
	 */
	private String otherId;
	private String otherFigureId;
	private String groupId;
	private String contentType;
	private String messageContent;
	/**
	 * Free text; this class enforces no format on it.
	 */
	private String sourceName;
	/**
	 * time and createTime are two separate longs. Neither is filled from the other, and both start
	 * at 0.
	 */
	private long time;
	private long createTime;

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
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

	public String getFromAvatarUrl() {
		return fromAvatarUrl;
	}

	public void setFromAvatarUrl(String fromAvatarUrl) {
		this.fromAvatarUrl = fromAvatarUrl;
	}

	public String getFromNickName() {
		return fromNickName;
	}

	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}

	public String getOtherId() {
		return otherId;
	}

	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}

	public String getOtherFigureId() {
		return otherFigureId;
	}

	public void setOtherFigureId(String otherFigureId) {
		this.otherFigureId = otherFigureId;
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

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
