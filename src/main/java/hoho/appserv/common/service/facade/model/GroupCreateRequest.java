/*
 * Holds the inputs for creating a group as a plain serializable bean. Every field is a String or a
 * Set of Strings, reached only through its own getter and setter, with no validation, defaults or
 * cross-field checks, so any field not set stays null. toString renders the whole bean as JSON
 * through fastjson, which reads the bean's getters.
 */
package hoho.appserv.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Set;

public class GroupCreateRequest implements Serializable {

	/**
	 * The fixed serialVersionUID keeps Java deserialization working for instances serialized
	 * earlier; changing it makes those streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -55357139693830508L;

	private String figureId;
	private String nickName;
	private String groupName;
	private String avatarUrl;
	private String description;
	private String groupType;
	/**
	 * Stored as a raw String: the codes listed beside it are not enforced here, so any text, or
	 * null, is accepted.
	 */
	private String entryType;// NEED_AUDIT(NA),AUTO_PASSED(AP),FORBID(FB)
	/**
	 * Also a free String; nothing in this class restricts it to the listed codes.
	 */
	private String inviteType;// FIGURE_INVITE(FI),ADMIN_INVITE(AI),FORBID_INVITTE(CI)
	/**
	 * The setter stores the caller's Set reference as given, so later changes the caller makes to
	 * that set show up here. Duplicates collapse by String equality.
	 */
	private Set<String> memberFigureIds;
	/**
	 * Numbers are compared only as exact strings, so the same number written with and without
	 * spaces or a country prefix counts as two different entries.
	 */
	private Set<String> memberMobileNumbers;
	private String homePage;
	private String memberVisible;
	private String todoVisible;
	private String messageLevel;
	private String backgroundImgUrl;
	/**
	 * Left null unless a caller sets it; this class does not check that the id refers to an
	 * existing group.
	 */
	private String parentGroupId;// 父圈子ID
	private String customize;
	private String networkEntry;
	private String networkId;
	private String bizType;

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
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

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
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

	public Set<String> getMemberFigureIds() {
		return memberFigureIds;
	}

	public void setMemberFigureIds(Set<String> memberFigureIds) {
		this.memberFigureIds = memberFigureIds;
	}

	public Set<String> getMemberMobileNumbers() {
		return memberMobileNumbers;
	}

	public void setMemberMobileNumbers(Set<String> memberMobileNumbers) {
		this.memberMobileNumbers = memberMobileNumbers;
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

	public String getParentGroupId() {
		return parentGroupId;
	}

	public void setParentGroupId(String parentGroupId) {
		this.parentGroupId = parentGroupId;
	}

	public String getCustomize() {
		return customize;
	}

	public void setCustomize(String customize) {
		this.customize = customize;
	}

	public String getNetworkEntry() {
		return networkEntry;
	}

	public void setNetworkEntry(String networkEntry) {
		this.networkEntry = networkEntry;
	}

	public String getNetworkId() {
		return networkId;
	}

	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}

	@Override
	public String toString() {
		// fastjson builds the JSON from the getters, so a field added without a getter is left out
		// of the output, and fields still null are omitted under fastjson's default settings.
		return JSON.toJSONString(this);
	}

}
