/*
 * Payment event types, each bound to its dotted event string, with getEnumByMessage as the reverse
 * lookup from string to constant.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum PingxxEventEnum {
    SUMMARY_DAILY("summary.daily.available"),
    SUMMARY_WEEKLY("summary.weekly.available"),
    SUMMARY_MONTHLY("summary.monthly.available"),
    CHARGE_SUCCEEDED("charge.succeeded"),
    ORDER_SUCCEEDED("order.succeeded"),
    ORDER_REFUND_SUCCEEDED("order.refund.succeeded"),
    REFUND_SUCCEEDED("refund.succeeded"),
    TRANSFER_SUCCEEDED("transfer.succeeded"),
    RED_ENVELOPE_SENT("red_envelope.sent"),
    RED_ENVELOPE_RECEIVED("red_envelope.received"),
    BATCH_TRANSFER_SUCCEEDED("batch_transfer.succeeded"),
    WITHDRAW_SUCCEED("balance.withdrawal.succeeded");
    ;

    private String message;

    PingxxEventEnum(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose string equals the
     * argument, so "charge.succeeded" gives CHARGE_SUCCEEDED; null or an unlisted string gives
     * null, since each stored message is non-null.
     */
    public static PingxxEventEnum getEnumByMessage(String message){
        for(PingxxEventEnum pee:PingxxEventEnum.values()){
            if(pee.getMessage().equals(message)){
                return pee;
            }
        }
        return null;
    }
}
