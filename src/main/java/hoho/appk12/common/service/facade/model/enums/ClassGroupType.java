package hoho.appk12.common.service.facade.model.enums;

/**
 * 用户所在班群类型
 */
public enum ClassGroupType {
    CURRENT_CLASS, // 当前班群
    HISTORY_CLASS, // 所有班群(含历史)
}
