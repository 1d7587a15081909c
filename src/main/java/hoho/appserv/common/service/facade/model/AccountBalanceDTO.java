/*
 * Serializable holder of one int balance; it defaults to 0, and the setter accepts any int,
 * negatives included.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

/**
 * Wallet balance in cents.
 */
public class AccountBalanceDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private int available_balance;

	public int getAvailable_balance() {
		return available_balance;
	}

	public void setAvailable_balance(int available_balance) {
		this.available_balance = available_balance;
	}
}
