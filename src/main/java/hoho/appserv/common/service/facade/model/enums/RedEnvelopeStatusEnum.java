/*
 * Red envelope states as plain constants: NEW, SEND, PAID, FINISHED, REFUND.
 */
package hoho.appserv.common.service.facade.model.enums;

public enum RedEnvelopeStatusEnum {
    NEW,
    SEND,
    PAID,
    FINISHED,
    REFUND
}
