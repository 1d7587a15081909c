/*
 * Figure states, each with a lower-case message string.
 */
package hoho.cif.common.service.facade.model.enums;

public enum FigureStatus {
	ACTIVE("active"), FREEZE("freeze");

	private String message;

	private FigureStatus(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Matches the constant name exactly, so "ACTIVE" gives ACTIVE while its message "active", or
	 * null, gives null.
	 */
	public static FigureStatus getEnumByName(String name) {
		for (FigureStatus item : FigureStatus.values()) {
			if (item.name().equals(name)) {
				return item;
			}
		}
		return null;
	}

}
