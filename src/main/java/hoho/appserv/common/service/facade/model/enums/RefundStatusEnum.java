/*
 * Refund states as plain constants: created, cancelled, refunded or failed.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum RefundStatusEnum {
    CREATED,
    CANCEL,
    REFUND,
    FAIL
}
