/*
 * Carries a log upload: client id, version, user id, device id and a list of file ids, in a
 * serializable bean.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.List;

public class UploadLogRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String clientId;
	private String version;
	private String userId;
	private String deviceId;
	/**
	 * A list, so order is kept and the same id may appear twice.
	 */
	private List<String> fileId;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public List<String> getFileId() {
		return fileId;
	}

	/**
	 * Keeps the caller's list, not a copy.
	 */
	public void setFileId(List<String> fileId) {
		this.fileId = fileId;
	}
}
