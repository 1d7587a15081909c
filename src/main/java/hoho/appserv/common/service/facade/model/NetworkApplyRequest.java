/*
 * Gathers what an applicant submits to join a network: identifiers, name and department, city,
 * year, email, and a set of friend identifiers. It is a serializable bean with no validation of
 * any field.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.Set;

/**
 * Application to join a company or school network.
 */
public class NetworkApplyRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String figureId;
	private String networkId;
	private String networkType;
	private String name;
	private String departmentId;
	private String department;
	private String city;
	/**
	 * Kept as text, so the value is stored exactly as given.
	 */
	private String year;
	private String email;
	/**
	 * Null until set. As a Set it drops duplicate entries, and the concrete set passed in must
	 * itself be serializable for this object to serialize.
	 */
	private Set<String> byFriends;

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public Set<String> getByFriends() {
		return byFriends;
	}

	/**
	 * Stores the caller's set itself, so later changes to it show here.
	 */
	public void setByFriends(Set<String> byFriends) {
		this.byFriends = byFriends;
	}
}
