/*
 * Holds one user's weekly activity statistics for a window bounded by startTime and endTime. The
 * scalar totals are long counters that start at zero, and four String-to-Long breakdown maps start
 * as empty HashMaps. Getters and setters read and replace fields directly, with no validation or
 * derived values, so the fields can be filled in any order. Callers that share the returned maps
 * share this object's state.
 */
package hoho.appserv.common.service.facade.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户周报类
 **/
public class UserWeeklyDTO implements Serializable{

    /**
     * Fixed serialization id. Changing it makes instances serialized under the old id fail to
     * deserialize into this class.
     */
    private static final long serialVersionUID = 6869383003675593245L;

    /**
     * 统计用户id
     */
    private String userId;
    /**
     * 统计开始时间
     */
    private long startTime;
    /**
     * 统计结束时间
     */
    private long endTime;
    /**
     * 最近一周加入hoho天数
     */
    private long joinHohoTime = 0L;

    /**
     * 总创建群数量
     */
    private long totalCreateGroupCount = 0L;

    /**
     * 总加入群数量
     */
    private long totalJoinGroupCount = 0L;

    /**
     * 总在线时长
     */
    private long totalOnlineTime = 0L;

    /**
     * 总增加通讯录
     */
    private long totalIncrementContactCount = 0L;

    /**
     * 总邀请数量
     */
    private long totalInviteContactCount = 0L;

    /**
     * 总发言数量
     */
    private long totalMessageCount = 0L;

    /**
     * 总互动数量（取或接收emoticon）
     */
    private long totalEmoticonCount = 0L;

    /**
     * 总被互动数量
     */
    private long totalByEmoticonCount = 0L;

    /**
     * 总付款数量
     */
    private long totalPaymentCount = 0L;

    /**
     * 总收款数量
     */
    private long totalProceedsCount = 0L;

    /**
     * 总上传文件大小
     */
    private long totalLastWeekFileSize = 0L;

    /**
     * 消息类型和个数
     */
    private Map<String, Long> messageTypeCount = new HashMap<>();

    /**
     * 在线情况统计（以几天为分割单位）
     */
    private Map<String, Long> OnlineTimeDay = new HashMap<>();
    /**
     * 群组消息情况统计（群组和统计数量）
     */
    private Map<String, Long> groupMessageCount = new HashMap<>();
    /**
     * 文件类型和个数
     */
    private Map<String, Long> fileTypeSizes = new HashMap<>();
    /**
     * Reads 0 until the setter runs, because the field starts at 0L rather than being left unset.
     */
    public long getTotalLastWeekFileSize() {
        return totalLastWeekFileSize;
    }

    public void setTotalLastWeekFileSize(long totalLastWeekFileSize) {
        this.totalLastWeekFileSize = totalLastWeekFileSize;
    }

    /**
     * The value is stored exactly as given. Nothing here limits it to the number of days in one
     * week.
     */
    public long getJoinHohoTime() {
        return joinHohoTime;
    }

    public void setJoinHohoTime(long joinHohoTime) {
        this.joinHohoTime = joinHohoTime;
    }

    /**
     * Returns the live map, not a copy, so entries a caller puts into it change this object
     * directly.
     */
    public Map<String, Long> getFileTypeSizes() {
        return fileTypeSizes;
    }

    /**
     * Keeps the caller's map reference as is. Passing null makes the getter return null instead of
     * the empty default map.
     */
    public void setFileTypeSizes(Map<String, Long> fileTypeSizes) {
        this.fileTypeSizes = fileTypeSizes;
    }



    /**
     * Keys and counts come from whoever fills the map. Nothing here checks that they add up to
     * totalMessageCount.
     */
    public Map<String, Long> getGroupMessageCount() {
        return groupMessageCount;
    }

    public void setGroupMessageCount(Map<String, Long> groupMessageCount) {
        this.groupMessageCount = groupMessageCount;
    }



    public Map<String, Long> getMessageTypeCount() {
        return messageTypeCount;
    }

    /**
     * Replaces the whole breakdown. Entries in the previous map are dropped, not merged.
     */
    public void setMessageTypeCount(Map<String, Long> messageTypeCount) {
        this.messageTypeCount = messageTypeCount;
    }

    /**
     * Bean introspection derives the property name onlineTimeDay from this accessor pair. Tools
     * that read fields directly see the capitalised field name OnlineTimeDay instead.
     */
    public Map<String, Long> getOnlineTimeDay() {
        return OnlineTimeDay;
    }

    public void setOnlineTimeDay(Map<String, Long> onlineTimeDay) {
        OnlineTimeDay = onlineTimeDay;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * startTime and endTime are raw long values with no ordering check. Both default to 0 until
     * set.
     */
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

    /**
     * This total is independent of OnlineTimeDay. Setting it does not update the map, and the
     * map's values are never summed into it.
     */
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

    /**
     * This counter and totalEmoticonCount are unrelated fields. Setting one never changes the
     * other.
     */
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
}
