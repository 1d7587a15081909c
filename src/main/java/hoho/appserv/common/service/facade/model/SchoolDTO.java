/*
 * Describes one institution for clients: its id and name, where and how login happens, whether a
 * verification check is needed, and a set of script-related strings plus a class URL and a script
 * list. It is a passive bean. Every value comes in and goes out through matching getters and
 * setters, with no validation or derivation.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.List;

/**
 * 机构DTO
 *
 */
public class SchoolDTO implements Serializable {

    private static final long serialVersionUID = 297435064635957937L;

    /**
     * 机构Id
     */
    private String            schoolId;

    /**
     * 机构名称
     */
    private String            schoolName;
    /**
     * 机构登录地址
     */
    private String            schoolLogin;
    /**
     * 是否需要校验验证码
     */
    private boolean           needCheck        = false;
    /**
     * 机构js版本
     */
    private String            jsMD5Html;

    /**
     * loginType is a free-form String; no set of allowed values is enforced here.
     */
    private String loginType;

    /**
     * 机构校验代码
     */
    private String            jsMethod;
    /**
     * jsCheck and jsClick, like jsMethod above, are stored as opaque strings; this class neither
     * parses nor runs them.
     */
    private String            jsCheck;
    private String            jsClick;
    private String classUrl;
    /**
     * The list is held and returned by reference, so changes made through the getter's result are
     * visible in this object; it is null until set.
     */
    private List<String> classJsList;

    /**
     * Defaults to false when never set, as does needCheck above.
     */
    private boolean allowEmail;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getJsMD5Html() {
        return jsMD5Html;
    }

    public void setJsMD5Html(String jsMD5Html) {
        this.jsMD5Html = jsMD5Html;
    }

    public boolean isAllowEmail() {
        return allowEmail;
    }

    public void setAllowEmail(boolean allowEmail) {
        this.allowEmail = allowEmail;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public List<String> getClassJsList() {
        return classJsList;
    }

    public void setClassJsList(List<String> classJsList) {
        this.classJsList = classJsList;
    }

    public String getClassUrl() {
        return classUrl;
    }

    public void setClassUrl(String classUrl) {
        this.classUrl = classUrl;
    }

    public String getJsClick() {
        return jsClick;
    }

    public void setJsClick(String jsClick) {
        this.jsClick = jsClick;
    }

    public boolean isNeedCheck() {
        return needCheck;
    }

    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolLogin() {
        return schoolLogin;
    }

    public void setSchoolLogin(String schoolLogin) {
        this.schoolLogin = schoolLogin;
    }

    public String getJsMethod() {
        return jsMethod;
    }

    public void setJsMethod(String jsMethod) {
        this.jsMethod = jsMethod;
    }

    public String getJsCheck() {
        return jsCheck;
    }

    public void setJsCheck(String jsCheck) {
        this.jsCheck = jsCheck;
    }
}
