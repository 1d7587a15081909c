/*
 * Serializable bundle that joins a GroupDTO with a member list, an essence list and a network
 * flag. It keeps references to the objects it is given rather than copies.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group with its members and essence list.
 */
public class GroupDetailDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private GroupDTO group;
	/**
	 * Both lists are stored and returned by reference, so a caller that changes one changes what
	 * this object returns. Null means the list was never set, which differs from an empty list.
	 */
	private List<GroupMemberDTO> members;
	private List<EssenceDTO> essenceList;
	private boolean userInNetwork;

	public GroupDTO getGroup() {
		return group;
	}

	public void setGroup(GroupDTO group) {
		this.group = group;
	}

	public List<GroupMemberDTO> getMembers() {
		return members;
	}

	public void setMembers(List<GroupMemberDTO> members) {
		this.members = members;
	}

	public List<EssenceDTO> getEssenceList() {
		return essenceList;
	}

	public void setEssenceList(List<EssenceDTO> essenceList) {
		this.essenceList = essenceList;
	}

	public boolean isUserInNetwork() {
		return userInNetwork;
	}

	public void setUserInNetwork(boolean userInNetwork) {
		this.userInNetwork = userInNetwork;
	}
}
