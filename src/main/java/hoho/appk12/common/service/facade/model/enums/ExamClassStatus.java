/*
 * Two-state flag for whether an exam class has finished.
 */
package hoho.appk12.common.service.facade.model.enums;

public enum ExamClassStatus {
    UNFINISH, // 未结束
    FINISH // 结束
}
