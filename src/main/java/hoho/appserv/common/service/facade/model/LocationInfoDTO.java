/*
 * Serializable bean pairing a position string with longitude and latitude doubles.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class LocationInfoDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String position;
	/**
	 * Both coordinates default to 0.0 and are not range-checked, so an unset value looks the same
	 * as a real 0.0.
	 */
	private double longitude;
	private double latitude;

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
