/*
 * Serializable bean of a WeChat login outcome: a result flag, the user id and an error message.
 */
package hoho.cif.common.service.facade.model;

import java.io.Serializable;

public class LoginByWechatResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Primitive boolean, false until set; the bean does not clear userId or errorMessage to match
	 * it.
	 */
	private boolean result;
	private String userId;
	private String errorMessage;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
