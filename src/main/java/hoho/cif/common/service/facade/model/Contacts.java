/*
 * Serializable bean for one contact relation between two figure ids, holding a remark name,
 * relation type, invitation relation, source and a string-to-string map of scene settings. Most
 * members are plain get/set pairs. The settings setter is the only one with logic, and toString
 * renders the whole bean as JSON through fastjson.
 */
package hoho.cif.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Contacts implements Serializable {

	private static final long serialVersionUID = 1L;

	private String remarkName;

	// 关系id
	private String figureId;

	private String myFigureId;

	// 关系类型
	private String contactsType;

	// 邀请关系
	private String relationInit;

	/**
	 * 来源信息
	 */
	private String source;

	/**
	 * 场景设置
	 */
	private Map<String, String> settings = new HashMap<String, String>();

	public String getMyFigureId() {
		return myFigureId;
	}

	public void setMyFigureId(String myFigureId) {
		this.myFigureId = myFigureId;
	}

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getContactsType() {
		return contactsType;
	}

	public void setContactsType(String contactsType) {
		this.contactsType = contactsType;
	}

	public String getRelationInit() {
		return relationInit;
	}

	public void setRelationInit(String relationInit) {
		this.relationInit = relationInit;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Map<String, String> getSettings() {
		return settings;
	}

	/**
	 * A null argument empties the held map instead of storing null, so getSettings never returns
	 * null. The clear acts on whatever map is held at that moment. A non-null map is kept by
	 * reference rather than copied, so a map a caller passed in earlier is emptied too.
	 */
	public void setSettings(Map<String, String> settings) {
		if (settings == null) {
			this.settings.clear();
		} else {
			this.settings = settings;
		}
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
