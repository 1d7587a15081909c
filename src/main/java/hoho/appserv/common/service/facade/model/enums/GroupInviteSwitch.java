/*
 * On/off switch for group invitations, with no state beyond the two constants.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum GroupInviteSwitch {

	ON,
	OFF;
}
