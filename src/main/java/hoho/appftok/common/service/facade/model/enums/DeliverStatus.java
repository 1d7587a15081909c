/*
 * Three delivery states, DELIVERED, SENT and SUBMIT, in declared order.
 */
package hoho.appftok.common.service.facade.model.enums;

public enum DeliverStatus {

    DELIVERED, SENT, SUBMIT
}
