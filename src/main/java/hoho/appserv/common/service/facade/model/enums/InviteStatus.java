package hoho.appserv.common.service.facade.model.enums;

/**
 * 邀请状态类型:
 *     CREATE:新建
 *     SENT:     已经发送
 *     ACCEPT:已经接受
 *     REJECT:  已经拒绝
 *
 */
public enum InviteStatus {
	/**
	 * BLOCK is a fifth state, beyond the four described above.
	 */
	CREATE,SENT,ACCEPT,REJECT,BLOCK
}
