/*
 * Describes a join application for display: group identity, name and avatar, a figureId, a catalog
 * string, the member count and the application time. All are plain serializable fields with no
 * logic.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

/**
 * One of the user's own applications to join a group.
 */
public class MyApplyDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String groupId;
	private String groupName;
	private String groupAvatarUrl;
	private String figureId;
	private String catalog;
	/**
	 * Plain int, zero when unset; nothing here keeps it in step with the group.
	 */
	private int memberCount;
	/**
	 * A long that stays zero until set; its unit is decided by whoever fills it.
	 */
	private long applyTime;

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

	public String getGroupAvatarUrl() {
		return groupAvatarUrl;
	}

	public void setGroupAvatarUrl(String groupAvatarUrl) {
		this.groupAvatarUrl = groupAvatarUrl;
	}

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public long getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(long applyTime) {
		this.applyTime = applyTime;
	}
}
