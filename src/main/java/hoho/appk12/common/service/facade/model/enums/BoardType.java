package hoho.appk12.common.service.facade.model.enums;

/**
 * Constants are name-only; reordering them changes ordinal() and values() order.
 */
public enum BoardType {
    CUSTOMER, // 客户间活动板
    COMPANY, // 公司活动板
    INDIVIDUAL // 单个用户自主创建的班群
}
