/*
 * Supported locales, each with an underscore code such as zh_CN plus a Chinese and an English
 * description. getEnumByCode maps a code string back to its constant.
 */
package hoho.cif.common.service.facade.model.enums;

public enum LocaleEnum {
	SimpleChinese("zh_CN", "简体中文", "Chinese"),
	TraditionalChinese("zh_TW", "繁体中文台湾", "Traditional Chinese"),
	Chinese_HK("zh_HK", "繁体中文香港", "Traditional Chinese"),
	English_GB("en_GB", "英国英语", "English"),
	English_US("en_US", "美国英语", "English"),
	French("fr_FR", "法语", "French"),
	Japanese("ja_JP", "日语", "Japanese"),
	Korean("ko_KR", "韩语", "Korean"),
	German("de_DE", "德语", "German"),
	Italian("it_IT", "意大利语", "Italian"),
	Spain("es_ES", "西班牙语", "Spanish"),
	Russian("ru_RU", "俄语", "Russian"),
	Arabic_IL("ar_IL", "阿拉伯语以色列", "Arabic"),
	Arabic_EG("ar_EG", "阿拉伯语埃及", "Arabic");

	private String desc;

	private String code;

	private String cnDesc;

	private String enDesc;

	LocaleEnum(String code, String cnDesc, String enDesc) {
		this.code = code;
		this.cnDesc = cnDesc;
		this.enDesc = enDesc;
	}

	public String getCode() {
		return code;
	}

	public String getCnDesc() {
		return cnDesc;
	}

	public String getEnDesc() {
		return enDesc;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Exact, case-sensitive match on code: "en_US" gives English_US, while "en-US", "en_us" or
	 * null give null. The English descriptions repeat across constants (en_GB and en_US are both
	 * "English"), so only the code works as a unique key.
	 */
	public static LocaleEnum getEnumByCode(String code) {
		for (LocaleEnum le : LocaleEnum.values()) {
			if (le.getCode().equals(code)) {
				return le;
			}
		}
		return null;
	}
}
