/*
 * Serializable transfer object describing one group: its identity and type, display data such as
 * name, avatar and background URLs, visibility and invitation switches, business stage data,
 * owner, network and timestamps. Apart from memberCount, stageTime and the two Date fields, every
 * value is a plain String, so allowed values are not checked here. The class is a pure
 * getter/setter bean with no derived state, and toString serializes it to JSON with fastjson.
 */
package hoho.cif.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Date;

public class GroupsDTO implements Serializable {
	private static final long serialVersionUID = 385405044950552136L;
	/**
	 * 群id
	 * 
	 */
	private String groupId;

	/**
	 * 群类型
	 * 
	 */
	private String groupType;

	private String customize;

	/**
	 * 群名称
	 * 
	 */
	private String groupName;

	/**
	 * 群背景图url
	 * 
	 */
	private String backgroundImgUrl;

	/**
	 * 群头像地址
	 * 
	 */
	private String avatarUrl;

	/**
	 * 群头像地址
	 * 
	 */
	private String openAvatarUrl;

	/**
	 * 父群
	 * 
	 */
	private String parentGroupId;

	/**
	 * 群主页
	 * 
	 */
	private String homePage;

	/**
	 * 群成员可见
	 * 
	 */
	private String memberVisible;

	/**
	 * 群待办可见
	 * 
	 */
	private String todoVisible;

	/**
	 * 消息级别
	 * 
	 */
	private String messageLevel;

	/**
	 * 描述
	 * 
	 */
	private String description;

	/**
	 * Free string status with no tie to any enum in this package, so any value is stored as given.
	 */
	private String status;

	/**
	 * 进入群的方式
	 * 
	 */
	private String entryType;

	/**
	 * 群邀请开关(是否允许拉人入群)
	 * 
	 */
	private String inviteSwitch;

	/**
	 * 当前群成员数量
	 * 
	 */
	private int memberCount;

	private String bizType;

	// 业务参数
	private String stage;

	/**
	 * Boxed Long, so it stays null until set, unlike memberCount; no unit or range is imposed by
	 * this class.
	 */
	private Long stageTime;

	private String essenceSortType;

	private String networkEntry;

	/**
	 * 群主figureid
	 * 
	 */
	private String ownerFigureId;

	private String ownerUserId;

	/**
	 * 所属圈子
	 * 
	 */
	private String networkId;

	/**
	 * 创建时间
	 * 
	 */
	private Date createTime;

	/**
	 * 最后修改时间
	 */
	private Date updateTime;

	private String comments;

	/**
	 * The owner is carried twice, as this user id and as ownerFigureId. Nothing in this class ties
	 * the two together, so setting one leaves the other unchanged.
	 */
	public String getOwnerUserId() {
		return ownerUserId;
	}

	public void setOwnerUserId(String ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	public String getOwnerFigureId() {
		return ownerFigureId;
	}

	public String getNetworkId() {
		return networkId;
	}

	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}

	public void setOwnerFigureId(String ownerFigureId) {
		this.ownerFigureId = ownerFigureId;
	}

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

	public String getCustomize() {
		return customize;
	}

	public void setCustomize(String customize) {
		this.customize = customize;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getBackgroundImgUrl() {
		return backgroundImgUrl;
	}

	public void setBackgroundImgUrl(String backgroundImgUrl) {
		this.backgroundImgUrl = backgroundImgUrl;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getOpenAvatarUrl() {
		return openAvatarUrl;
	}

	public void setOpenAvatarUrl(String openAvatarUrl) {
		this.openAvatarUrl = openAvatarUrl;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getInviteSwitch() {
		return inviteSwitch;
	}

	public void setInviteSwitch(String inviteSwitch) {
		this.inviteSwitch = inviteSwitch;
	}

	/**
	 * memberCount is a primitive int, so an unset count reads as 0 rather than null. It is a
	 * stored snapshot, not computed from any member list.
	 */
	public int getMemberCount() {
		return memberCount;
	}

	/**
	 * No range check is made: a negative or stale count is stored exactly as passed.
	 */
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	/**
	 * May return null when no stage time was set, so unboxing it into a long without a check would
	 * throw a NullPointerException.
	 */
	public Long getStageTime() {
		return stageTime;
	}

	public void setStageTime(Long stageTime) {
		this.stageTime = stageTime;
	}

	public String getEssenceSortType() {
		return essenceSortType;
	}

	public void setEssenceSortType(String essenceSortType) {
		this.essenceSortType = essenceSortType;
	}

	public String getNetworkEntry() {
		return networkEntry;
	}

	public void setNetworkEntry(String networkEntry) {
		this.networkEntry = networkEntry;
	}

	/**
	 * Returns the stored Date object itself rather than a copy, so a caller that mutates it
	 * changes this DTO as well. The same holds for updateTime and for both setters.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
