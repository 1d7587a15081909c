package hoho.appserv.common.service.facade.model.enums;

/**
 * HOHO用户来源
 */
public enum UserType {
    /**
     * Source the HOHO user account came from.
     */
    MOBILE, //手机
	WECHAT, //微信
	HOHO; //发行
}
