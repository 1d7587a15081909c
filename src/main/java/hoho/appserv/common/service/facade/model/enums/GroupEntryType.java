/*
 * Ways entry to a group can be configured, from FREE and VERIFY to GOLD, QUIZ or OFF.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum GroupEntryType {
	FREE,
	VERIFY,
	GOLD,
	QUIZ,
	OFF
}
