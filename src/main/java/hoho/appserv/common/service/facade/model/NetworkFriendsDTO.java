/*
 * Describes one network member for listing: user and figure identifiers, nickname, avatar,
 * department, two status strings and the join time. All are stored as given in a serializable
 * bean.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

/**
 * A member of a network.
 */
public class NetworkFriendsDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userId;
	private String figureId;
	private String nickName;
	private String avatarUrl;
	private String departmentId;
	/**
	 * Held as a string rather than a boolean, so any text the filler supplies passes through.
	 */
	private String firstLogin;
	/**
	 * Free text with no fixed set of values enforced here.
	 */
	private String networkInviteType;
	/**
	 * Zero until set, so a zero reads the same as never filled.
	 */
	private long joinTime;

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

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getFirstLogin() {
		return firstLogin;
	}

	public void setFirstLogin(String firstLogin) {
		this.firstLogin = firstLogin;
	}

	public String getNetworkInviteType() {
		return networkInviteType;
	}

	public void setNetworkInviteType(String networkInviteType) {
		this.networkInviteType = networkInviteType;
	}

	public long getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(long joinTime) {
		this.joinTime = joinTime;
	}
}
