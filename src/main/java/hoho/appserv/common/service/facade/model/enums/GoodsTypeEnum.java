/*
 * Kinds of goods: topic, cash, balance, or red envelope. The constants hold no data.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum GoodsTypeEnum {

	TOPIC,
	CASH,
	BALANCE,
	RED_ENVELOPE
	
}
