/*
 * Holds one school's name, department list, logo URL and id as a serializable bean. The name and
 * department getters never return null, while the logo and id getters return whatever was stored.
 */
package com.cyvenex.hoho.model.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class School implements Serializable {

    private String schoolName;// 学校名称
    private List<String> departments;//院校
    private String logoUrl;// 学校图标
    private String schoolId;// 学校 id

    public School() {
    }

    public String getSchoolName() {
        return schoolName == null ? "" : schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * When no list has been set, each call returns a fresh empty list that is not kept, so adding
     * to it does not change the school.
     */
    public List<String> getDepartments() {
        if (departments == null) {
            return new ArrayList<>();
        } else {
            return departments;
        }
    }

    public void setDepartments(List<String> departments) {
        this.departments = departments;
    }


    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }
}
