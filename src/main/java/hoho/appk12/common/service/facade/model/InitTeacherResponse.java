/*
 * The result of a teacher import. It pairs a status string and an error flag with a teacher total,
 * a network name and a list of per-teacher message objects, and toString outputs everything as
 * JSON.
 */
package hoho.appk12.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class InitTeacherResponse implements Serializable {

	private static final long serialVersionUID = 984999782855664329L;
	/**
	 * 是否有错误信息
	 */
	private boolean hasErrorMsg;
	/**
	 * 导入结果
	 */
	private String initStatus;
	/**
	 * 教师总数
	 */
	private int teacherTotal;
	/**
	 * 网络名称
	 */
	private String networkName;
	
	/**
	 * Held by reference. teacherTotal is a separate field and is not computed from this list's
	 * size, so callers set both.
	 */
	private List<InitTeacherMsg> teacher;

	public boolean isHasErrorMsg() {
		return hasErrorMsg;
	}

	public void setHasErrorMsg(boolean hasErrorMsg) {
		this.hasErrorMsg = hasErrorMsg;
	}

	public String getInitStatus() {
		return initStatus;
	}

	public void setInitStatus(String initStatus) {
		this.initStatus = initStatus;
	}

	public int getTeacherTotal() {
		return teacherTotal;
	}

	public void setTeacherTotal(int teacherTotal) {
		// An unset total stays 0, which looks the same as a real count of zero.
		this.teacherTotal = teacherTotal;
	}

	public String getNetworkName() {
		return networkName;
	}

	public void setNetworkName(String networkName) {
		this.networkName = networkName;
	}

	public List<InitTeacherMsg> getTeacher() {
		return teacher;
	}

	public void setTeacher(List<InitTeacherMsg> teacher) {
		this.teacher = teacher;
	}
	
	@Override
	public String toString() {
		// Fastjson reads the getters, so isHasErrorMsg yields the key hasErrorMsg. Null fields are
		// dropped by default.
		return JSON.toJSONString(this);
	}
	
}
