/*
 * Three placement scopes for a danmuku item: world, group, or contact.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum DanmukuLocationEnum {

	WORLD,
	GROUP,
	CONTACT
}
