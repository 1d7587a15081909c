/*
 * Registration outcomes, each carrying a message string, with a lookup by constant name.
 */
package hoho.cif.common.service.facade.model.enums;

public enum Register {

	INPROGRESS("inprogress"), SUCCESS("registerSuc"), FAIL(""), NEWUSER("NEWUSER");

	private String message;

	private Register(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Case-sensitive name match: "SUCCESS" gives SUCCESS, but its message "registerSuc", or null,
	 * gives null.
	 */
	public static Register getEnumByName(String name) {
		for (Register item : Register.values()) {
			if (item.name().equals(name)) {
				return item;
			}
		}
		return null;
	}
}
