/*
 * Carries a network's identity, type, status, name and logo, together with one figure's role and
 * profile in it: department, educational, city, year and email. All thirteen fields are strings
 * set and read through plain accessors, so callers compare status or role values themselves.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

/**
 * A company or school network and the user's place in it.
 */
public class NetworkDTO implements Serializable {

	/**
	 * Fixed at 1, so streams written before a field is added or removed still deserialize, with
	 * the new field left at its default.
	 */
	private static final long serialVersionUID = 1L;
	private String networkId;
	private String networkType;
	private String networkStatus;
	private String name;
	private String logo;
	private String figureId;
	/**
	 * Held as free text; no set of allowed values is enforced here.
	 */
	private String role;
	/**
	 * departmentId and department are stored independently; nothing keeps the two consistent.
	 */
	private String departmentId;
	private String department;
	private String educational;
	private String city;
	/**
	 * A string, not a number, so a value with a leading zero survives unchanged.
	 */
	private String year;
	private String email;

	public String getNetworkId() {
		return networkId;
	}

	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public String getNetworkStatus() {
		return networkStatus;
	}

	public void setNetworkStatus(String networkStatus) {
		this.networkStatus = networkStatus;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getEducational() {
		return educational;
	}

	public void setEducational(String educational) {
		this.educational = educational;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
