/*
 * Combines a subject figureId, a user and figure with nickname and avatar, a relation string, a
 * nested group and two flags, inGroup and applied, in one serializable bean. Its accessors store
 * and return values unchanged.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

/**
 * What a spread (shared) link points at: a figure to chat with or a group to join.
 */
public class SpreadDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String subjectFigureId;
	private String userId;
	private String figureId;
	private String nickname;
	private String avatarUrl;
	/**
	 * Free text; no allowed values are enforced here.
	 */
	private String relation;
	/**
	 * Null until set. A GroupDTO that is not serializable makes writing this object fail with
	 * NotSerializableException.
	 */
	private GroupDTO groupDTO;
	/**
	 * Both flags default to false, so an unset flag reads the same as a no.
	 */
	private boolean inGroup;
	private boolean applied;

	public String getSubjectFigureId() {
		return subjectFigureId;
	}

	public void setSubjectFigureId(String subjectFigureId) {
		this.subjectFigureId = subjectFigureId;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public GroupDTO getGroupDTO() {
		return groupDTO;
	}

	public void setGroupDTO(GroupDTO groupDTO) {
		this.groupDTO = groupDTO;
	}

	public boolean isInGroup() {
		return inGroup;
	}

	public void setInGroup(boolean inGroup) {
		this.inGroup = inGroup;
	}

	public boolean isApplied() {
		return applied;
	}

	public void setApplied(boolean applied) {
		this.applied = applied;
	}
}
