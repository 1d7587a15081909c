/*
 * Contact categories in declaration order from CONCERN through BLACK. Their ordinal() values
 * follow this order.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum ContactsType {
	CONCERN,HIGH,NORMAL,LOW, UMKNOWN, BLACK
}
