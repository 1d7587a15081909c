/*
 * Mutable serializable record with ten string fields: figureId and myFigureId, userId, nickname,
 * avatar url, remark name, gender, contactsType, relationInit and source. Every field starts null,
 * and the accessors neither validate nor convert, so codes such as gender or contactsType travel
 * as raw strings.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class ContactsDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String figureId;
	/**
	 * Kept separate from figureId, so a record names two figures; swapping the two setters would
	 * silently invert the pair.
	 */
	private String myFigureId;
	private String userId;
	private String nickName;
	private String avatarUrl;
	/**
	 * Stored apart from nickName, so both names can be present at once and callers choose which to
	 * show.
	 */
	private String remarkName;
	private String gender;
	private String contactsType;
	private String relationInit;
	private String source;

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getMyFigureId() {
		return myFigureId;
	}

	public void setMyFigureId(String myFigureId) {
		this.myFigureId = myFigureId;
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

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getContactsType() {
		return contactsType;
	}

	public void setContactsType(String contactsType) {
		this.contactsType = contactsType;
	}

	public String getRelationInit() {
		return relationInit;
	}

	public void setRelationInit(String relationInit) {
		this.relationInit = relationInit;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
