package hoho.appserv.common.service.facade.model.enums;

/**
 * 待办关系角色
 */
public enum TodoRole {
	DELEGATOR, //委托方
	SUBJECT; //责任方
}
