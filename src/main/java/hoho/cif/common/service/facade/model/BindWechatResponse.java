/*
 * Serializable bean reporting a WeChat bind attempt: a boolean result, an error code, and the
 * union id, nickname and avatar strings, each held exactly as set.
 */
package hoho.cif.common.service.facade.model;

import java.io.Serializable;

public class BindWechatResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Primitive boolean, so it reads false until set; the bean does not tie it to whether
	 * errorCode is null.
	 */
	private boolean bindResult;
	private String errorCode;
	private String unionId;
	private String wechatNickname;
	private String wechatAvatar;

	public boolean isBindResult() {
		return bindResult;
	}

	public void setBindResult(boolean bindResult) {
		this.bindResult = bindResult;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getUnionId() {
		return unionId;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public String getWechatNickname() {
		return wechatNickname;
	}

	public void setWechatNickname(String wechatNickname) {
		this.wechatNickname = wechatNickname;
	}

	public String getWechatAvatar() {
		return wechatAvatar;
	}

	public void setWechatAvatar(String wechatAvatar) {
		this.wechatAvatar = wechatAvatar;
	}
}
