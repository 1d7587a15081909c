/*
 * Education levels, each labelled in Chinese, with a lookup that matches the label text.
 */
package hoho.cif.common.service.facade.model.enums;

public enum Education {

	XIAOXUE("小学"), CHUZHONG("初中"), GAOZHONG("高中"), ZHONGZHUAN("中专"), DAZHUAN("大专"), BENKE("本科"), SHUOSHI("硕士"), BOSHI("博士"), OTHER("其他");
	
	private String value;

	private Education(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Compares the label, not the constant name, so "BENKE" or null gives null and only the exact
	 * label matches.
	 */
	public static Education getEnumByName(String name) {
		for (Education item : Education.values()) {
			if (item.getValue().equals(name)) {
				return item;
			}
		}
		return null;
	}
}
