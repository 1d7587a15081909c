/*
 * Mutable serializable request holding six strings: a company id, full and brief names, a logo
 * avatar url, a permission type and a figure id. Every field is null until set, and no accessor
 * validates or trims its value, so none of the fields is enforced as required here.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class CompanyCreateRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String companyId;
	private String fullName;
	private String briefName;
	private String logoAvatarUrl;
	private String permissionType;
	private String figureId;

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

	public String getLogoAvatarUrl() {
		return logoAvatarUrl;
	}

	public void setLogoAvatarUrl(String logoAvatarUrl) {
		this.logoAvatarUrl = logoAvatarUrl;
	}

	public String getPermissionType() {
		return permissionType;
	}

	public void setPermissionType(String permissionType) {
		this.permissionType = permissionType;
	}

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}
}
