/*
 * Marital states, each carrying a Chinese label.
 */
package hoho.cif.common.service.facade.model.enums;

public enum MaritalStatus {

	UNMARRIED("未婚"), MARRIED("已婚"), DIVORCED("离异"), SEPARATION("分居"), OTHER("其他");

	private String value;

	private MaritalStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Matches constant names only, so "MARRIED" gives MARRIED, while a label, any other string or
	 * null gives null.
	 */
	public static MaritalStatus getEnumByName(String name) {
		for (MaritalStatus item : MaritalStatus.values()) {
			if (item.name().equals(name)) {
				return item;
			}
		}
		return null;
	}
}
