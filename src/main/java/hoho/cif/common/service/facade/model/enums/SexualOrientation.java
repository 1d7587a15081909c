/*
 * Orientation enum with a single constant, UNKNOWN, carrying a lower-case message.
 */
package hoho.cif.common.service.facade.model.enums;

public enum SexualOrientation {

	UNKNOWN("unknown");

	private String message;

	private SexualOrientation(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Name lookup: only "UNKNOWN" matches, while its message "unknown", any other string or null
	 * gives null.
	 */
	public static SexualOrientation getEnumByName(String name) {
		for (SexualOrientation item : SexualOrientation.values()) {
			if (item.name().equals(name)) {
				return item;
			}
		}
		return null;
	}

}
