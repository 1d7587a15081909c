/*
 * Pairs an exam evaluation id with a consist type in a Serializable bean. Its explicit no-argument
 * constructor lets fastjson and bean tools create it, and toString renders it as JSON.
 */
package hoho.appk12.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class ExamConsistDTO implements Serializable{

	private static final long serialVersionUID = 3265172173020841109L;
	private String examEvaluationId;
    private String consistType;
    
    public String getExamEvaluationId() {
		return examEvaluationId;
	}
	public void setExamEvaluationId(String examEvaluationId) {
		this.examEvaluationId = examEvaluationId;
	}
	
	
	public String getConsistType() {
		return consistType;
	}
	public void setConsistType(String consistType) {
		this.consistType = consistType;
	}
	public ExamConsistDTO() {
    }
 
    public String toString()
    {
        return JSON.toJSONString(this);
    }
}
