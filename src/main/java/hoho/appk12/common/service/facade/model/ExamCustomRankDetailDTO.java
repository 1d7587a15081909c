/*
 * Holds one named ranking entry for an exam evaluation: its ids, a name, a rank type, a total
 * score, and class and grade ranks. It is a Serializable bean whose toString renders it as JSON
 * through fastjson.
 */
package hoho.appk12.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class ExamCustomRankDetailDTO implements Serializable{

	private static final long serialVersionUID = 7514718521334477271L;
	private String examEvaluationId;
	private String customRankId;
    private String name;
    private String rankType;
    /**
     * The score and the two ranks are primitives, so they default to 0.0 and 0. An entry that was
     * never filled in cannot be told apart from a real zero, and fastjson always writes these
     * three values.
     */
    private double totalScore;
    private int totalClassRank;
    private int totalGradeRank;
    
	public String getExamEvaluationId() {
		return examEvaluationId;
	}
	public void setExamEvaluationId(String examEvaluationId) {
		this.examEvaluationId = examEvaluationId;
	}
	public String getCustomRankId() {
		return customRankId;
	}
	public void setCustomRankId(String customRankId) {
		this.customRankId = customRankId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRankType() {
		return rankType;
	}
	public void setRankType(String rankType) {
		this.rankType = rankType;
	}
	public double getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(double totalScore) {
		this.totalScore = totalScore;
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
	public ExamCustomRankDetailDTO() {
    }
 
    public String toString()
    {
        return JSON.toJSONString(this);
    }
}
