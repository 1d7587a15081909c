/*
 * Describes one group as handed back to callers: its identity, owner, settings, network, counts
 * and times, plus optional nested tab and member lists. It is a pure data holder. Each value is
 * set on its own through a setter and nothing is derived, so memberCount is stored apart from the
 * members list and nothing keeps it equal to members.size(). Primitive fields read 0 until set,
 * and object fields read null. toString serializes the whole object, nested lists included, as
 * JSON through fastjson.
 */
package hoho.appserv.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

/**
 * 群组信息
 * 
 */
public class GroupDTO implements Serializable {

	/**
	 * The fixed serialVersionUID keeps earlier serialized forms readable; changing it breaks
	 * deserialization of them.
	 */
	private static final long serialVersionUID = -2650769926734070373L;
	private String bizType;
	private String groupId; // 组ID
	private String groupName; // 组名称
	private String avatarUrl; // 头像图片url
	private String groupDescription; // 组简介
	/**
	 * The group type is a free String; the codes listed in the comment are not checked anywhere in
	 * this class.
	 */
	private String groupType; // 组类型（PRIVATE(PR)，PUBLIC(PB)，ENTERPRISE(EP)）
	private String ownerUserId; // 组所有者userId
	private String ownerFigureId; // 组所有者身份ID
	private String ownerNickName;// 组长昵称
	private String groupCatalog; // 组目录
	/**
	 * As a primitive long it reads 0 when never set, so an unset time cannot be told apart from an
	 * explicit 0. This class does not fix the time unit either.
	 */
	private long createTime; // 创建时间
	private long updateTime; // 更新时间
	/**
	 * This count is kept apart from the members list: setting members does not update it, and the
	 * reverse is also true. For example, a DTO could report memberCount 50 while members holds
	 * only 10 entries.
	 */
	private int memberCount;// 群成员人数
	/**
	 * The entry codes listed here are documentation only; any String is accepted.
	 */
	private String entryType;// NEED_AUDIT(NA),AUTO_PASSED(AP),FORBID(FB)
	private String inviteType;// FIGURE_INVITE(FI),ADMIN_INVITE(AI)
	private String stage; // 确权阶段
	private String figureId;// 自己的身份信息
	/**
	 * Like createTime, this reads 0 when the stage has never been set.
	 */
	private long stageTime;// 确权阶段更改时间
	/**
	 * The status has no listed codes in this class and is stored as given.
	 */
	private String status;
	private String openAvatarUrl;
	private String homePage;
	private String memberVisible;
	private String todoVisible;
	private String messageLevel;
	private String backgroundImgUrl;
	private String parentGroupId;
	private String essenceSortType;
	/**
	 * Null until set. The getter hands out the stored list itself, so a caller that adds to it
	 * changes this DTO.
	 */
	private List<GroupTabDTO> tabList;
	/**
	 * Same sharing as tabList applies. The list is serialized in full by toString, so the JSON
	 * grows with the number of members.
	 */
	private List<GroupMemberDTO> members; // 成员信息
	private String customize;
	private String networkName;
	private String networkId;
	private String networkEntry;

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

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

	public String getCustomize() {
		return customize;
	}

	public void setCustomize(String customize) {
		this.customize = customize;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getGroupDescription() {
		return groupDescription;
	}

	public void setGroupDescription(String groupDescription) {
		this.groupDescription = groupDescription;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEntryType() {
		return entryType;
	}

	public void setEntryType(String entryType) {
		this.entryType = entryType;
	}

	public String getInviteType() {
		return inviteType;
	}

	public void setInviteType(String inviteType) {
		this.inviteType = inviteType;
	}

	public String getOwnerUserId() {
		return ownerUserId;
	}

	public void setOwnerUserId(String ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	public String getOwnerFigureId() {
		return ownerFigureId;
	}

	public void setOwnerFigureId(String ownerFigureId) {
		this.ownerFigureId = ownerFigureId;
	}

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getGroupCatalog() {
		return groupCatalog;
	}

	public void setGroupCatalog(String groupCatalog) {
		this.groupCatalog = groupCatalog;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public long getStageTime() {
		return stageTime;
	}

	public void setStageTime(long stageTime) {
		this.stageTime = stageTime;
	}

	public String getOpenAvatarUrl() {
		return openAvatarUrl;
	}

	public void setOpenAvatarUrl(String openAvatarUrl) {
		this.openAvatarUrl = openAvatarUrl;
	}

	/**
	 * This static accessor only returns the constant. Because it is static, fastjson does not
	 * treat it as a bean property, and serialVersionUID does not appear in the JSON.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getParentGroupId() {
		return parentGroupId;
	}

	public void setParentGroupId(String parentGroupId) {
		this.parentGroupId = parentGroupId;
	}

	public String getHomePage() {
		return homePage;
	}

	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}

	public String getMemberVisible() {
		return memberVisible;
	}

	public void setMemberVisible(String memberVisible) {
		this.memberVisible = memberVisible;
	}

	public String getTodoVisible() {
		return todoVisible;
	}

	public void setTodoVisible(String todoVisible) {
		this.todoVisible = todoVisible;
	}

	public String getMessageLevel() {
		return messageLevel;
	}

	public void setMessageLevel(String messageLevel) {
		this.messageLevel = messageLevel;
	}

	public String getBackgroundImgUrl() {
		return backgroundImgUrl;
	}

	public void setBackgroundImgUrl(String backgroundImgUrl) {
		this.backgroundImgUrl = backgroundImgUrl;
	}

	public String getEssenceSortType() {
		return essenceSortType;
	}

	public void setEssenceSortType(String essenceSortType) {
		this.essenceSortType = essenceSortType;
	}

	public List<GroupTabDTO> getTabList() {
		return tabList;
	}

	public void setTabList(List<GroupTabDTO> tabList) {
		this.tabList = tabList;
	}

	public List<GroupMemberDTO> getMembers() {
		return members;
	}

	public void setMembers(List<GroupMemberDTO> members) {
		this.members = members;
	}

	public String getOwnerNickName() {
		return ownerNickName;
	}

	public void setOwnerNickName(String ownerNickName) {
		this.ownerNickName = ownerNickName;
	}

	public String getNetworkName() {
		return networkName;
	}

	public void setNetworkName(String networkName) {
		this.networkName = networkName;
	}

	public String getNetworkId() {
		return networkId;
	}

	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}

	public String getNetworkEntry() {
		return networkEntry;
	}

	public void setNetworkEntry(String networkEntry) {
		this.networkEntry = networkEntry;
	}

	@Override
	public String toString() {
		// Nested GroupTabDTO and GroupMemberDTO elements are written through their own getters,
		// inside this object's JSON.
		return JSON.toJSONString(this);
	}
}
