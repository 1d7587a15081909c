/*
 * Serializable request carrying a group id, the acting figure's id, a member's figure id and a
 * remark name string.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

public class MemeberRemarkNameRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String groupId;
	private String figureId;
	private String memberFigureId;
	/**
	 * Stored as given; null or empty values are not rejected here.
	 */
	private String remarkName;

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

	public String getMemberFigureId() {
		return memberFigureId;
	}

	public void setMemberFigureId(String memberFigureId) {
		this.memberFigureId = memberFigureId;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}
}
