/*
 * Gender options, each carrying a Chinese label.
 */
package hoho.cif.common.service.facade.model.enums;

public enum Gender {

	UNKNOWN("未知"), MALE("男"), FEMALE("女"), PRIVATE("不公开");

	private String value;

	private Gender(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Looks up by constant name, not label: "MALE" gives MALE, while a label or null gives null.
	 */
	public static Gender getEnumByName(String name) {
		for (Gender item : Gender.values()) {
			if (item.name().equals(name)) {
				return item;
			}
		}
		return null;
	}

}
