/*
 * Serializable bean for one row of a group listing. It holds the group's ids, name, type,
 * description, avatar and status, the owner's id, nickname and avatar, and a member count and
 * creation time. It is a plain holder: every getter returns the value last set, and nothing is
 * computed or checked.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class GroupListDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String groupId;
	private String groupName;
	private String groupType;
	/**
	 * Free text with no length limit enforced here.
	 */
	private String groupDescription;
	private String avatarUrl;
	private String status;
	private String ownerFigureId;
	/**
	 * The owner's nickname and avatar are stored beside ownerFigureId. The class never refreshes
	 * them from that id, so they stay exactly as set.
	 */
	private String ownerNickName;
	private String ownerAvatarUrl;
	/**
	 * An int member count that is 0 if never set.
	 */
	private int memberCount;
	/**
	 * A long creation time that is 0 if never set; its unit is not fixed here.
	 */
	private long createTime;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getGroupDescription() {
		return groupDescription;
	}

	public void setGroupDescription(String groupDescription) {
		this.groupDescription = groupDescription;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOwnerFigureId() {
		return ownerFigureId;
	}

	public void setOwnerFigureId(String ownerFigureId) {
		this.ownerFigureId = ownerFigureId;
	}

	public String getOwnerNickName() {
		return ownerNickName;
	}

	public void setOwnerNickName(String ownerNickName) {
		this.ownerNickName = ownerNickName;
	}

	public String getOwnerAvatarUrl() {
		return ownerAvatarUrl;
	}

	public void setOwnerAvatarUrl(String ownerAvatarUrl) {
		this.ownerAvatarUrl = ownerAvatarUrl;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
