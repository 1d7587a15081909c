package hoho.appserv.common.service.facade.model.enums;

/**
 * Renaming constants changes the strings that name() and valueOf() produce.
 */
public enum ChoiceType {
	/**
	 * 纯机器人对话
	 */
	BOT,
	/**
	 * 培训对话
	 */
	TRAINING,
	/**
	 * 游戏对话
	 */
	GAME,
	/**
	 * 增加网络对话框中的选择
	 */
	NETWORK,
	/**
	 * 邀请加入群
	 */
	INVITE_JOIN_GROUP,
	/**
	 * 邀请加入network
	 */
	INVITE_JOIN_NETWORK;
}
