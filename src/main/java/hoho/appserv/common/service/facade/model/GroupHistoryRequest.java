/*
 * Holds the query parameters for group history: network, group, figure, a month range and a term
 * id. Unlike the other request beans here, it does not implement Serializable and keeps Object's
 * default toString. So it cannot go through Java serialization as is, and it prints as a class
 * name plus hash.
 */
package hoho.appserv.common.service.facade.model;

public class GroupHistoryRequest {

	private String networkId;
	private String groupId;
	private String figureId;
	/**
	 * startMonth and endMonth are plain Strings. No format, and no order between the two, is
	 * checked here.
	 */
	private String startMonth;
	private String endMonth;
	private String termId;
	
	public String getNetworkId() {
		return networkId;
	}

	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}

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

	public String getStartMonth() {
		return startMonth;
	}

	public void setStartMonth(String startMonth) {
		this.startMonth = startMonth;
	}

	public String getEndMonth() {
		return endMonth;
	}

	public void setEndMonth(String endMonth) {
		this.endMonth = endMonth;
	}

	public String getTermId() {
		return termId;
	}

	public void setTermId(String termId) {
		this.termId = termId;
	}

}
