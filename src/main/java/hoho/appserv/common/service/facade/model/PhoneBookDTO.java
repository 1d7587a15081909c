/*
 * Pairs a name with a mobile number, both stored as the caller gives them, as one serializable
 * phone book entry.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class PhoneBookDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String mobile;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
