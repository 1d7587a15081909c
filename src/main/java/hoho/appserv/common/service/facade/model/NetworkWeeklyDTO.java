/*
 * Holds a weekly summary for one network: the reporting window, the network's logo and join time,
 * then member, group, message, topic and file metrics. Every numeric field is a long, and every
 * metric field starts at 0L, so a metric that is never set reads as 0 rather than absent. No value
 * is computed here; totals and averages are stored exactly as a producer sets them. There is no
 * toString override.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;

/**
 * 圈子周报信息
 * 
 */
public class NetworkWeeklyDTO implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized instances readable across deployments.
	 */
	private static final long serialVersionUID = -8500667542513281139L;
	// 网络ID
	private String networkId;
	// 网络Logo
	private String networkLogo;
	// 周报起始时间
	private long startTime;
	// 周报结束时间
	private long endTime;
	// 入网时间
	private long joinHohoTime = 0L;
	// 圈子成员人数
	private long memberCount = 0L;
	// 本周新增圈成员总数
	private long totalAddMemberCount = 0L;
	// 本周离开圈子的总人数
	private long totalLeaveMemberCount = 0L;
	// 本周新建圈子总数
	private long totalAddGroupCount = 0L;
	// 本周解散圈子的总数
	private long totalCloseGroupCount = 0L;
	// 圈子数量
	private long groupCount = 0L;
	// 成员人均在线时间
	private long averageOnlineTime = 0L;
	// 本周收发消息总数
	private long totalMessageCount = 0L;
	// 本周收发文件总大小
	private long totalMessageFileSize = 0L;
	// 话题数
	private long totalTopicCount = 0L;
	// 续聊消息数
	private long totalContinuityCount = 0L;
	// 话题回复总数
	private long totalTopicReplyCount = 0L;
	// 文件人均大小
	private long averageFileSize = 0L;

	public String getNetworkLogo() {
		return networkLogo;
	}

	public void setNetworkLogo(String networkLogo) {
		this.networkLogo = networkLogo;
	}

	public long getAverageFileSize() {
		return averageFileSize;
	}

	public void setAverageFileSize(long averageFileSize) {
		this.averageFileSize = averageFileSize;
	}

	public long getTotalTopicCount() {
		return totalTopicCount;
	}

	public void setTotalTopicCount(long totalTopicCount) {
		this.totalTopicCount = totalTopicCount;
	}

	public long getTotalContinuityCount() {
		return totalContinuityCount;
	}

	public void setTotalContinuityCount(long totalContinuityCount) {
		this.totalContinuityCount = totalContinuityCount;
	}

	public long getTotalTopicReplyCount() {
		return totalTopicReplyCount;
	}

	public void setTotalTopicReplyCount(long totalTopicReplyCount) {
		this.totalTopicReplyCount = totalTopicReplyCount;
	}

	public String getNetworkId() {
		return networkId;
	}

	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(long memberCount) {
		this.memberCount = memberCount;
	}

	public long getTotalAddMemberCount() {
		return totalAddMemberCount;
	}

	public void setTotalAddMemberCount(long totalAddMemberCount) {
		this.totalAddMemberCount = totalAddMemberCount;
	}

	public long getTotalLeaveMemberCount() {
		return totalLeaveMemberCount;
	}

	public void setTotalLeaveMemberCount(long totalLeaveMemberCount) {
		this.totalLeaveMemberCount = totalLeaveMemberCount;
	}

	public long getTotalAddGroupCount() {
		return totalAddGroupCount;
	}

	public void setTotalAddGroupCount(long totalAddGroupCount) {
		this.totalAddGroupCount = totalAddGroupCount;
	}

	public long getTotalCloseGroupCount() {
		return totalCloseGroupCount;
	}

	public void setTotalCloseGroupCount(long totalCloseGroupCount) {
		this.totalCloseGroupCount = totalCloseGroupCount;
	}

	public long getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(long groupCount) {
		this.groupCount = groupCount;
	}

	public long getAverageOnlineTime() {
		return averageOnlineTime;
	}

	public void setAverageOnlineTime(long averageOnlineTime) {
		this.averageOnlineTime = averageOnlineTime;
	}

	public long getTotalMessageCount() {
		return totalMessageCount;
	}

	public void setTotalMessageCount(long totalMessageCount) {
		this.totalMessageCount = totalMessageCount;
	}

	public long getTotalMessageFileSize() {
		return totalMessageFileSize;
	}

	public void setTotalMessageFileSize(long totalMessageFileSize) {
		this.totalMessageFileSize = totalMessageFileSize;
	}

	public long getJoinHohoTime() {
		return joinHohoTime;
	}

	public void setJoinHohoTime(long joinHohoTime) {
		this.joinHohoTime = joinHohoTime;
	}
}
