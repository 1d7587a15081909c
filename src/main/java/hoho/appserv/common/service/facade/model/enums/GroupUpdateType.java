/*
 * Which group attribute an update changes: name, description or avatar.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum GroupUpdateType {
	NAME,
	DESCRIPTION,
	AVATAR;
}
