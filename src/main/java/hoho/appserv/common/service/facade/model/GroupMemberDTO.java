/*
 * Serializable bean that joins a group membership with the member's profile. It holds the group id
 * and type, user and figure ids, role, nick and remark names, avatar, gender, orientation and
 * signature. It also holds status, first-login and auto-quit markers, the introducer's figure id
 * and a join time. Every field is set and read directly, with no validation.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

/**
 * A member of a group as the server returns it.
 */
public class GroupMemberDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String groupId;
	/**
	 * groupType is copied onto each member and held apart from any group object, so it changes
	 * only when set here.
	 */
	private String groupType;
	private String userId;
	private String figureId;
	/**
	 * figureRole is a free String, not an enum, so any value callers set is kept.
	 */
	private String figureRole;
	/**
	 * nickName and remarkName are both held. The class prefers neither, so callers choose which to
	 * show.
	 */
	private String nickName;
	private String remarkName;
	private String avatarUrl;
	private String gender;
	private String sexualOrientation;
	private String individualitySignature;
	private String status;
	/**
	 * firstLogin and autoQuit are String markers rather than booleans, so an unset marker is null,
	 * not false.
	 */
	private String firstLogin;
	/**
	 * Null when no introducer figure id was set.
	 */
	private String introducerFigureId;
	private String autoQuit;
	/**
	 * A long join time that is 0 if never set.
	 */
	private long joinTime;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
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

	public String getFigureRole() {
		return figureRole;
	}

	public void setFigureRole(String figureRole) {
		this.figureRole = figureRole;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getSexualOrientation() {
		return sexualOrientation;
	}

	public void setSexualOrientation(String sexualOrientation) {
		this.sexualOrientation = sexualOrientation;
	}

	public String getIndividualitySignature() {
		return individualitySignature;
	}

	public void setIndividualitySignature(String individualitySignature) {
		this.individualitySignature = individualitySignature;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFirstLogin() {
		return firstLogin;
	}

	public void setFirstLogin(String firstLogin) {
		this.firstLogin = firstLogin;
	}

	public String getIntroducerFigureId() {
		return introducerFigureId;
	}

	public void setIntroducerFigureId(String introducerFigureId) {
		this.introducerFigureId = introducerFigureId;
	}

	public String getAutoQuit() {
		return autoQuit;
	}

	public void setAutoQuit(String autoQuit) {
		this.autoQuit = autoQuit;
	}

	public long getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(long joinTime) {
		this.joinTime = joinTime;
	}
}
