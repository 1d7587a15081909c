/*
 * Records one received share of a red envelope: the receiver's nickname and avatar, the amount and
 * the receive time.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class RedEnvelopePartDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String nickname;
	private String avatarUrl;
	private int amount;
	/**
	 * A long, zero until set, so an unfilled entry reads as time zero.
	 */
	private long receiveTime;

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

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}
}
