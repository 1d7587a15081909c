package hoho.appserv.common.service.facade.model.enums;

/**
 * 待办状态
 */
public enum TodoStatus {

	/**
	 * ASSIGN is the open state; CANCEL and FINISH close it.
	 */
	ASSIGN, //指派
	CANCEL, //取消
	FINISH; //完成
}
