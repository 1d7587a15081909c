/*
 * Mutable serializable company record with five strings: id, full name, brief name, logo avatar
 * and email. Unlike CompanyCreateRequest it holds an email and names its logo field logoAvatar
 * rather than logoAvatarUrl, so mapping between the two needs that rename.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class CompanyDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String companyId;
	private String fullName;
	private String briefName;
	private String logoAvatar;
	private String email;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getBriefName() {
		return briefName;
	}

	public void setBriefName(String briefName) {
		this.briefName = briefName;
	}

	public String getLogoAvatar() {
		return logoAvatar;
	}

	public void setLogoAvatar(String logoAvatar) {
		this.logoAvatar = logoAvatar;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
