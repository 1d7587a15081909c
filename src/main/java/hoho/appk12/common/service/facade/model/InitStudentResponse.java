/*
 * The result of a student import. It holds a status, an error flag, a total count, a map of member
 * counts keyed by string, and per-student message objects. The counts are primitives and read as 0
 * when unset, while the collections stay null.
 */
package hoho.appk12.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class InitStudentResponse implements Serializable{

	private static final long serialVersionUID = -6338106473993565591L;
	/**
	 * 是否有错误信息
	 */
	private boolean hasErrorMsg;
	/**
	 * 学生总数
	 */
	private int studentCount;
	/**
	 * 初始化结果
	 */
	private String initStatus;
	/**
	 * 班级人数
	 */
	private Map<String,Integer> classMemberCount;
	
	/**
	 * Java serialization of the response succeeds only if the list assigned here and its elements
	 * are serializable.
	 */
	private List<InitStudentMsg> student;
	
	public boolean isHasErrorMsg() {
		return hasErrorMsg;
	}
	public void setHasErrorMsg(boolean hasErrorMsg) {
		this.hasErrorMsg = hasErrorMsg;
	}
	public int getStudentCount() {
		return studentCount;
	}
	public void setStudentCount(int studentCount) {
		this.studentCount = studentCount;
	}
	public Map<String, Integer> getClassMemberCount() {
		// Returns the stored map itself, so changes made by a caller alter this response.
		return classMemberCount;
	}
	public void setClassMemberCount(Map<String, Integer> classMemberCount) {
		this.classMemberCount = classMemberCount;
	}
	public String getInitStatus() {
		return initStatus;
	}
	public void setInitStatus(String initStatus) {
		this.initStatus = initStatus;
	}
	public List<InitStudentMsg> getStudent() {
		return student;
	}
	public void setStudent(List<InitStudentMsg> student) {
		this.student = student;
	}
	@Override
	public String toString() {
		// Primitive fields such as studentCount are always written. The is-prefixed getter still
		// produces the key hasErrorMsg.
		return JSON.toJSONString(this);
	}
	
	
	
}
