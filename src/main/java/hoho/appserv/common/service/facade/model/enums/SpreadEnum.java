/*
 * Relation-strength keys: TYPE_ and ACTION_ values, RELATION, several id fields and SYSTEM_TYPE,
 * with no attached data.
 */
package hoho.appserv.common.service.facade.model.enums;

/**
 * 关系强度
 */
public enum SpreadEnum {

	TYPE,
	TYPE_GROUP,
	TYPE_FIGURE,
	TYPE_SHARE,
	ACTION,
	ACTION_PULL,
	ACTION_SHARE,
	ACTION_STRANGER,
	ACTION_CONTACT,
	RELATION,
	FIGURE_ID,
	USER_ID,
	UNION_ID,
	GROUP_ID,
	SUBJECT_FIGURE_ID,
	INTRODUCER_FIGURE_ID,
	SYSTEM_TYPE;
}
