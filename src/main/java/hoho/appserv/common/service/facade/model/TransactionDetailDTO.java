/*
 * Describes one wallet entry: order id and type, goods id, description, a time string, the amount
 * and a balance, each stored as given.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

/**
 * One wallet transaction; amounts in cents.
 */
public class TransactionDetailDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String orderId;
	private String orderType;
	private String goodsId;
	private String description;
	/**
	 * Held as a string, so its format is whatever the filler used and is not parsed here.
	 */
	private String time;
	/**
	 * An int in cents tops out at 2,147,483,647, which is 21,474,836.47 in whole units.
	 */
	private int amount;
	/**
	 * Stored beside amount; nothing here recomputes or checks it.
	 */
	private int balance;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}
}
