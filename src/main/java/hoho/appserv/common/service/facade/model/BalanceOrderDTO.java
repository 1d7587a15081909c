/*
 * Mutable serializable pair of an order id and a status, both strings and both null until set;
 * status is free text, not an enum.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class BalanceOrderDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String orderId;
	private String status;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
