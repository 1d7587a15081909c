/*
 * Serializable bean of a withdrawal's channel, account, name, description and amount. All are set
 * and read through plain accessors, with no validation.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class WithdrawalRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String channel;
	private String account;
	private String name;
	private String description;
	/**
	 * A primitive int, so it reads 0 rather than null when never set; the class puts no bound or
	 * sign rule on it.
	 */
	private int amount;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
}
