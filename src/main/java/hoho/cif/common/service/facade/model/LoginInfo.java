/*
 * Serializable bean of four login strings (mobile, password, appId, code), held in plain fields.
 */
package hoho.cif.common.service.facade.model;

import java.io.Serializable;

public class LoginInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mobile;
	/**
	 * Kept as given in a plain, non-transient String field, so it is part of the serialized form;
	 * no hashing happens here.
	 */
	private String password;
	private String appId;
	private String code;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
