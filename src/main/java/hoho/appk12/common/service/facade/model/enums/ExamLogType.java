/*
 * Separates class score statistics from student score entry records.
 */
package hoho.appk12.common.service.facade.model.enums;

public enum ExamLogType {
    CLASS, // 班级成绩统计
    EXAM_EXAMEVALUATION // 学生成绩录入
}
