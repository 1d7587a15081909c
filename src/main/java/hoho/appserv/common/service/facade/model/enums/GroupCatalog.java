/*
 * Three catalog buckets for groups: CONCERN, NORMARL and IGNORE, with no attached values.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum GroupCatalog {
	CONCERN,
	NORMARL,
	IGNORE
}
