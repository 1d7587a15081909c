/*
 * Describes one red envelope: its id, a figureId with nickname and avatar, a description, a total
 * amount and a count, held as plain serializable fields.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class RedEnvelopeDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String envelopeId;
	private String figureId;
	private String nickname;
	private String avatarUrl;
	private String description;
	/**
	 * An int, so the largest storable total is 2,147,483,647 in whatever unit is used.
	 */
	private int amount;
	/**
	 * Stored apart from amount; nothing here checks that the two agree or that either is positive.
	 */
	private int count;

	public String getEnvelopeId() {
		return envelopeId;
	}

	public void setEnvelopeId(String envelopeId) {
		this.envelopeId = envelopeId;
	}

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
