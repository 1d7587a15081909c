/*
 * Trade states as plain constants: paid, refund, submit, created or fail.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum TradeStatusEnum {
    PAID,
    REFUND,
    SUBMIT,
    CREATED,
    FAIL
}
