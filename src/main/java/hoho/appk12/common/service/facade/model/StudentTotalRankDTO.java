/*
 * Records one student's total score together with the total ranks inside the class and inside the
 * grade. Each record is tied to an evaluation, network, class, term and grade by string
 * identifiers, and toString emits it as JSON.
 */
package hoho.appk12.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 学生成绩
 */
public class StudentTotalRankDTO implements Serializable{

	private static final long serialVersionUID = -5833141717587880085L;
	/**
	 * The six identifier strings are stored as given, with no check that they refer to the same
	 * student or evaluation.
	 */
	private String examEvaluationId;
	private String networkId;
	private String classId;
	private String termId;
	private String gradeId;
	private String studentId;
	/**
	 * The two ranks are plain ints that default to 0. Nothing here derives them from totalScore or
	 * keeps them in step with it.
	 */
	private int totalClassRank;
	private int totalGradeRank;
	/**
	 * A double, so totals with fractions are kept. When unset it reads as 0.0.
	 */
	private double totalScore;
	
	public double getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(double totalScore) {
		this.totalScore = totalScore;
	}
	public String getExamEvaluationId() {
		return examEvaluationId;
	}
	public void setExamEvaluationId(String examEvaluationId) {
		// Plain assignment, as in every setter here. Passing null clears the value.
		this.examEvaluationId = examEvaluationId;
	}
	public String getNetworkId() {
		return networkId;
	}
	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getGradeId() {
		return gradeId;
	}
	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}
	public String getTermId() {
		return termId;
	}
	public void setTermId(String termId) {
		this.termId = termId;
	}
	public String getStudentId() {
		return studentId;
	}
	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}
	public int getTotalClassRank() {
		return totalClassRank;
	}
	public void setTotalClassRank(int totalClassRank) {
		this.totalClassRank = totalClassRank;
	}
	public int getTotalGradeRank() {
		return totalGradeRank;
	}
	public void setTotalGradeRank(int totalGradeRank) {
		this.totalGradeRank = totalGradeRank;
	}
	
	@Override
	public String toString() {
		// Writes every field that has a getter. The ids are omitted when null, and the two ranks
		// and the score are always present.
		return JSON.toJSONString(this);
	}
}
