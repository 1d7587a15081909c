package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.Set;

public class TodoRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String todoId;
	private String type;
	private String figureId;
	private String otherFigureId;
	private String groupId;
	private String messageId;
	/**
	 * Kept apart from messageId, so both ids can travel together.
	 */
	private String todoMessageId;
	/**
	 * Null until set. The setter keeps the caller's set, so changes made to it later show here,
	 * and a set also drops repeated entries.
	 */
	private Set<String> subjects;
	/**
	 * Defaults to false when never set.
	 */
	private boolean atAll;

	public String getTodoId() {
		return todoId;
	}

	public void setTodoId(String todoId) {
		this.todoId = todoId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFigureId() {
		return figureId;
	}

	public void setFigureId(String figureId) {
		this.figureId = figureId;
	}

	public String getOtherFigureId() {
		return otherFigureId;
	}

	public void setOtherFigureId(String otherFigureId) {
		this.otherFigureId = otherFigureId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getTodoMessageId() {
		return todoMessageId;
	}

	public void setTodoMessageId(String todoMessageId) {
		this.todoMessageId = todoMessageId;
	}

	public Set<String> getSubjects() {
		return subjects;
	}

	public void setSubjects(Set<String> subjects) {
		this.subjects = subjects;
	}

	public boolean isAtAll() {
		return atAll;
	}

	public void setAtAll(boolean atAll) {
		this.atAll = atAll;
	}
}
