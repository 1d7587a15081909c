/*
 * Plain YES or NO flag for relation initialisation, with no data.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum RelationInit {
	YES,
	NO
}
