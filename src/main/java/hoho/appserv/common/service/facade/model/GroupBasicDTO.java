/*
 * Serializable bean with the summary of one group. It holds the group's ids, name, type, avatar,
 * entry type, owner details, status, creation time and member count, and whether the user is in
 * the network. It stores what callers set and computes nothing, so memberCount is not kept in step
 * with any member list.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class GroupBasicDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String groupId;
	/**
	 * figureId sits beside ownerFigureId. The class neither requires them to differ or match, nor
	 * sets one from the other.
	 */
	private String figureId;
	private String networkId;
	private String ownerFigureId;
	private String groupName;
	private String groupType;
	private String avatarUrl;
	private String entryType;
	/**
	 * openAvatarUrl and avatarUrl are independent strings; setting one leaves the other untouched.
	 */
	private String openAvatarUrl;
	private String ownerAvatarUrl;
	private String ownerNickname;
	private String status;
	private long createTime;
	/**
	 * An int count that is 0 until set; nothing here rejects a negative value.
	 */
	private int memberCount;
	/**
	 * Primitive boolean, so an unset value reads as false and cannot be told apart from an
	 * explicit false.
	 */
	private boolean userInNetwork;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getNetworkId() {
		return networkId;
	}

	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}

	public String getOwnerFigureId() {
		return ownerFigureId;
	}

	public void setOwnerFigureId(String ownerFigureId) {
		this.ownerFigureId = ownerFigureId;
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

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getEntryType() {
		return entryType;
	}

	public void setEntryType(String entryType) {
		this.entryType = entryType;
	}

	public String getOpenAvatarUrl() {
		return openAvatarUrl;
	}

	public void setOpenAvatarUrl(String openAvatarUrl) {
		this.openAvatarUrl = openAvatarUrl;
	}

	public String getOwnerAvatarUrl() {
		return ownerAvatarUrl;
	}

	public void setOwnerAvatarUrl(String ownerAvatarUrl) {
		this.ownerAvatarUrl = ownerAvatarUrl;
	}

	public String getOwnerNickname() {
		return ownerNickname;
	}

	public void setOwnerNickname(String ownerNickname) {
		this.ownerNickname = ownerNickname;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public boolean isUserInNetwork() {
		return userInNetwork;
	}

	public void setUserInNetwork(boolean userInNetwork) {
		this.userInNetwork = userInNetwork;
	}
}
