/*
 * Serializable bean of seven strings describing one figure: its id, its owner's user id and its
 * profile fields, set and read without checks.
 */
package hoho.cif.common.service.facade.model;

import java.io.Serializable;

public class Figure implements Serializable {

	private static final long serialVersionUID = 1L;
	private String figureId;
	private String userId;
	private String nickName;
	private String avatarUrl;
	private String signature;
	/**
	 * Free text: the class limits neither gender nor status to any set of values, and both stay
	 * null until set.
	 */
	private String gender;
	private String status;

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
