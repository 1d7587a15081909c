/*
 * Per-user record over a span set by startTime and endTime, stored in the "userWeekly" collection
 * and indexed on those two keys but not on userId. It repeats the daily user counters and maps and
 * adds a last-week file size plus a map of online time keyed by a Long. All values pass through
 * plain getters and setters, and the map getters return the entity's own maps.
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
 * Two separate single-field indexes on the span bounds; no class-name key is written into stored
 * documents.
 */
@Entity(value = "userWeekly", noClassnameStored = true)
@Indexes({ @Index(fields = { @Field("endTime") }),
		@Index(fields = { @Field("startTime") }) })
public class UserWeeklyStatistics implements Serializable {
	// Fixed version for Java serialization; changing it breaks reading instances written under the
	// old value.
	private static final long serialVersionUID = -7910350141013288500L;
	// Mapped by Morphia to the document's _id key.
	@Id
	private String id;
	private String userId;
	// Independent longs; nothing checks that endTime is not below startTime.
	private long startTime;
	private long endTime;
	private long totalCreateGroupCount = 0;
	private long totalJoinGroupCount = 0;
	// Morphia names the document key after the field by default, so the key stored is
	// "TotalLastWeekFileSize" even though the bean accessors use the lower-case form. Renaming the
	// field changes that key, and documents saved under the old key would not load into it.
	private long TotalLastWeekFileSize = 0;
	// Nothing keeps this equal to the sum of OnlineTimeDay values: entries of 100 and 200 beside a
	// total of 250 are stored as given.
	private long totalOnlineTime = 0;
	private long totalIncrementContactCount = 0;
	private long totalInviteContactCount = 0;
	private long totalMessageCount = 0;
	private long totalEmoticonCount = 0;
	private long totalByEmoticonCount = 0;
	private long totalPaymentCount = 0;
	private long totalProceedsCount = 0;
	private Map<String, Long> messageTypeCounts = new HashMap<>();
	private Map<String, Long> fileTypeSizes = new HashMap<>();
	private Map<String, Long> groupMessageCount = new HashMap<>();
	// The only map here with Long keys instead of String keys. Its capitalized field name also
	// becomes the stored key.
	private Map<Long, Long> OnlineTimeDay = new HashMap<>();

	// Returns the entity's own map, so entries added through it are part of this record.
	public Map<Long, Long> getOnlineTimeDay() {
		return OnlineTimeDay;
	}

	// Field and parameter differ only in the case of the first letter, and Java treats them as
	// distinct names. If both were spelled the same, this line would assign the parameter to
	// itself unless written with "this.".
	public void setOnlineTimeDay(Map<Long, Long> onlineTimeDay) {
		OnlineTimeDay = onlineTimeDay;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public long getTotalCreateGroupCount() {
		return totalCreateGroupCount;
	}

	public void setTotalCreateGroupCount(long totalCreateGroupCount) {
		this.totalCreateGroupCount = totalCreateGroupCount;
	}

	public long getTotalJoinGroupCount() {
		return totalJoinGroupCount;
	}

	public void setTotalJoinGroupCount(long totalJoinGroupCount) {
		this.totalJoinGroupCount = totalJoinGroupCount;
	}

	public long getTotalOnlineTime() {
		return totalOnlineTime;
	}

	public void setTotalOnlineTime(long totalOnlineTime) {
		this.totalOnlineTime = totalOnlineTime;
	}

	public long getTotalIncrementContactCount() {
		return totalIncrementContactCount;
	}

	public void setTotalIncrementContactCount(long totalIncrementContactCount) {
		this.totalIncrementContactCount = totalIncrementContactCount;
	}

	public long getTotalInviteContactCount() {
		return totalInviteContactCount;
	}

	public void setTotalInviteContactCount(long totalInviteContactCount) {
		this.totalInviteContactCount = totalInviteContactCount;
	}

	public long getTotalMessageCount() {
		return totalMessageCount;
	}

	public void setTotalMessageCount(long totalMessageCount) {
		this.totalMessageCount = totalMessageCount;
	}

	public long getTotalEmoticonCount() {
		return totalEmoticonCount;
	}

	public void setTotalEmoticonCount(long totalEmoticonCount) {
		this.totalEmoticonCount = totalEmoticonCount;
	}

	public long getTotalByEmoticonCount() {
		return totalByEmoticonCount;
	}

	public void setTotalByEmoticonCount(long totalByEmoticonCount) {
		this.totalByEmoticonCount = totalByEmoticonCount;
	}

	public long getTotalPaymentCount() {
		return totalPaymentCount;
	}

	public void setTotalPaymentCount(long totalPaymentCount) {
		this.totalPaymentCount = totalPaymentCount;
	}

	public long getTotalProceedsCount() {
		return totalProceedsCount;
	}

	public void setTotalProceedsCount(long totalProceedsCount) {
		this.totalProceedsCount = totalProceedsCount;
	}

	public Map<String, Long> getMessageTypeCounts() {
		return messageTypeCounts;
	}

	public void setMessageTypeCounts(Map<String, Long> messageTypeCounts) {
		this.messageTypeCounts = messageTypeCounts;
	}

	public Map<String, Long> getFileTypeSizes() {
		return fileTypeSizes;
	}

	public void setFileTypeSizes(Map<String, Long> fileTypeSizes) {
		this.fileTypeSizes = fileTypeSizes;
	}

	// Live map; duplicate group keys replace earlier values as in any HashMap.
	public Map<String, Long> getGroupMessageCount() {
		return groupMessageCount;
	}

	public void setGroupMessageCount(Map<String, Long> groupMessageCount) {
		this.groupMessageCount = groupMessageCount;
	}

	public long getTotalLastWeekFileSize() {
		return TotalLastWeekFileSize;
	}

	// Same case-only difference as setOnlineTimeDay: if the field is renamed to match the
	// parameter, the assignment needs "this." or it leaves the field unchanged.
	public void setTotalLastWeekFileSize(long totalLastWeekFileSize) {
		TotalLastWeekFileSize = totalLastWeekFileSize;
	}
}
