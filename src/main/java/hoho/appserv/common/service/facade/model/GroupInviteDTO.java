/*
 * Serializable wrapper around a single group id string, which is null until set.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class GroupInviteDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String groupId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
