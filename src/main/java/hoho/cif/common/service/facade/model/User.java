/*
 * Serializable user bean linking one user id to a mobile number, a WeChat union id, a set of
 * figure ids and a string map of advanced functions. Both collections start empty. Their setters
 * store whatever is passed, including null, so replacing a collection can make its getter return
 * null.
 */
package hoho.cif.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;

	private String mobileNumber;

	private String wechatUnionId;

	/**
	 * A Set, so adding the same figure id twice keeps a single entry. The getter returns this live
	 * set, so callers can add to or remove from it in place.
	 */
	private Set<String> figureIds = new HashSet<String>();

	// 高级功能
	private Map<String, String> advancedFunctions = new HashMap<String, String>();

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getWechatUnionId() {
		return wechatUnionId;
	}

	public void setWechatUnionId(String wechatUnionId) {
		this.wechatUnionId = wechatUnionId;
	}

	public Set<String> getFigureIds() {
		return figureIds;
	}

	public void setFigureIds(Set<String> figureIds) {
		this.figureIds = figureIds;
	}

	public Map<String, String> getAdvancedFunctions() {
		return advancedFunctions;
	}

	public void setAdvancedFunctions(Map<String, String> advancedFunctions) {
		this.advancedFunctions = advancedFunctions;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
