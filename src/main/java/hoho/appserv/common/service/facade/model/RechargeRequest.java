/*
 * Carries a recharge channel name and an int amount in a serializable bean with no validation.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class RechargeRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String channel;
	/**
	 * Zero until set; negatives are not rejected here.
	 */
	private int amount;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
