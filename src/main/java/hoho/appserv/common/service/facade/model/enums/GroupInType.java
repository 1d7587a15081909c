package hoho.appserv.common.service.facade.model.enums;

/**
 * 加入群组方式
 *  INVITE：被邀请
 *  JOIN：自己加入
 *
 */
public enum GroupInType {
	/**
	 * APPROVED is a third way of joining, alongside the two described above.
	 */
	INVITE,
	JOIN,
	APPROVED
}
