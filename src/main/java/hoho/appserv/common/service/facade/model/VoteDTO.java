/*
 * Carries one vote as a Serializable value: its identity, template and group, a list of OptionDTO
 * choices, timing values, gold amounts and status. It also holds the outcome (result option,
 * image, description) and the viewing figure's own choice (userFigureId, voteTime,
 * userVoteOptionId and index). Accessors store and return fields directly with no checks. The
 * result fields, the viewer fields and optionList never update one another.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class VoteDTO implements Serializable {

	/**
	 * Fixed serialization id. Keep it unchanged so instances serialized earlier still deserialize
	 * into this class.
	 */
	private static final long serialVersionUID = -8254073734471299632L;

	private String voteId;

	private String templateId;

	private String title;

	private List<OptionDTO> optionList;

	private long expireTime;

	private long startTime;

	private long endTime;

	private String creatorFigureId;

	private String groupId;

	private String imgURL;

	/**
	 * Unlike the primitive time fields, which default to 0, gold and goldTotal are boxed Long
	 * values, so they stay null when unset.
	 */
	private Long gold;

	private Long goldTotal;

	private String status;

	private String userFigureId;

	/**
	 * voteTime is a java.util.Date while the other times are long values. Callers convert between
	 * the two forms themselves.
	 */
	private Date voteTime;

	private int voteCount;

	private String resultOptionId;

	private String resultImage;

	private String resultDescription;

	private String userVoteOptionId;

	/**
	 * The index is stored as a String, not a number. Callers must parse it, and null means it was
	 * never set.
	 */
	private String userVoteOptionIndex;

	private String imgSize;

	private String resultImageSize;

	private long publishTime;

	public String getVoteId() {
		return voteId;
	}

	public void setVoteId(String voteId) {
		this.voteId = voteId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this vote's options. It is
	 * null until a list is set.
	 */
	public List<OptionDTO> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<OptionDTO> optionList) {
		this.optionList = optionList;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getCreatorFigureId() {
		return creatorFigureId;
	}

	public void setCreatorFigureId(String creatorFigureId) {
		this.creatorFigureId = creatorFigureId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	/**
	 * May return null. Unboxing the result into a primitive long without a null check throws
	 * NullPointerException.
	 */
	public Long getGold() {
		return gold;
	}

	public void setGold(Long gold) {
		this.gold = gold;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserFigureId() {
		return userFigureId;
	}

	public void setUserFigureId(String userFigureId) {
		this.userFigureId = userFigureId;
	}

	public Date getVoteTime() {
		return voteTime;
	}

	public void setVoteTime(Date voteTime) {
		this.voteTime = voteTime;
	}

	/**
	 * Because voteCount is a primitive int, it reads 0 both when it was never set and when the
	 * count really is zero.
	 */
	public int getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}

	public Long getGoldTotal() {
		return goldTotal;
	}

	public void setGoldTotal(Long goldTotal) {
		this.goldTotal = goldTotal;
	}

	public String getResultOptionId() {
		return resultOptionId;
	}

	public void setResultOptionId(String resultOptionId) {
		this.resultOptionId = resultOptionId;
	}

	public String getResultImage() {
		return resultImage;
	}

	public void setResultImage(String resultImage) {
		this.resultImage = resultImage;
	}

	public String getResultDescription() {
		return resultDescription;
	}

	public void setResultDescription(String resultDescription) {
		this.resultDescription = resultDescription;
	}

	public String getUserVoteOptionId() {
		return userVoteOptionId;
	}

	public void setUserVoteOptionId(String userVoteOptionId) {
		this.userVoteOptionId = userVoteOptionId;
	}

	public String getUserVoteOptionIndex() {
		return userVoteOptionIndex;
	}

	public void setUserVoteOptionIndex(String userVoteOptionIndex) {
		this.userVoteOptionIndex = userVoteOptionIndex;
	}

	public String getImgSize() {
		return imgSize;
	}

	public void setImgSize(String imgSize) {
		this.imgSize = imgSize;
	}

	public String getResultImageSize() {
		return resultImageSize;
	}

	public void setResultImageSize(String resultImageSize) {
		this.resultImageSize = resultImageSize;
	}

	/**
	 * publishTime is separate from startTime. Setting one never adjusts the other.
	 */
	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}
}
