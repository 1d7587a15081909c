package hoho.appserv.common.service.facade.model.enums;

/**
 * 待办类型
 */
public enum TodoType {
	GROUP, //主题
	DIALOG; //临时待办
}
