/*
 * Serializable request naming a group, an acting figure and a set of member figure ids.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.Set;

public class GroupKickRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String groupId;
	private String figureId;
	/**
	 * Held as a Set, so repeated ids collapse to one; it is null if never set.
	 */
	private Set<String> memberFigureIds;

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

	public Set<String> getMemberFigureIds() {
		return memberFigureIds;
	}

	public void setMemberFigureIds(Set<String> memberFigureIds) {
		this.memberFigureIds = memberFigureIds;
	}
}
