/*
 * Pairs a mobile number with a status string, both stored unchanged, as one serializable match
 * record.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class PhoneBookMatchDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mobile;
	/**
	 * Free text; no allowed values are enforced here.
	 */
	private String status;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
