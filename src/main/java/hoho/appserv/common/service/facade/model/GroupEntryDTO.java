/*
 * Serializable bean for one group's entry settings: a type string, a question and answer pair and
 * an int gold amount, all stored as given.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

/**
 * How a group is entered: question and answer, gold.
 */
public class GroupEntryDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String groupId;
	private String type;
	private String question;
	private String answer;
	/**
	 * gold is an int that defaults to 0. No range is checked, so negative values are accepted.
	 */
	private int gold;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}
}
