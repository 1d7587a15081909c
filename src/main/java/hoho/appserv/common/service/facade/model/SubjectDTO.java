/*
 * Holds one subject's id, owning group, a figureId, title and body text, an image link, a state
 * string, a count and a creation time. All are plain serializable fields whose accessors only
 * store and return them.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

/**
 * A subject (topic category) of a group.
 */
public class SubjectDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String subjectId;
	private String groupId;
	private String figureId;
	private String title;
	private String subject;
	private String imageUrl;
	/**
	 * A string compared by whoever reads it; this class accepts any value.
	 */
	private String stateVaild;
	/**
	 * Zero until set; nothing here keeps it in step with any stored data.
	 */
	private int count;
	/**
	 * A long, zero until set, so an unfilled creation time reads as zero.
	 */
	private long createTime;

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getStateVaild() {
		return stateVaild;
	}

	public void setStateVaild(String stateVaild) {
		this.stateVaild = stateVaild;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
