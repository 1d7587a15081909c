/*
 * Tab ids, each with a Chinese label; CUST_0 to CUST_9 all have empty labels.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum TabIdEnum {
	CHAT("消息"),
	TOPIC("主题"),
	TODO("待办"),
	MEMBERS("成员"),
	SETTINGS("设置"),
	MORE("更多"),
	CUST_0(""),
	CUST_1(""),
	CUST_2(""),
	CUST_3(""),
	CUST_4(""),
	CUST_5(""),
	CUST_6(""),
	CUST_7(""),
	CUST_8(""),
	CUST_9("");
	
	private String text;
	
	public String getText() {
		return text;
	}

	TabIdEnum(String text){
		this.text = text;
	}
	
	/**
	 * Returns the first constant in declaration order whose label equals text, so "" gives CUST_0;
	 * null or no match gives null.
	 */
	public static TabIdEnum getEnumByText(String text){
		for(TabIdEnum tie:TabIdEnum.values()){
			if(tie.getText().equals(text)){
				return tie;
			}
		}
		return null;
	}
}
