/*
 * A serializable bean that carries the string attributes of one grade: its id, network, enrollment
 * year, enrollment term and season, current term, level name and stage. Every field is a String
 * with a plain getter and setter, and no value is checked or defaulted.
 */
package hoho.appk12.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class GradeDTO implements Serializable{

	/**
	 * This is the Java serialization identity. If it changes, streams written with the old value
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 5299568411854863906L;
	/**
	 * 年级id
	 */
	private String gradeId;
	/**
	 * 年级所在网络id
	 */
	private String networkId;
	/**
	 * 入学年
	 */
	private String enrollYear;
	/**
	 * 入学学期
	 */
	private String enrollTermId;
	/**
	 * 入学季节
	 */
	private String enrollSeason;
	/**
	 * 年级所在学期
	 */
	private String termId;
	/**
	 * 年级名称
	 */
	private String gradeLevel;
	/**
	 * 年级所在阶段
	 */
	private String stage;
	
	public String getGradeId() {
		return gradeId;
	}
	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}
	public String getNetworkId() {
		return networkId;
	}
	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}
	public String getEnrollYear() {
		return enrollYear;
	}
	public void setEnrollYear(String enrollYear) {
		this.enrollYear = enrollYear;
	}
	public String getEnrollTermId() {
		return enrollTermId;
	}
	public void setEnrollTermId(String enrollTermId) {
		this.enrollTermId = enrollTermId;
	}
	public String getEnrollSeason() {
		return enrollSeason;
	}
	public void setEnrollSeason(String enrollSeason) {
		this.enrollSeason = enrollSeason;
	}
	public String getTermId() {
		return termId;
	}
	public void setTermId(String termId) {
		this.termId = termId;
	}
	public String getGradeLevel() {
		return gradeLevel;
	}
	public void setGradeLevel(String gradeLevel) {
		this.gradeLevel = gradeLevel;
	}
	public String getStage() {
		return stage;
	}
	public void setStage(String stage) {
		this.stage = stage;
	}
	@Override
	public String toString() {
		// Fastjson builds the JSON through the public getters, so each field appears under its own
		// name. With default settings, fields that are still null are left out.
		return JSON.toJSONString(this);
	}
}
