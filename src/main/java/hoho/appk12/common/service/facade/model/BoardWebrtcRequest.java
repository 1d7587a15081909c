/*
 * Mutable serializable carrier of two string ids, a device id and a room id, each null until its
 * setter runs, with no validation.
 */
package hoho.appk12.common.service.facade.model;

import java.io.Serializable;

/**
 * Asks a board to join a WebRTC room.
 */
public class BoardWebrtcRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String deviceId;
	private String roomId;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
}
