/*
 * Serializable settings carrier for one figure, holding an alert flag and a network string. A
 * helper reads the alert flag against FigureSettingEnum.ALERT_YES, and toString renders the bean
 * as JSON via fastjson.
 */
package hoho.cif.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import hoho.cif.common.service.facade.model.enums.FigureSettingEnum;

import java.io.Serializable;

public class FigureSettingsDTO implements Serializable {

	private static final long serialVersionUID = -757171254225670344L;
	private String figureId;

	private String alert;

	private String networkString;

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getNetworkString() {
		return networkString;
	}

	public void setNetworkString(String networkString) {
		this.networkString = networkString;
	}

	/**
	 * Returns true when alert equals ALERT_YES's message exactly, or its memo ignoring case. So
	 * "1", "YES" or "yes" give true, while "0", "NO" or null give false, because both comparisons
	 * are called on the enum's strings rather than on alert.
	 */
	public boolean needPushOfflineMessage() {
		if (FigureSettingEnum.ALERT_YES.getMessage().equals(alert) || FigureSettingEnum.ALERT_YES.getMemo().equalsIgnoreCase(alert)) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
