/*
 * Serializable bean of seven strings for one figure: ids, nickname, avatar, gender, signature and
 * remark. It has no logic; each getter returns exactly what the matching setter stored, and null
 * before that.
 */
package hoho.cif.common.service.facade.model;

import java.io.Serializable;

/**
 * One figure (persona) of a user.
 */
public class FigureDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String figureId;
	/**
	 * Figure keeps a userId and a signature, while this bean keeps partyId and
	 * individualitySignature. Code moving data between the two has to pair these fields by hand.
	 */
	private String partyId;
	private String nickName;
	private String avatarUrl;
	private String gender;
	private String individualitySignature;
	private String remark;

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

	public String getIndividualitySignature() {
		return individualitySignature;
	}

	public void setIndividualitySignature(String individualitySignature) {
		this.individualitySignature = individualitySignature;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
