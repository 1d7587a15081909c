/*
 * Declares the base-data operations of the K12 service for a network, which the doc comments call
 * a region. They import and update teachers, students and classes from spreadsheet rows passed as
 * List<String[]>, export the same data, and read or add terms and grades. The import methods take
 * a boolean that, per their doc comments, skips validation when true. The teacher and student
 * update methods return a Map<String, String> instead of a flag.
 */
package hoho.appk12.common.service.facade;

import hoho.appk12.common.service.facade.model.ClassDataResponse;
import hoho.appk12.common.service.facade.model.GradeDTO;
import hoho.appk12.common.service.facade.model.StudentDTO;
import hoho.appk12.common.service.facade.model.TeacherDTO;
import hoho.appk12.common.service.facade.model.TermDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;
import hoho.gateway.common.service.client.annotation.ServiceParam;

import java.util.List;
import java.util.Map;

/**
 * The alias appk12.k12Data is the prefix that AsyncK12DataFacade joins with a method name when it
 * calls initData remotely, so a change here has to be made there as well.
 */
@ServiceInterface(alias = "appk12.k12Data")
public interface K12DataFacade {

    @ServiceMethod(description = "从web端初始化(修正)k12基础数据")
    Boolean initData(@ServiceParam("token") String token, @ServiceParam("networkId") String networkId);

    /**
     * Checks a solution type against a network id, while checkSolutionTypeByDeviceId below checks
     * it against a device id.
     */
    Boolean checkSolutionType(String networkId, String solutionType);

    List<TeacherDTO> exportTeacherData(String networkId);

    List<StudentDTO> exportStudentData(String networkId);

    /**
     * Teachers and students are exported as lists, but class data comes back as one
     * ClassDataResponse.
     */
    ClassDataResponse exportClassData(String networkId);

    /**
     * Returns a String rather than the stored TermDTO.
     */
    String addTerm(TermDTO termDTO);

    /**
     * 根据传过来的用户手机号、密码验证账号信息
     *
     * @param account 用户谁手机号
     * @param token   用户密码
     * @return 当前用户所在区域是否使用k12
     */
    Boolean checkK12Network(String account, String token);

    /**
     * startTime is passed as a String, so its format is not fixed by this signature.
     */
    TermDTO getTermByStartTime(String startTime, String networkId);

    List<GradeDTO> getGradeByNetworkAndTermId(String networkId, String termId);

    TermDTO getUnfinishedTerm(String networkId);

    /**
     * 老师账号新增
     *
     * @param rows         读取excel表数据
     * @param networkId    区域Id
     * @param isInvalidate true直接导入,不进行数据校验
     */
    Boolean initTeacher(List<String[]> rows, String networkId, boolean isInvalidate);

    /**
     * 老师数据更新
     */
    Map<String, String> updateTeacher(List<String[]> rows, String networkId, boolean isUpdate);

    /**
     * 初始化学生信息
     *
     * @param rows         读取excel表数据
     * @param networkId    区域信息
     * @param saasId       企业id
     * @param grades       年级id
     * @param isInvalidate true直接导入,不进行数据校验
     */
    boolean initStudent(List<String[]> rows, String networkId, String saasId, List<String> grades, boolean isInvalidate);

    /**
     * 更新学生信息
     */
    Map<String, String> updateStudent(List<String[]> rows, String networkId, boolean isUpdate);

    /**
     * 初始化班级
     *
     * @param rows         读取excel表数据
     * @param networkId    区域Id
     * @param saasId       企业ID
     * @param isInvalidate true直接导入,不进行数据校验
     */
    boolean initClass(List<String[]> rows, String networkId, String saasId, boolean isInvalidate);

    /**
     * 更新班级信息
     */
    boolean updateClass(List<String[]> rows, String networkId, String saasId, boolean isInvalidate);

    Boolean checkSolutionTypeByDeviceId(String deviceId, String solutionType);
}
