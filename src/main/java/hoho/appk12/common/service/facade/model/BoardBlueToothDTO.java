/*
 * Mutable serializable pair of a device name and an online flag; online defaults to false and
 * deviceName to null until set.
 */
package hoho.appk12.common.service.facade.model;

import java.io.Serializable;

/**
 * A board reachable over Bluetooth.
 */
public class BoardBlueToothDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String deviceName;
	private boolean online;

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}
}
