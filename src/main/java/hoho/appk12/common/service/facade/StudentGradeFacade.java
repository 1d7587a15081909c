/*
 * Declares the grade operations: reading a student's grades for a network or exam, importing or
 * checking grades from spreadsheet rows, and exporting grade templates.
 */
package hoho.appk12.common.service.facade;

import hoho.appk12.common.service.facade.model.StudentGradeEsResponse;
import hoho.appk12.common.service.facade.model.StudentGradeResponse;

import java.util.List;

public interface StudentGradeFacade {

    /**
     * 根据学号和区域，获取学生成绩
     */
    StudentGradeEsResponse getGradeByStudentIdAndNetworkId(String studentId, String networkId, String token);

    /**
     * 初始化或者校验学生成绩
     */
    boolean initOrCheckStudentGrade(List<String[]> lists, String networkId, boolean isInit);
    /**
     * 获取导出成绩模板
     */
    StudentGradeResponse exportGradeTemplate(String examId, String networkId);

    /**
     * Takes networkId before examId, the reverse of exportGradeTemplate, so callers must pass
     * arguments in each method's own order.
     */
    StudentGradeResponse exportStudentGradeTemplate(String networkId, String examId);

    boolean exportStudentGradeByGradeId(String gradeId);

    List<String> getClassLogs(String classId, String examId);

    /**
     * Both per-exam grade reads take the same three ids in the same order, networkId, studentId,
     * examId.
     */
    StudentGradeEsResponse getStudentExamGrade(String networkId, String studentId, String examId);

    StudentGradeEsResponse getClassStudentGrade(String networkId, String studentId, String examId);
}
