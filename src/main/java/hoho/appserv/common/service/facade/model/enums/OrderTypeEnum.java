/*
 * Order kinds, each with a Chinese display label read through getMessage; getEnumByName maps a
 * constant name back to its value.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum OrderTypeEnum {

    WITHDRAWAL("提现"),
    UNLOCK("解锁"),
    REWARD("打赏"),
    RED_ENVELOPE("红包"),
    REFUND("退款"),
    RECHARGE("充值"),
    CHARGE("支付"),
    COMMISSION("平台佣金");

    private String message;

    OrderTypeEnum(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Case-sensitive match on name(), so "REFUND" gives REFUND while "refund", null or any
     * unlisted name gives null.
     */
    public static OrderTypeEnum getEnumByName(String name){
        for(OrderTypeEnum ote:OrderTypeEnum.values()){
            if(ote.name().equals(name)){
                return ote;
            }
        }
        return null;
    }
}
