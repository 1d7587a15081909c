/*
 * Operating-system types, each with a lower-case name, plus a lookup that never returns null.
 */
package hoho.cif.common.service.facade.model.enums;

public enum SystemType {
	ANDROID("android"), iOS("ios"), WINDOWS("windows"), MACOS("macos");

	private String name;

	private SystemType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Matches constant names and defaults to ANDROID. So "iOS" gives iOS, but "ios" (its getName
	 * value) or null gives ANDROID.
	 */
	public static SystemType getEnumByName(String name) {
		SystemType result = SystemType.ANDROID;
		for (SystemType item : SystemType.values()) {
			if (item.name().equals(name)) {
				result = item;
				break;
			}
		}
		return result;
	}
}
