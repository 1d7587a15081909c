/*
 * Mutable serializable record tying a department, by id and name, to its company, by id and name,
 * together with a member count. The string fields start null.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class CompanyDepartmentDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String companyId;
	private String companyName;
	private String departmentId;
	private String department;
	/**
	 * Plain int that defaults to 0, so an unset count reads the same as an empty department; the
	 * setter also accepts negatives.
	 */
	private int memberCount;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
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

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
}
