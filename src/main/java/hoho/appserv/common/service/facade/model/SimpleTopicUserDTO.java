/*
 * Holds a figureId, a nickname and an avatar link, each stored as given and read back unchanged,
 * in a serializable bean with no logic.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class SimpleTopicUserDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String figureId;
	private String nickName;
	private String avatarUrl;

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
}
