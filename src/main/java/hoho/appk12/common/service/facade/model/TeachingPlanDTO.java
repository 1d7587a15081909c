/*
 * Mutable serializable record of a topic id, course name, summary, figure id, nickname and
 * creation time. The fields are independent of one another and start null.
 */
package hoho.appk12.common.service.facade.model;

import java.io.Serializable;
import java.util.Date;

public class TeachingPlanDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String topicId;
	private String courseName;
	private String summary;
	private String figureId;
	private String nickname;
	private Date createTime;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * Keeps the caller's Date object itself, and getCreateTime returns that same object, so
	 * mutating it afterwards changes this record's time.
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
