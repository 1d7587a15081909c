package hoho.appserv.common.service.facade.model.enums;

/**
 * 群组类别
 */
public enum GroupBizTypeEnum {
	/**
	 * 猜猜群
	 */
	GUESS,
	/**
	 * 杂谈群
	 */
	HOTCHPOTCH,
	/**
	 * 点红包
	 */
	HOBAO,
	/**
	 * 默认类型
	 */
	DEFAULT,
	/**
	 * 票务群
	 */
	HITON,
	/**
	 * K12用户群
	 */
	K12,
	/**
	 * K12 服务商群
	 */
	SUPPLIER,
	/**
	 * 版主维护管理群
	 */
	BOARD_MANAGE,
	/**
	 * K12 助手
	 */
	K12_ASSISTANT,
	
	/**
	 * token版主
	 */
	TOKEN_BOARD_ASSISTANT,
	
	/**
	 * token 理财收集平台
	 */
	TOKEN_FA_ASSISTANT,
	
	/**
	 * Constants are matched by name, so new ones should only be added, not renamed.
	 */
	TOKEN_PROJECT;
}
