/*
 * Three project states, OPEN, CLOSE and CANCELED; ordinals follow this order.
 */
package hoho.appftok.common.service.facade.model.enums;

public enum ProjectStatus {

    OPEN, CLOSE, CANCELED
}
