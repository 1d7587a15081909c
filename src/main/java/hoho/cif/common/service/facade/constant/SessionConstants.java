/*
 * Defines string constants, one for each named item such as mobile number, device ID, party ID or
 * SMS code data. Code that stores an item and code that reads it must both use the same constant
 * so the exact strings match.
 */
package hoho.cif.common.service.facade.constant;

public class SessionConstants {
	/** 手机号 */
	public static final String MOBILE = "mobile";
	/** 设备号 */
	public static final String DEVICE_ID = "did";
	/** APPID */
	public static final String CLIENT_ID = "clientId";
	/** 版本 */
	public static final String CLIENT_VERSION = "clientVersion";
	/** 语言 */
	public static final String LANGUAGE = "lan";
	/** 本地化 */
	public static final String LOCALE = "locale";
	/** 设备信息 */
	public static final String DEVICE_INFO = "deviceInfo";
	/* 脚本 */
	public static final String SCRIPT = "script";
	/* 用户身份标识 */
	public static final String FIGURES = "figures";
	/* 用户唯一识别码 */
	public static final String PARTY_ID = "partyId";
	/** 短信验证码 */
	public static final String SMS_CODE_PASSWORD = "smsCodePassword";
	/** 短信验证码错误次数 */
	public static final String SMS_CODE_ERROR_COUNT = "smsCodeErrorCount";
	/** 短信验证码绑定手机号码 */
	public static final String SMS_CODE_BIND_MOBILE = "smsCodeBindMobile";

	/**
	 * Always refer to this constant, because its stored string is spelled differently from the
	 * constant name.
	 */
	public static final String REGISTER_INPROGRESS = "resgisterInProgress";

	public static final String IS_HOHO_USER = "isHohoUser";

}
