/*
 * Relation kinds between contacts, each carrying a Chinese label; lookup goes by that label.
 */
package hoho.cif.common.service.facade.model.enums;

public enum Contact {

	COUPLE("夫妻"), PARENTS("父母"), OFFSPRING("子女"), BROTHERS_AND_SISTERS("兄弟姐妹");
	private String value;

	private Contact(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Matches on getValue(), so the label text returns its constant while "COUPLE" or null returns
	 * null.
	 */
	public static Contact getEnumByName(String name) {
		for (Contact item : Contact.values()) {
			if (item.getValue().equals(name)) {
				return item;
			}
		}
		return null;
	}
}
