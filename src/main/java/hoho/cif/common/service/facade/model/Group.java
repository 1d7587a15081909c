/*
 * Serializable bean of one group as the sync returns it, with twenty string attributes, an int
 * member count, two long times and a list of tab objects from the appserv model package. It holds
 * data only: each setter stores its argument unchanged and each getter returns it. The tab list is
 * therefore shared by reference with whoever set it.
 */
package hoho.cif.common.service.facade.model;

import hoho.appserv.common.service.facade.model.GroupTabDTO;

import java.io.Serializable;
import java.util.List;

/**
 * A group as the sync returns it.
 */
public class Group implements Serializable {

	private static final long serialVersionUID = 1L;
	private String groupId;
	private String groupName;
	private String groupType;
	private String groupDescription;
	private String avatarUrl;
	private String customize;
	private String status;
	private String entryType;
	/**
	 * Switch and visibility values here are strings, not booleans. The accepted spellings are
	 * decided by whoever fills the bean, and each stays null until set.
	 */
	private String inviteSwitch;
	/**
	 * Two figure ids sit side by side; nothing in this class requires figureId to equal
	 * ownerFigureId, or either one to be set.
	 */
	private String ownerFigureId;
	private String figureId;
	/**
	 * A plain string id; no link to another Group instance is enforced, and it is null when never
	 * set.
	 */
	private String parentId;
	private String homePage;
	private String memberVisible;
	private String todoVisible;
	private String messageLevel;
	private String essenceSortType;
	private String stage;
	private String bizType;
	private String networkEntry;
	/**
	 * Primitive int that reads 0 when never set. The class does not recompute it from any member
	 * list, so it can differ from the members a caller actually holds.
	 */
	private int memberCount;
	/**
	 * Both times are primitive longs that read 0 until set; the class fixes no unit and does not
	 * order stageTime against createTime.
	 */
	private long createTime;
	private long stageTime;
	/**
	 * Holds whatever list reference was set, which may be null or empty. The getter hands back
	 * that same list, so edits through it change this group.
	 */
	private List<GroupTabDTO> groupTabList;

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

	public String getCustomize() {
		return customize;
	}

	public void setCustomize(String customize) {
		this.customize = customize;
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

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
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

	public String getEssenceSortType() {
		return essenceSortType;
	}

	public void setEssenceSortType(String essenceSortType) {
		this.essenceSortType = essenceSortType;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getNetworkEntry() {
		return networkEntry;
	}

	public void setNetworkEntry(String networkEntry) {
		this.networkEntry = networkEntry;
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

	public long getStageTime() {
		return stageTime;
	}

	public void setStageTime(long stageTime) {
		this.stageTime = stageTime;
	}

	public List<GroupTabDTO> getGroupTabList() {
		return groupTabList;
	}

	public void setGroupTabList(List<GroupTabDTO> groupTabList) {
		this.groupTabList = groupTabList;
	}
}
