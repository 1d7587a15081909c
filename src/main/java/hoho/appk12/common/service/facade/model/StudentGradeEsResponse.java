/*
 * Aggregates everything shown for one student's exam results. That covers the reference counts for
 * class and grade, the exam list, the table of the selected subjects' scores with its titles and
 * class averages, an evaluation object, rank details, the total score and ranks, term names and an
 * exam detail map keyed by string. Three booleans record whether the total score, the in-class
 * total rank and the in-grade total rank should be shown. The class only stores values, and
 * nothing here computes one field from another.
 */
package hoho.appk12.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class StudentGradeEsResponse implements Serializable{

	/**
	 * Changing this value breaks Java deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = 3314961636983584079L;
	/** 班级参考人数  */
	private int classStudentCount;
	/** 年级参考人数 */
	private int gradeStudentCount;
	/** 试卷列表 */
	private List<ExamDTO> examDTOS;
	/** 选中科目的成绩 */
    List<List<Object>> classGradeResult;
    /** 班级平均成绩 */
    List<String> classAverageGradeList;
    /** 成绩点评信息 */
	private ExamEvaluationDTO examEvaluationDTO;
	/** 选中科目名称 */
	List<String> classGradeTitle;
	
	/**
	 * Stored and returned by reference, like every collection in this class.
	 */
	private List<ExamCustomRankDetailDTO> examCustomRankDetailDTOS;
	
	/**
	 * Defaults to 0.0 when unset. Nothing here keeps it consistent with classGradeResult, so the
	 * producer must set both.
	 */
	private double totalScore;
	
	private List<StudentGradeDetailDTO> studentGradeDetailDTOS;
	
	/**
	 * A free-form list of strings. Its meaning comes from whoever fills it.
	 */
	private List<String> rankCourseMsgs;
	/** 是否显示总分 */
	private boolean needTotalScore;
	/** 是否显示班级内总排名 */
	private boolean needTotalRank;
	/** 是否显示年级内总排名 */
	private boolean needGradeRank;
	
	private List<String> termNameList;
	
	/**
	 * An int whose default is 0, so an unset rank cannot be told apart from an explicit 0. It is
	 * independent of the needTotalRank flag.
	 */
	private int totalClassRank;
	
	/**
	 * Also defaults to 0 when unset. Whether it is shown depends on needGradeRank, which a caller
	 * sets separately.
	 */
	private int totalGradeRank;
	/** 考试成绩列表 */
	private Map<String, List<ExamEvaluationDetail>> examDetailMap;
	
	public int getClassStudentCount() {
		return classStudentCount;
	}
	public void setClassStudentCount(int classStudentCount) {
		this.classStudentCount = classStudentCount;
	}
	public int getGradeStudentCount() {
		return gradeStudentCount;
	}
	public void setGradeStudentCount(int gradeStudentCount) {
		this.gradeStudentCount = gradeStudentCount;
	}
	public List<ExamDTO> getExamDTOS() {
		return examDTOS;
	}
	public void setExamDTOS(List<ExamDTO> examDTOS) {
		this.examDTOS = examDTOS;
	}
	public List<String> getRankCourseMsgs() {
		return rankCourseMsgs;
	}
	public void setRankCourseMsgs(List<String> rankCourseMsgs) {
		this.rankCourseMsgs = rankCourseMsgs;
	}
	public int getTotalGradeRank() {
		return totalGradeRank;
	}
	public void setTotalGradeRank(int totalGradeRank) {
		this.totalGradeRank = totalGradeRank;
	}
	public boolean isNeedGradeRank() {
		return needGradeRank;
	}
	public void setNeedGradeRank(boolean needGradeRank) {
		this.needGradeRank = needGradeRank;
	}
	public List<ExamCustomRankDetailDTO> getExamCustomRankDetailDTOS() {
		return examCustomRankDetailDTOS;
	}
	public void setExamCustomRankDetailDTOS(
			List<ExamCustomRankDetailDTO> examCustomRankDetailDTOS) {
		this.examCustomRankDetailDTOS = examCustomRankDetailDTOS;
	}
	public List<String> getClassAverageGradeList() {
		return classAverageGradeList;
	}
	public void setClassAverageGradeList(List<String> classAverageGradeList) {
		this.classAverageGradeList = classAverageGradeList;
	}
	public boolean isNeedTotalRank() {
		return needTotalRank;
	}
	public void setNeedTotalRank(boolean needTotalRank) {
		this.needTotalRank = needTotalRank;
	}
	public boolean isNeedTotalScore() {
		return needTotalScore;
	}
	public void setNeedTotalScore(boolean needTotalScore) {
		this.needTotalScore = needTotalScore;
	}
	/**
	 * This field sits among the accessors but is an ordinary private field, and toString
	 * serializes it like the others.
	 */
	private String className;

	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	/**
	 * classGradeResult, classGradeTitle and classAverageGradeList have no access modifier, so code
	 * in the same package can read or replace them without these accessors.
	 */
	public List<List<Object>> getClassGradeResult() {
		return classGradeResult;
	}
	public List<String> getClassGradeTitle() {
		return classGradeTitle;
	}
	public void setClassGradeTitle(List<String> classGradeTitle) {
		this.classGradeTitle = classGradeTitle;
	}
	/**
	 * The rows are List<Object> with no enforced shape, so each reader must know what the producer
	 * placed in every cell.
	 */
	public void setClassGradeResult(List<List<Object>> classGradeResult) {
		this.classGradeResult = classGradeResult;
	}
	
	public int getTotalClassRank() {
		return totalClassRank;
	}
	public void setTotalClassRank(int totalClassRank) {
		this.totalClassRank = totalClassRank;
	}
	public List<StudentGradeDetailDTO> getStudentGradeDetailDTOS() {
		return studentGradeDetailDTOS;
	}
	public void setStudentGradeDetailDTOS(
			List<StudentGradeDetailDTO> studentGradeDetailDTOS) {
		this.studentGradeDetailDTOS = studentGradeDetailDTOS;
	}
	public ExamEvaluationDTO getExamEvaluationDTO() {
		return examEvaluationDTO;
	}
	public void setExamEvaluationDTO(ExamEvaluationDTO examEvaluationDTO) {
		this.examEvaluationDTO = examEvaluationDTO;
	}
	public double getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(double totalScore) {
		this.totalScore = totalScore;
	}
	public List<String> getTermNameList() {
		return termNameList;
	}
	public void setTermNameList(List<String> termNameList) {
		this.termNameList = termNameList;
	}
	public Map<String, List<ExamEvaluationDetail>> getExamDetailMap() {
		return examDetailMap;
	}
	public void setExamDetailMap(
			Map<String, List<ExamEvaluationDetail>> examDetailMap) {
		this.examDetailMap = examDetailMap;
	}
	
	@Override
	public String toString() {
		// Fastjson serializes through the getters. All five primitive fields are always present,
		// and null collections and objects are omitted.
		return JSON.toJSONString(this);
	}
	
}
