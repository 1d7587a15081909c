/*
 * Per-user record for a single time value, holding plain long counters for groups, online time,
 * contacts, messages, emoticons and payments, plus three maps keyed by type or by group. Values
 * start at 0 or as empty HashMaps and move in and out only through unchecked getters and setters.
 * The map getters hand back the entity's own maps, so edits through them become part of the
 * record.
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
 * Stored in the "userDaily" collection without a class-name key. The indexes are declared on
 * "userId" and "time", and Morphia resolves these names against the document keys.
 */
@Entity(value = "userDaily", noClassnameStored = true)
@Indexes({ @Index(fields = { @Field("userId") }),
		@Index(fields = { @Field("time") }) })
public class UserDailyStatistics implements Serializable {
	// Fixed version for Java serialization; changing it makes instances serialized under the old
	// value fail to deserialize.
	private static final long serialVersionUID = -6507315179648531777L;

	// Mapped by Morphia to the document's _id key.
	@Id
	private String id;
	private String userId;
	// Indexed together with userId, each in its own index. A user's record is found by matching
	// both, and the class does no rounding of this value.
	private long time;
	private long totalCreateGroupCount = 0;
	private long totalJoinGroupCount = 0;
	// A running total, unlike the averageOnlineTime kept in the network records, so per-user
	// values add up directly.
	private long totalOnlineTime = 0;
	private long totalIncrementContactCount = 0;
	private long totalInviteContactCount = 0;
	private long totalMessageCount = 0;
	private long totalEmoticonCount = 0;
	// Separate counter from totalEmoticonCount; the class keeps no relation between the two.
	private long totalByEmoticonCount = 0;
	// These two counters stay independent of each other and of any amount; each simply holds the
	// last value set.
	private long totalPaymentCount = 0;
	private long totalProceedsCount = 0;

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

	public long getTotalMessageCount() {
		return totalMessageCount;
	}

	public void setTotalMessageCount(long totalMessageCount) {
		this.totalMessageCount = totalMessageCount;
	}

	// Declared after some methods, but field initializers still run before any constructor body,
	// so these maps are non-null on every new instance.
	private Map<String, Long> messageTypeCounts = new HashMap<>();
	private Map<String, Long> fileTypeSizes = new HashMap<>();

	// Keyed by a string per group. HashMap.put replaces on a duplicate key, so put("g1", 5L)
	// followed by put("g1", 2L) leaves 2; a running total needs the old value read and added.
	private Map<String, Long> groupMessageCount = new HashMap<>();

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

	// Returns the held map, so updates made through it become part of this record.
	public Map<String, Long> getGroupMessageCount() {
		return groupMessageCount;
	}

	// Replaces the map reference with no copy; passing null makes the getter return null
	// afterward.
	public void setGroupMessageCount(Map<String, Long> groupMessageCount) {
		this.groupMessageCount = groupMessageCount;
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

	public long getTotalOnlineTime() {
		return totalOnlineTime;
	}

	public void setTotalOnlineTime(long totalOnlineTime) {
		this.totalOnlineTime = totalOnlineTime;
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
