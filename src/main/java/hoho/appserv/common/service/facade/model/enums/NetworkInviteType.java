package hoho.appserv.common.service.facade.model.enums;

/**
 * 邀请网络身份类型
 */
public enum NetworkInviteType {

	/**
	 * Names the channel an invitation into a network is sent through.
	 */
	WECHAT, //微信
	MOBILE, //手机
	HOHO; //HOHO
}
