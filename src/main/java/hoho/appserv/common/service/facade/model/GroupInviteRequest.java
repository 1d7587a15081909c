/*
 * Serializable request carrying a group id, the acting figure's id and nickname, and a set of
 * member figure ids.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.Set;

public class GroupInviteRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String groupId;
	private String figureId;
	private String nickname;
	/**
	 * Because this is a Set, each member figure id appears at most once. The set is stored by
	 * reference and is null if never set.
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Set<String> getMemberFigureIds() {
		return memberFigureIds;
	}

	public void setMemberFigureIds(Set<String> memberFigureIds) {
		this.memberFigureIds = memberFigureIds;
	}
}
