package hoho.appserv.common.service.facade.model.enums;

/**
 * 处理行为类型
 *   PASS：通过
 *   REJECT：拒绝
 *   RECEIVED：已收到，对收到信息的回复确认
 */
public enum GroupAction {
	/**
	 * Renaming constants changes the strings that valueOf accepts.
	 */
	PASS,
	REJECT,
	RECEIVED
}
