/*
 * Serializable value object pairing one party id with a mobile number and a WeChat union id, each
 * with its own status string, plus a WeChat-side remark name. It holds data only, and toString
 * serializes it as JSON via fastjson.
 */
package hoho.cif.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class MobileSocialVo implements Serializable {

	private static final long serialVersionUID = 5197629211757003610L;

	private String partyId;
	
	private String mobile;
	
	/**
	 * Both mobileStatus and wechatStatus are free strings, not tied to an enum in this package, so
	 * any value passes through unchanged.
	 */
	private String mobileStatus;
	
	private String unionId;
	
	private String wechatRemarkName;
	
	private String wechatStatus;

	public String getPartyId() {
		return partyId;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobileStatus() {
		return mobileStatus;
	}

	public void setMobileStatus(String mobileStatus) {
		this.mobileStatus = mobileStatus;
	}

	public String getUnionId() {
		return unionId;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public String getWechatRemarkName() {
		return wechatRemarkName;
	}

	public void setWechatRemarkName(String wechatRemarkName) {
		this.wechatRemarkName = wechatRemarkName;
	}

	public String getWechatStatus() {
		return wechatStatus;
	}

	public void setWechatStatus(String wechatStatus) {
		this.wechatStatus = wechatStatus;
	}
	
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
	
	
}
