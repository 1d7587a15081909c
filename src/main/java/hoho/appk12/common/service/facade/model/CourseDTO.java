/*
 * Mutable serializable pair of strings, a course name and a topic id, read and written through
 * plain accessors with no validation.
 */
package hoho.appk12.common.service.facade.model;

import java.io.Serializable;

public class CourseDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String courseName;
	private String topicId;

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
}
