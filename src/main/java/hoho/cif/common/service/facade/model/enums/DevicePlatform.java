/*
 * Device platforms, each holding a code equal to its constant name plus a display message.
 */
package hoho.cif.common.service.facade.model.enums;

public enum DevicePlatform {
	androidPhone("androidPhone", "Android手机"), 
	iPhone("iPhone", "iPhone"),
	androidPad("androidPad", "Android平板/Pos"), 
	iPad("iPad", "iPad"),
	iMac("iMac", "iosPC"), 
	windows("windows", "windowsPC");

	private DevicePlatform(String code, String message) {
		this.code = code;
		this.message = message;
	}

	private String code;

	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	//默认android平板
	public static DevicePlatform getEnumByName(String name) {
		// Compares constant names case-sensitively. Any string that matches no name, such as
		// "ipad", and also null, falls through to androidPad instead of null.
		DevicePlatform result = DevicePlatform.androidPad;
		for (DevicePlatform item : DevicePlatform.values()) {
			if (item.name().equals(name)) {
				result = item;
				break;
			}
		}
		return result;
	}
}
