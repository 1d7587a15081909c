/*
 * Yes/no alert values, each with a code ("1" or "0") and a memo ("YES" or "NO"). FigureSettingsDTO
 * accepts either form of ALERT_YES.
 */
package hoho.cif.common.service.facade.model.enums;

public enum FigureSettingEnum {
	ALERT_YES("1", "YES"),

	ALERT_NO("0", "NO");

	private String message;

	private String memo;

	private FigureSettingEnum(String message, String memo) {
		this.message = message;
		this.memo = memo;
	}

	public String getMessage() {
		return message;
	}

	public String getMemo() {
		return memo;
	}
}
