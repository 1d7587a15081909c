/*
 * Teacher job roles; head teacher is the only constant defined.
 */
package hoho.appk12.common.service.facade.model.enums;

public enum TeacherJobType {
    HEAD_TEACHER // 班主任
}
