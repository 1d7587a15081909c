/*
 * Serializable invitation request holding a type string, network, department and group ids, and a
 * set of invited figure ids.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.Set;

public class InviteRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * type is a free String. Which of the id fields must be filled for a given type is not decided
	 * in this class.
	 */
	private String type;
	private String networkId;
	private String departmentId;
	private String groupId;
	/**
	 * Set semantics drop duplicate figure ids. The set is kept by reference and may be null.
	 */
	private Set<String> invitedFigureIds;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNetworkId() {
		return networkId;
	}

	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public Set<String> getInvitedFigureIds() {
		return invitedFigureIds;
	}

	public void setInvitedFigureIds(Set<String> invitedFigureIds) {
		this.invitedFigureIds = invitedFigureIds;
	}
}
