/*
 * Mutable serializable bean holding five string values for a subject-creation request. Each setter
 * stores its argument as given, with no checks, so any field may be null or empty and reads back
 * unchanged through its getter.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class CreateSubjectRequest implements Serializable {

	/**
	 * A fixed version id lets Java serialization accept streams written before compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	private String groupId;
	private String figureId;
	private String title;
	private String subject;
	private String imageUrl;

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
}
