/*
 * Roles a figure can hold within a group: member, orator, owner or guest.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum GroupFigureRole {
	MEMBER,ORATOR,OWNER,GUEST
}
