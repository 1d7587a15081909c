/*
 * Declares the student-side lookups. It finds students by id, class, student number, code, name or
 * group, and lists the grades, classes and class groups of a network. It also resolves home-school
 * groups and checks a user's K12 credentials. Lookups for a set of ids return a map, and the other
 * multi-result queries return lists.
 */
package hoho.appk12.common.service.facade;

import hoho.appk12.common.service.facade.model.ClassDTO;
import hoho.appk12.common.service.facade.model.ClassGroupDTO;
import hoho.appk12.common.service.facade.model.GradeDTO;
import hoho.appk12.common.service.facade.model.StudentDTO;
import hoho.appk12.common.service.facade.model.TeacherDetailDTO;
import hoho.appk12.common.service.facade.model.TrainingStudentDTO;
import hoho.appk12.common.service.facade.model.homeschool.HomeSchoolGroup;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface StudentFacade {

    StudentDTO getByStudentId(String id);

    /**
     * Narrows the lookup by id with a class id.
     */
    StudentDTO getByStudentIdAndClassId(String id, String classId);

    StudentDTO getByStudentNumAndNetworkId(String studentNum, String networkId);

    List<StudentDTO> getByGroupId(String groupId);

    /**
     * Batch form: takes a set of student ids and returns a map of StudentDTO.
     */
    Map<String, StudentDTO> getByStudents(Set<String> studentIds);

    /**
     * Returns the classes of a network, limited to the values passed in lists.
     */
    List<ClassDTO> getByNetworkIdAndGrade(String networkId, List<String> lists);

    List<StudentDTO> getStudentByNetworkIdAndClassId(String networkId, String classId);

    /**
     * Despite the select prefix, returns the grades of a network.
     */
    List<GradeDTO> selectByNetworkId(String networkId);

    StudentDTO getStudentByStudentCode(String studentCode, String networkId);

    List<TrainingStudentDTO> getTrainingStudentDataByName(String name);

    Boolean update(StudentDTO studentDTO);

    /**
     * Three routes lead to a HomeSchoolGroup: by class group id, by student id and network, or by
     * home-school id.
     */
    HomeSchoolGroup getHomeSchoolByClassGroupId(String classGroupId);

    /**
     * Returns a String, not a DTO, for a class group id.
     */
    String getClassGroupById(String classGroupId);

    String getGroupByClassIdAndNetworkId(String classId, String networkId);

    HomeSchoolGroup getHomeSchoolByStudentId(String studentId, String networkId);

    /**
     * 获取K12数据认证
     *
     * @param account  用户手机号
     * @param token    密码
     * @param userType userType (0:老师  1 学生  2 家长)
     * @return 认证信息
     */
    Map<String, String> checkK12User(String account, String token, String userType);

    /**
     * 根据家校群id获取家校群信息
     */
    HomeSchoolGroup getHomeSchoolByHomeSchool(String homeSchoolId);

    /**
     * The student name is matched within one class and one network.
     */
    List<StudentDTO> selectBystudentNameAndClassId(String studentName, String classId, String networkId);

    /**
     * 根据班级id和区域查询家校群信息
     *
     * @param classId   班级id
     * @param networkId 群区域信息
     * @return 家校群信息
     */
    HomeSchoolGroup getHomeSchoolByNetworkIdAndClassId(String classId, String networkId);

    /**
     * Lists every class group of a network.
     */
    List<ClassGroupDTO> getClassGroup(String networkId);

    /**
     * 验证老师是否是班级老师，使用班级群id查询
     *
     * @return true:是    false：否
     */
    Boolean checkTeacher(String teacherId, String networkId, String classGroupId);

    /**
     * 根据老师figureId获取老师信息
     */
    TeacherDetailDTO getTeacherByFigureId(String figureId, String networkId);

    /**
     * 根据老师ids，批量获取老师信息
     */
    List<TeacherDetailDTO> getTeacherByIds(String figureId);
}
