/*
 * Request body carrying a user's school details (school id and name, department, start year)
 * together with student login data, identity, education level, login type and a class URL. All
 * fields are independent and reach the object only through setters. This class does not require or
 * check any of them.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

/**
 * 用户对应学校信息
 *
 */
public class SchoolRequest implements Serializable {

    private static final long serialVersionUID = -2267450143696468189L;

    /**
     *  学校id
     */
    private String schoolId;

    /**
     * 学校名称
     */
    private String schoolName;

    /**
     * 专业名称
     */
    private String departmentName;

    /**
     * 入学年份
     */
    private int startYear;

    /**
     * 学生姓名
     */
    private String stuName;

    /**
     * 学生学号
     */
    private String studentNumber;

    /**
     * 学生密码
     */
    private String studentPwd;

    /**
     * 用户身份
     */
    private String figureId;

    /**
     * 用户的教育程度
     */
    private String educational;

    /**
     * 登录类型
     */
    private String loginType;

    /**
     * Kept as given; this class neither builds nor checks the URL.
     */
    private String classUrl;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getEducational() {
        return educational;
    }

    public void setEducational(String educational) {
        this.educational = educational;
    }

    public String getFigureId() {
        return figureId;
    }

    public void setFigureId(String figureId) {
        this.figureId = figureId;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getClassUrl() {
        return classUrl;
    }

    public void setClassUrl(String classUrl) {
        this.classUrl = classUrl;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    /**
     * There is no toString override, so logging this object prints only Object's default
     * class-and-hash form, not this or any other field.
     */
    public String getStudentPwd() {
        return studentPwd;
    }

    public void setStudentPwd(String studentPwd) {
        this.studentPwd = studentPwd;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    /**
     * Reads 0 when never set, and callers must tell that apart from a real year.
     */
    public int getStartYear() {
        return startYear;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }
}
