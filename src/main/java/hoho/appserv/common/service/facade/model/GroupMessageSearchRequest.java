/*
 * Adds a group id, a sender figure id and a start offset to the fields inherited from
 * MessageSearchRequest.
 */
package hoho.appserv.common.service.facade.model;

public class GroupMessageSearchRequest extends MessageSearchRequest {

	private static final long serialVersionUID = 1L;
	private String groupId;
	private String fromFigureId;
	/**
	 * from reads 0 unless setFrom is called. Negative values are stored as given.
	 */
	private int from = 0;
	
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

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

}
