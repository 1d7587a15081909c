/*
 * Bean for one figure's membership in one group, identified by the groupId and figureId pair. It
 * carries the member's group remark name, role, catalog and an auto-quit value, all as free
 * strings. Unlike most model beans here it does not implement Serializable; toString renders it as
 * JSON via fastjson.
 */
package hoho.cif.common.service.facade.model;

import com.alibaba.fastjson.JSON;

public class GroupMember {
	private String groupId;

	private String figureId;

	/**
	 * 群备注名
	 * 
	 */
	private String remarkName;

	/**
	 * 角色
	 * 
	 */
	private String role;

	/**
	 * 分组
	 * 
	 */
	private String groupCatalog;

	private String autoQuit;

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

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getGroupCatalog() {
		return groupCatalog;
	}

	public void setGroupCatalog(String groupCatalog) {
		this.groupCatalog = groupCatalog;
	}

	public String getAutoQuit() {
		return autoQuit;
	}

	public void setAutoQuit(String autoQuit) {
		this.autoQuit = autoQuit;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
