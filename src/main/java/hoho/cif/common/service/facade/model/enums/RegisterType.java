/*
 * Registration channels (mobile, mobile binding and WeChat), each carrying a message equal to its
 * constant name.
 */
package hoho.cif.common.service.facade.model.enums;

public enum RegisterType {

	MOBILE("MOBILE"), BINDMOBILE("BINDMOBILE"), WECHAT("WECHAT");

	private String message;

	private RegisterType(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public static Register getEnumByName(String name) {
		for (Register item : Register.values()) {
			if (item.name().equals(name)) {
				return item;
			}
		}
		return null;
	}
}
