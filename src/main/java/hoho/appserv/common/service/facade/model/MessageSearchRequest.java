/*
 * Holds the filters of a message search as a plain serializable bean: a keyword, a time window as
 * two long values and one flag. Each value is read back exactly as set, with no checks or defaults
 * beyond Java's own.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

/**
 * Common filters of a message search.
 */
public class MessageSearchRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String keyword;
	/**
	 * Zero when unset, like endTime.
	 */
	private long startTime;
	private long endTime;
	private boolean onlyTopicAndFile;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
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

	public boolean getOnlyTopicAndFile() {
		return onlyTopicAndFile;
	}

	public void setOnlyTopicAndFile(boolean onlyTopicAndFile) {
		this.onlyTopicAndFile = onlyTopicAndFile;
	}
}
