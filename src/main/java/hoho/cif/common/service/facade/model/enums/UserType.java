/*
 * Two user kinds, NORMAL and BOARD, carrying no extra data.
 */
package hoho.cif.common.service.facade.model.enums;

public enum UserType {
	NORMAL, BOARD
}
