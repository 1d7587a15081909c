/*
 * Mutable serializable record of a continuity: its id, group id, a figure id, title, summary,
 * image url, forward setting, speaker id list, three long times and an int duration. The accessors
 * only store and return values, so the times and the duration are never derived from one another
 * here.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.List;

/**
 * A lecture (continuity) held in a group.
 */
public class ContinuityDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String continuityId;
	private String groupId;
	private String figureId;
	private String title;
	private String summary;
	private String imgUrl;
	/**
	 * A String rather than a boolean, so the accepted values are whatever the sender writes; null
	 * means unset.
	 */
	private String allowForward;
	private List<String> speakerIdList;
	/**
	 * The three longs default to 0, so an unset expect, start or end time cannot be told apart
	 * from a real 0.
	 */
	private long expectTime;
	private long startTime;
	private long endTime;
	/**
	 * Set independently of startTime and endTime; nothing here checks that it matches their
	 * difference.
	 */
	private int duration;

	public String getContinuityId() {
		return continuityId;
	}

	public void setContinuityId(String continuityId) {
		this.continuityId = continuityId;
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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAllowForward() {
		return allowForward;
	}

	public void setAllowForward(String allowForward) {
		this.allowForward = allowForward;
	}

	public List<String> getSpeakerIdList() {
		return speakerIdList;
	}

	public void setSpeakerIdList(List<String> speakerIdList) {
		this.speakerIdList = speakerIdList;
	}

	public long getExpectTime() {
		return expectTime;
	}

	public void setExpectTime(long expectTime) {
		this.expectTime = expectTime;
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

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
