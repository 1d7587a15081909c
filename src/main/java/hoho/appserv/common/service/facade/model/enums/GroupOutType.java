package hoho.appserv.common.service.facade.model.enums;

/**
 * 离开群组类型
 *  KICK: 被踢出
 *  QUIT: 主动离开
 *
 */
public enum GroupOutType {
	/**
	 * Matched by name, so renaming changes the external value.
	 */
	KICK,QUIT
}
