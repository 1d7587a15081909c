/*
 * Holds one vote option's id, position, label, image and tally in a serializable bean with plain
 * accessors.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

/**
 * One option of a vote.
 */
public class OptionDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String optionId;
	/**
	 * A string, so ordering by it is lexical: "10" sorts before "2".
	 */
	private String optionIndex;
	private String optionName;
	private String image;
	/**
	 * Zero until set; nothing here raises it when a vote is cast.
	 */
	private int count;

	public String getOptionId() {
		return optionId;
	}

	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}

	public String getOptionIndex() {
		return optionIndex;
	}

	public void setOptionIndex(String optionIndex) {
		this.optionIndex = optionIndex;
	}

	public String getOptionName() {
		return optionName;
	}

	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
