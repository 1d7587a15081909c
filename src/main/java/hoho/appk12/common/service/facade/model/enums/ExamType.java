package hoho.appk12.common.service.facade.model.enums;

/**
 * 考试类型
 */
public enum ExamType {
    CENTESIAML, // 百分制
    HIERARCHY_ABCD, // 分层考试-等级
    HIERARCHY // 分层考试-正常
}
