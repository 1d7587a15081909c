/*
 * Adds a contact figure id, a group id and a start offset to the fields inherited from
 * MessageSearchRequest. It mirrors the offset handling of GroupMessageSearchRequest but is a
 * separate class, so a change to one does not reach the other.
 */
package hoho.appserv.common.service.facade.model;

public class MessageSearchByDialogRequest extends MessageSearchRequest{

	private static final long serialVersionUID = 1L;
	private String contactsFigureId;
	private String groupId;
	/**
	 * from starts at 0 when setFrom is never called. No lower bound is enforced.
	 */
	private int from = 0;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getContactsFigureId() {
		return contactsFigureId;
	}

	public void setContactsFigureId(String contactsFigureId) {
		this.contactsFigureId = contactsFigureId;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}


}
