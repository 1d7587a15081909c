/*
 * Serializable bean describing one figure: figure and party ids, nickname, remark, avatar, gender,
 * device id and an online flag, all set and read directly.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class MatchFigureDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String figureId;
	/**
	 * partyId is stored next to figureId, and the class links the two only by holding both.
	 */
	private String partyId;
	private String nickName;
	private String remark;
	private String avatarUrl;
	private String gender;
	/**
	 * A plain string with no format check.
	 */
	private String deviceId;
	/**
	 * Primitive boolean that is false until setOnline(true). It holds whatever the caller last set
	 * and is not refreshed by this class.
	 */
	private boolean online;

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getPartyId() {
		return partyId;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}
}
