package hoho.appk12.common.service.facade.model.enums;

/**
 * 数据状态
 */
public enum StatusEnums {
    /** 删除状态 */
    DELETE,
    /** 正常状态 */
    NORMAL
}
