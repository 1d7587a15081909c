/*
 * Mutable serializable description of a choice: an id, a category, the title's type, content and
 * description, a return type, and a list of ChoiceItemDTO options. Every field except the options
 * list is a string, and each is null until set. Nothing here checks that the options fit the title
 * type or the return type.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.List;

public class ChoiceDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String choiceId;
	private String category;
	private String titleType;
	private String titleContent;
	private String titleDescription;
	private String returnType;
	/**
	 * Kept by reference; a null list and an empty list remain distinct states for callers.
	 */
	private List<ChoiceItemDTO> choiceItemsList;

	public String getChoiceId() {
		return choiceId;
	}

	public void setChoiceId(String choiceId) {
		this.choiceId = choiceId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTitleType() {
		return titleType;
	}

	public void setTitleType(String titleType) {
		this.titleType = titleType;
	}

	public String getTitleContent() {
		return titleContent;
	}

	public void setTitleContent(String titleContent) {
		this.titleContent = titleContent;
	}

	public String getTitleDescription() {
		return titleDescription;
	}

	public void setTitleDescription(String titleDescription) {
		this.titleDescription = titleDescription;
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public List<ChoiceItemDTO> getChoiceItemsList() {
		return choiceItemsList;
	}

	public void setChoiceItemsList(List<ChoiceItemDTO> choiceItemsList) {
		this.choiceItemsList = choiceItemsList;
	}
}
