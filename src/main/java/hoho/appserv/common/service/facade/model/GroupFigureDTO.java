/*
 * Records one figure's membership in one group: who the figure is (user, figure id, remark name,
 * avatar), which group it belongs to and that group's status, and its role, join time, how the
 * relation was formed and who introduced it. It is a plain serializable bean with no logic; every
 * field is set independently and defaults to null. toString renders it as JSON through fastjson.
 */
package hoho.appserv.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Date;

/**
 * 圈子身份
 * 
 */

public class GroupFigureDTO implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized instances compatible across deployments.
	 */
	private static final long serialVersionUID = -7569618599557531673L;
	private String userId;
	// 身份ID
	private String figureId;
	private String remarkName;
	private String avatarUrl;
	/**
	 * The Date is mutable and is shared by reference through its getter and setter, so changing
	 * the returned object changes this DTO. By default fastjson writes a Date as a millisecond
	 * number.
	 */
	private Date joinTime;
    private String groupCatalog;
    //群状态
	private String groupStatus;
	private String groupId;
	private String figureRole;
	// MANUAL(MA),INVITED(IN),IMPORTED(IM)
	private String relationEstablishType;
	// 介绍人
	private String introducerFigureId;
	
	private String fromGroupId;
	//用户从此群组自动退出
	private String autoQuit;
	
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

	public Date getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(Date joinTime) {
		this.joinTime = joinTime;
	}

	public String getGroupCatalog() {
		return groupCatalog;
	}

	public void setGroupCatalog(String groupCatalog) {
		this.groupCatalog = groupCatalog;
	}

	public String getGroupStatus() {
		return groupStatus;
	}

	public void setGroupStatus(String groupStatus) {
		this.groupStatus = groupStatus;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getFigureRole() {
		return figureRole;
	}

	public void setFigureRole(String figureRole) {
		this.figureRole = figureRole;
	}

	public String getRelationEstablishType() {
		return relationEstablishType;
	}

	public void setRelationEstablishType(String relationEstablishType) {
		this.relationEstablishType = relationEstablishType;
	}

	public String getIntroducerFigureId() {
		return introducerFigureId;
	}

	public void setIntroducerFigureId(String introducerFigureId) {
		this.introducerFigureId = introducerFigureId;
	}

	public String getFromGroupId() {
		return fromGroupId;
	}

	public void setFromGroupId(String fromGroupId) {
		this.fromGroupId = fromGroupId;
	}

	public String getAutoQuit() {
		return autoQuit;
	}

	public void setAutoQuit(String autoQuit) {
		this.autoQuit = autoQuit;
	}


	@Override
	public String toString() {
		// The JSON is built from the getters, so fields still null are omitted by fastjson's
		// default settings.
		return JSON.toJSONString(this);
	}
}
