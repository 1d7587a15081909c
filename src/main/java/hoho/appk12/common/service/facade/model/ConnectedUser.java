/*
 * Mutable serializable record of three strings: device id, figure id and nickname. Each field is
 * null until set, and the setters accept any value, including null.
 */
package hoho.appk12.common.service.facade.model;

import java.io.Serializable;

/**
 * A user connected to a board.
 */
public class ConnectedUser implements Serializable {

	private static final long serialVersionUID = 1L;
	private String deviceId;
	private String figureId;
	private String nickName;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
