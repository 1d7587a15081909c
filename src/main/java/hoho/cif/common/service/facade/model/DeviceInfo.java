/*
 * Serializable bean of six device and app strings plus two long timestamps, filled and read
 * through plain accessors without validation or defaults.
 */
package hoho.cif.common.service.facade.model;

import java.io.Serializable;

/**
 * A device the user has logged in from.
 */
public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String deviceId;
	private String deviceBrand;
	private String deviceModel;
	private String systemType;
	private String systemVersion;
	private String hohoVersion;
	/**
	 * A primitive long that reads 0 until set; the class fixes neither its unit nor its epoch.
	 */
	private long createDate;
	/**
	 * Also 0 until set. Nothing here keeps it at or after createDate, so callers comparing the two
	 * cannot rely on that order.
	 */
	private long lastUsedDate;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceBrand() {
		return deviceBrand;
	}

	public void setDeviceBrand(String deviceBrand) {
		this.deviceBrand = deviceBrand;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getSystemType() {
		return systemType;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getHohoVersion() {
		return hohoVersion;
	}

	public void setHohoVersion(String hohoVersion) {
		this.hohoVersion = hohoVersion;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public long getLastUsedDate() {
		return lastUsedDate;
	}

	public void setLastUsedDate(long lastUsedDate) {
		this.lastUsedDate = lastUsedDate;
	}
}
