/*
 * Serializable request naming a group, a from figure id, a to figure id and a long time.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class HistoryMessageRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String groupId;
	private String fromFigureId;
	private String toFigureId;
	/**
	 * Primitive long, so a request built without setTime carries 0.
	 */
	private long time;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getFromFigureId() {
		return fromFigureId;
	}

	public void setFromFigureId(String fromFigureId) {
		this.fromFigureId = fromFigureId;
	}

	public String getToFigureId() {
		return toFigureId;
	}

	public void setToFigureId(String toFigureId) {
		this.toFigureId = toFigureId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
