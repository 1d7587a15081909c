/*
 * Morphia-mapped record of one network's figures for a single time value, stored in the
 * "networkDaily" collection with one-field indexes on networkId and time. Every counter is a plain
 * long that starts at 0, and every breakdown is a HashMap that starts empty, so a new instance
 * reads zeros and empty maps until something sets them. The class only holds state: the getters
 * and setters pass values in and out unchecked. Whatever code fills an instance decides what each
 * number means and how the counters relate to the maps.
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

@Entity(value = "networkDaily", noClassnameStored = true)
@Indexes({ @Index(fields = { @Field("networkId") }),
		@Index(fields = { @Field("time") }) })
public class NetworkDailyStatistics implements Serializable {
	
	// Fixed version for Java serialization; changing it makes instances serialized under the old
	// value fail to deserialize with InvalidClassException.
	private static final long serialVersionUID = -2229559627423444642L;
	
	// Morphia maps this field to the document's _id key, so it is the primary key of each stored
	// record.
	@Id
	private String id;
	private String networkId;
	// The single point in time the record covers and one of the two indexed keys. The class does
	// no rounding, so a lookup must match exactly the value the writer stored here.
	private long time;
	private long memberCount = 0;
	private long totalAddMemberCount = 0;
	private long totalAddGroupCount = 0;
	private long groupCount = 0;
	// Kept as a long, so no fraction of an average is held: an average of 3.5 has to become 3 or 4
	// before the setter accepts it.
	private long averageOnlineTime = 0;
	private long totalMessageCount = 0;
	private long totalMessageFileSize = 0;
	// Type-keyed breakdowns, each starting as an empty HashMap so a fresh instance returns an
	// empty map, not null. Nothing here ties their sums to totalMessageCount or
	// totalMessageFileSize: counts of 3 and 2 next to a total of 4 are stored as given.
	private Map<String, Long> messageTypeCounts = new HashMap<>();
	private Map<String, Long> fileTypeSizes = new HashMap<>();

	// Same keyed-by-type shape as fileTypeSizes but a separate map, so the two can hold the same
	// key with different sizes.
	private Map<String, Long> topicFileTypeSizes = new HashMap<>();
	// Topic counters, each a plain long starting at 0 and changed only through its setter. The
	// history and reply variants are separate fields, and the class enforces no relation between
	// them.
	private long totalTopicCount = 0;
	private long totalTopicItemCount = 0;
	private long totalTopicHistoryCount = 0;
	private long totalTopicItemHistoryCount = 0;
	private long totalTopicFileSize = 0;
	private long totalContinuityCount = 0;
	private long totalTopicReplyCount = 0;
	private long totalTopicHistoryReplyCount = 0;

	public long getAverageOnlineTime() {
		return averageOnlineTime;
	}

	public void setAverageOnlineTime(long averageOnlineTime) {
		this.averageOnlineTime = averageOnlineTime;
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

	public long getTotalContinuityCount() {
		return totalContinuityCount;
	}

	public void setTotalContinuityCount(long totalContinuityCount) {
		this.totalContinuityCount = totalContinuityCount;
	}

	// Returns the entity's own map, not a copy, so a put through it changes this record. For
	// example, get followed by put("x", 4L) adds x to what a later save writes.
	public Map<String, Long> getTopicFileTypeSizes() {
		return topicFileTypeSizes;
	}

	// Replaces the whole map reference and holds the caller's map directly. Passing null leaves
	// the field null, so the getter then returns null instead of the empty map set at
	// construction.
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

	// Live map, as with the topic sizes: edits made through the returned reference are edits to
	// this record.
	public Map<String, Long> getMessageTypeCounts() {
		return messageTypeCounts;
	}

	// Later changes the caller makes to the passed map also show up in this entity, since no copy
	// is taken.
	public void setMessageTypeCounts(Map<String, Long> messageTypeCounts) {
		this.messageTypeCounts = messageTypeCounts;
	}

	// Returns the held map itself; adding a size here does not update totalMessageFileSize.
	public Map<String, Long> getFileTypeSizes() {
		return fileTypeSizes;
	}

	public void setFileTypeSizes(Map<String, Long> fileTypeSizes) {
		this.fileTypeSizes = fileTypeSizes;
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(long groupCount) {
		this.groupCount = groupCount;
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

	public long getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(long memberCount) {
		this.memberCount = memberCount;
	}
	
}
