/*
 * Describes moving one student from one home-school group to another, with the student id plus old
 * and new group ids as plain strings. The class stores them and prints them as JSON.
 */
package hoho.appk12.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class StudentUpdateClassDTO implements Serializable {

	private static final long serialVersionUID = -6651734285525763364L;
	private String studentId;
	/**
	 * Nothing here checks that the new id differs from the old one or that either one is non-null.
	 */
	private String newHomeSchoolGroupId;
	private String oldHomeSchoolGroupId;
	
	public String getStudentId() {
		return studentId;
	}
	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}
	public String getNewHomeSchoolGroupId() {
		return newHomeSchoolGroupId;
	}
	public void setNewHomeSchoolGroupId(String newHomeSchoolGroupId) {
		this.newHomeSchoolGroupId = newHomeSchoolGroupId;
	}
	public String getOldHomeSchoolGroupId() {
		return oldHomeSchoolGroupId;
	}
	public void setOldHomeSchoolGroupId(String oldHomeSchoolGroupId) {
		this.oldHomeSchoolGroupId = oldHomeSchoolGroupId;
	}
	
	@Override
	public String toString() {
		// Null ids are left out of the JSON under fastjson's default settings.
		return JSON.toJSONString(this);
	}
}
