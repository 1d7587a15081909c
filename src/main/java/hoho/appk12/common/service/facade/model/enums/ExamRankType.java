package hoho.appk12.common.service.facade.model.enums;

/**
 * 排名类型
 */
public enum ExamRankType {
    CLASS, // 班级
    GRADE, // 年级
    ALL // 全部
}
