package hoho.appk12.common.service.facade.model.enums;

/**
 * 学期状态
 */
public enum TermStatus {
    VALID, // 有效
    UNFINISHED, // 未结束
    FINISHED // 已结束
}
