/*
 * Morphia-mapped record of one network's figures over a span bounded by startTime and endTime,
 * stored in the "networkWeekly" collection. It carries the same counters and type-keyed maps as
 * the daily network record and adds counts of members leaving and groups closing. The declared
 * indexes cover only startTime and endTime, so this class gives networkId no index. Values start
 * at 0 or as empty HashMaps and change only through plain getters and setters; the class never
 * compares the two bounds.
 */
package hoho.appserv.common.service.facade.model.statistics;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.mongodb.morphia.annotations.Entity;
import org.mongodb.morphia.annotations.Field;
import org.mongodb.morphia.annotations.Id;
import org.mongodb.morphia.annotations.Index;
import org.mongodb.morphia.annotations.Indexes;

/**
 * Two separate single-field indexes, so a range query on startTime and one on endTime can each use
 * its own. No class-name key is written into the stored documents.
 */
@Entity(value = "networkWeekly", noClassnameStored = true)
@Indexes({ @Index(fields = { @Field("endTime") }),
		@Index(fields = { @Field("startTime") }) })
public class NetworkWeeklyStatistics implements Serializable {

	// Fixed version for Java serialization; changing it breaks deserialization of instances
	// written under the old value.
	private static final long serialVersionUID = -2897145980776108538L;
	// Mapped by Morphia to the document's _id key.
	@Id
	private String id;
	private String networkId;
	// The span's bounds are independent longs. An instance with endTime below startTime is stored
	// exactly as given.
	private long startTime;
	private long endTime;
	private long memberCount = 0;
	private long totalAddMemberCount = 0;
	// This counter and totalCloseGroupCount have no matching field in NetworkDailyStatistics, so
	// they cannot be summed from the daily records shown.
	private long totalLeaveMemberCount = 0;
	private long totalAddGroupCount = 0;
	private long totalCloseGroupCount = 0;
	private long groupCount = 0;
	// Held as a whole long like the daily average; the class does not derive it from any per-day
	// values.
	private long averageOnlineTime = 0;
	private long totalMessageCount = 0;
	private long totalMessageFileSize = 0;
	// Each map starts empty and non-null. Like the daily record, the class keeps no link between
	// map sums and the matching totals.
	private Map<String, Long> messageTypeCounts = new HashMap<>();
	private Map<String, Long> fileTypeSizes = new HashMap<>();
	// A separate map from fileTypeSizes, so topic sizes and message file sizes never mix under one
	// key.
	private Map<String, Long> topicFileTypeSizes = new HashMap<>();
	private long totalTopicCount = 0;
	private long totalTopicItemCount = 0;
	private long totalTopicHistoryCount = 0;
	private long totalTopicItemHistoryCount = 0;
	private long totalTopicFileSize = 0;
	private long totalContinuityCount = 0;
	private long totalTopicReplyCount = 0;
	// Last counter; like the rest, it starts at 0 and is written only through its setter.
	private long totalTopicHistoryReplyCount = 0;

	public long getTotalCloseGroupCount() {
		return totalCloseGroupCount;
	}

	// Overwrites rather than adds. A caller gathering a week must sum first, for example 2 + 1 + 0
	// gives 3, and then set once.
	public void setTotalCloseGroupCount(long totalCloseGroupCount) {
		this.totalCloseGroupCount = totalCloseGroupCount;
	}

	public long getTotalLeaveMemberCount() {
		return totalLeaveMemberCount;
	}

	public void setTotalLeaveMemberCount(long totalLeaveMemberCount) {
		this.totalLeaveMemberCount = totalLeaveMemberCount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public long getTotalAddGroupCount() {
		return totalAddGroupCount;
	}

	public void setTotalAddGroupCount(long totalAddGroupCount) {
		this.totalAddGroupCount = totalAddGroupCount;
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

	// Returns the entity's own map, so a put through the result changes this record directly.
	public Map<String, Long> getMessageTypeCounts() {
		return messageTypeCounts;
	}

	// Stores the reference unchecked; null stays null and replaces the empty default.
	public void setMessageTypeCounts(Map<String, Long> messageTypeCounts) {
		this.messageTypeCounts = messageTypeCounts;
	}

	public Map<String, Long> getFileTypeSizes() {
		return fileTypeSizes;
	}

	public void setFileTypeSizes(Map<String, Long> fileTypeSizes) {
		this.fileTypeSizes = fileTypeSizes;
	}

	// Live map like the other two getters; writes through it land in this record.
	public Map<String, Long> getTopicFileTypeSizes() {
		return topicFileTypeSizes;
	}

	public void setTopicFileTypeSizes(Map<String, Long> topicFileTypeSizes) {
		this.topicFileTypeSizes = topicFileTypeSizes;
	}

	public long getTotalTopicCount() {
		return totalTopicCount;
	}

	public void setTotalTopicCount(long totalTopicCount) {
		this.totalTopicCount = totalTopicCount;
	}

	public long getTotalTopicItemCount() {
		return totalTopicItemCount;
	}

	public void setTotalTopicItemCount(long totalTopicItemCount) {
		this.totalTopicItemCount = totalTopicItemCount;
	}

	public long getTotalTopicHistoryCount() {
		return totalTopicHistoryCount;
	}

	public void setTotalTopicHistoryCount(long totalTopicHistoryCount) {
		this.totalTopicHistoryCount = totalTopicHistoryCount;
	}

	public long getTotalTopicItemHistoryCount() {
		return totalTopicItemHistoryCount;
	}

	public void setTotalTopicItemHistoryCount(long totalTopicItemHistoryCount) {
		this.totalTopicItemHistoryCount = totalTopicItemHistoryCount;
	}

	public long getTotalTopicFileSize() {
		return totalTopicFileSize;
	}

	public void setTotalTopicFileSize(long totalTopicFileSize) {
		this.totalTopicFileSize = totalTopicFileSize;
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

	public long getTotalTopicHistoryReplyCount() {
		return totalTopicHistoryReplyCount;
	}

	public void setTotalTopicHistoryReplyCount(long totalTopicHistoryReplyCount) {
		this.totalTopicHistoryReplyCount = totalTopicHistoryReplyCount;
	}

}
