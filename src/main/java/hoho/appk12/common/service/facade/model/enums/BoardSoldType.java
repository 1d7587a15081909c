/*
 * Labels how a board is sold: retail or through a channel.
 */
package hoho.appk12.common.service.facade.model.enums;

public enum BoardSoldType {
    RETAIL, // 零售
    CHANNEL // 渠道
}
