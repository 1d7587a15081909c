/*
 * Holds a vote's outcome as four String fields: the winning option id, its description, and an
 * image with its size. These mirror the result fields of VoteDTO, and the accessors store and
 * return values unchanged.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class VoteResultDTO implements Serializable {

	private static final long serialVersionUID = 8513385045986983820L;

	private String resultOptionId;

	private String resultDescription;

	private String resultImage;

	private String resultImageSize;

	public String getResultOptionId() {
		return resultOptionId;
	}

	public void setResultOptionId(String resultOptionId) {
		this.resultOptionId = resultOptionId;
	}

	public String getResultDescription() {
		return resultDescription;
	}

	public void setResultDescription(String resultDescription) {
		this.resultDescription = resultDescription;
	}

	public String getResultImage() {
		return resultImage;
	}

	public void setResultImage(String resultImage) {
		this.resultImage = resultImage;
	}

	/**
	 * The size is kept as free text. This class imposes no format on it.
	 */
	public String getResultImageSize() {
		return resultImageSize;
	}

	public void setResultImageSize(String resultImageSize) {
		this.resultImageSize = resultImageSize;
	}
}
