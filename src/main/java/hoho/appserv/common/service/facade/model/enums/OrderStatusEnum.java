/*
 * Order states as plain constants: submitted, paid, cancelled, refunded or failed.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum OrderStatusEnum {
    SUBMIT,
    PAID,
    CANCEL,
    REFUND,
    FAIL
}
