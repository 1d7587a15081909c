/*
 * WeChat binding and registration error kinds, each carrying a Chinese message.
 */
package hoho.cif.common.service.facade.model.enums;

public enum WechatErrorEnum {
	ALREADY_BIND("已绑定此手机号"), BIND_TO_OTHER_MOBILE("已绑定其他手机号"), ALREADY_REGISTER("已注册，但未绑定手机号"), PARAM_ERROR("参数错误"), SERVER_ERROR("服务端异常"),
	WECHAT_RTN_ERROR("微信端返回异常"),WECHAT_NOT_EXIST("微信未注册");

	private String value;

	private WechatErrorEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Matches on the message text rather than the constant name. A name such as "PARAM_ERROR", or
	 * null, therefore gives null.
	 */
	public static WechatErrorEnum getEnumByName(String value) {
		for (WechatErrorEnum item : WechatErrorEnum.values()) {
			if (item.getValue().equals(value)) {
				return item;
			}
		}
		return null;
	}
}
