/*
 * Pairs a GroupDTO with a separate owner nickname string.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class GroupRecommendResponse implements Serializable {

	private static final long serialVersionUID = -7016512442134566565L;
	
	/**
	 * Both fields are package-private, so classes in the same package can read and write them
	 * without the accessors.
	 */
	GroupDTO group;
	/**
	 * This value is held apart from the GroupDTO's own ownerNickName, and nothing keeps the two
	 * equal.
	 */
	String groupOwnerNickName;
	
	public GroupDTO getGroup() {
		return group;
	}
	
	public void setGroup(GroupDTO group) {
		this.group = group;
	}
	
	public String getGroupOwnerNickName() {
		return groupOwnerNickName;
	}
	
	public void setGroupOwnerNickName(String groupOwnerNickName) {
		this.groupOwnerNickName = groupOwnerNickName;
	}
}
