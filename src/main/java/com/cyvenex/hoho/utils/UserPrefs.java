/*
 * Typed getters and setters for user, device and app settings, each kept through KeyboardUtils
 * under a fixed key. Most are plain pass-throughs. The exceptions add read defaults, write-once
 * rules for the MAC, Bluetooth MAC and IMEI values, and a per-group counter. setDeviceId also
 * pushes the id to ConnectionManager2 before saving it.
 */
package com.cyvenex.hoho.utils;

import android.text.TextUtils;

import com.cyvenex.hoho.app.HHApplication;

public class UserPrefs {
	public static String getUserId() {
		return KeyboardUtils.getString("user_id");
	}

	public static void setUserId(String userId) {
		KeyboardUtils.putString("user_id", userId);
	}

	public static String getFigureId() {
		return KeyboardUtils.getString("figure_id");
	}

	public static void setFigureId(String figureId) {
		KeyboardUtils.putString("figure_id", figureId);
	}

	public static String getUserNickname() {
		return KeyboardUtils.getString("user_nickname");
	}

	public static void setUserNickname(String userNickname) {
		KeyboardUtils.putString("user_nickname", userNickname);
	}

	public static void setUserImg(String imgUrl) {
		KeyboardUtils.putString("user_img", imgUrl);
	}

	public static String getPhoneNumber() {
		return KeyboardUtils.getString("phone_number");
	}

	public static void setPhoneNumber(String number) {
		KeyboardUtils.putString("phone_number", number);
	}

	public static String getUnionId() {
		return KeyboardUtils.getString("unionId");
	}

	public static void setUnionId(String unionId) {
		KeyboardUtils.putString("unionId", unionId);
	}

	public static void setTempUnionId(String unionId) {
		KeyboardUtils.putString("temp_unionId", unionId);
	}

	public static String getTempUnionId() {
		return KeyboardUtils.getString("temp_unionId");
	}

	public static String getTempUnionAvatar() {
		return KeyboardUtils.getString("temp_union_avatar");
	}

	public static void setTempUnionAvatar(String avatar) {
		KeyboardUtils.putString("temp_union_avatar", avatar);
	}

	public static String getTempUnionNickName() {
		return KeyboardUtils.getString("temp_union_nick_name");
	}

	public static void setTempUnionNickName(String nickName) {
		KeyboardUtils.putString("temp_union_nick_name", nickName);
	}

	public static void setTempUserId(String userId) {
		KeyboardUtils.putString("temp_user_id", userId);
	}

	public static String getTempUserId() {
		return KeyboardUtils.getString("temp_user_id");
	}

	public static String getPassword() {
		return KeyboardUtils.getString("password");
	}

	public static void setPassword(String password) {
		KeyboardUtils.putString("password", password);
	}

	public static void setIsinNoticetime(String isin) {
		KeyboardUtils.putString("isin_noticetime", isin);
	}

	public static String getHhenv() {
		return KeyboardUtils.getString("hhenv");
	}

	public static void setHhenv(String hhenv) {
		KeyboardUtils.putString("hhenv", hhenv);
	}

	public static boolean isUserLogin() {
		return KeyboardUtils.getBoolean("user_login");
	}

	public static void setUserLogin(boolean login) {
		KeyboardUtils.putBoolean("user_login", login);
	}

	public static String getDeviceId() {
		return KeyboardUtils.getString("DeviceId");
	}

	/**
	 * ConnectionManager2 receives every value, including empty or "-1", but only other values are
	 * saved, so getDeviceId keeps returning the last saved id.
	 */
	public static void setDeviceId(String deviceId) {

		// 即时生效到 ConnectionManager
		com.cyvenex.mobile.common.appinfo.ConnectionManager2.getInstance().setDeviceId(deviceId);
		if (!TextUtils.isEmpty(deviceId) && !deviceId.equals("-1")) {
			KeyboardUtils.putString("DeviceId", deviceId);
		}

	}

	/**
	 * Falls back to DeviceInfoUtil.getHhUniqueID when nothing is stored; the fallback value is not
	 * written back here.
	 */
	static String getAndroidSerialId() {
		String androidSerialId = KeyboardUtils.getString("androidSerialId");
		if (TextUtils.isEmpty(androidSerialId)) {
			androidSerialId = DeviceInfoUtil.getHhUniqueID(HHApplication.appContext);
		}
		return androidSerialId;
	}

	static void setAndroidSerialId(String androidSerialId) {
		KeyboardUtils.putString("androidSerialId", androidSerialId);
	}

	static String getAndroidMac() {
		return KeyboardUtils.getString("androidMac");
	}

	static void setAndroidMac(String androidMac) {
		// Write-once: once a value is stored, later calls leave it unchanged.
		if (TextUtils.isEmpty(UserPrefs.getAndroidMac())) {
			KeyboardUtils.putString("androidMac", androidMac);
		}
	}

	static String getAndroidBtMac() {
		return KeyboardUtils.getString("androidBtMac");
	}

	static void setAndroidBtMac(String androidBtMac) {
		if (TextUtils.isEmpty(UserPrefs.getAndroidBtMac())) {
			KeyboardUtils.putString("androidBtMac", androidBtMac);
		}
	}

	static String getAndroidImei() {
		return KeyboardUtils.getString("androidImei");
	}

	static void setAndroidImei(String androidImei) {
		// Null is ignored; otherwise the same write-once rule as the MAC setters applies.
		if (androidImei != null) {
			if (TextUtils.isEmpty(UserPrefs.getAndroidImei())) {
				KeyboardUtils.putString("androidImei", androidImei);
			}
		}
	}

	/**
	 * Read, add one, write back under "chat_fid" plus the group id. For example, group g1 uses key
	 * chat_fidg1 and goes from 0 to 1 on its first call.
	 */
	public static void incrementChatFid(String groupId) {
		long fid = getChatFid(groupId);
		fid += 1;
		KeyboardUtils.putLong("chat_fid" + groupId, (Long) fid);
	}

	private static long getChatFid(String groupId) {
		// A group that was never incremented reads 0.
		return KeyboardUtils.getLong("chat_fid" + groupId, 0L);
	}

	public static String getRecentEmoji() {
		return KeyboardUtils.getString("recentemoji");
	}

	public static void setRecentEmoji(String recentEmoji) {
		KeyboardUtils.putString("recentemoji", recentEmoji);
	}

	public static long getConfigDownloadTime() {
		return KeyboardUtils.getLong("configDownloadTime", 0L);
	}

	public static void setConfigDownloadTime(long time) {
		KeyboardUtils.putLong("configDownloadTime", time);
	}

	public static long getUploadLogTime() {
		return KeyboardUtils.getLong("uploadLogTime", 0L);
	}

	public static void setUploadLogTime(long time) {
		KeyboardUtils.putLong("uploadLogTime", time);
	}

	public static boolean isWechatBindTip() {
		return KeyboardUtils.getBoolean("wechatBindTip");
	}

	public static void setWechatBindTip(boolean bindTip) {
		KeyboardUtils.putBoolean("wechatBindTip", bindTip);
	}

	/** A bound account needs no bind tip any more. */
	public static void onWechatBound() {
		setWechatBindTip(true);
	}

	//上次apk崩溃时间
	public static Long getLastCrashTimestamp() {
		// Returns -1 when no crash time has been stored.
		return KeyboardUtils.getLong("last_crash_timestamp", -1L);
	}

	public static void setLastCrashTimestamp(Long time) {
		KeyboardUtils.putLong("last_crash_timestamp", time);
	}

	public static boolean isReadyUpdate() {
		return KeyboardUtils.getBoolean("ready_update");
	}

	public static void setReadyUpdate(boolean hasUpdate) {
		KeyboardUtils.putBoolean("ready_update", hasUpdate);
	}

	public static int getLatestVersion() {
		int versionCode = 0;
		try {
			// Any exception from the read falls back to 0.
			versionCode = KeyboardUtils.getInt("latest_version");
		} catch (Exception e) {
		}
		return versionCode;
	}

	public static void setLatestVersion(int versionCode) {
		KeyboardUtils.putInt("latest_version", versionCode);
	}

	public static long getLastSyncDelta() {
		return KeyboardUtils.getLong("last_sync_delta", 0L);
	}

	public static void setLastSyncDelta(long time) {
		KeyboardUtils.putLong("last_sync_delta", time);
	}

	public static boolean isMsgAudioTipEnable() {
		// Reads true when the setting was never stored; the same default applies to
		// isBlackboardConnected.
		return KeyboardUtils.getBoolean("msg_audio_tip_enable", true);
	}

	public static void setMsgAudioTipEnable(boolean enable) {
		KeyboardUtils.putBoolean("msg_audio_tip_enable", enable);
	}

	public static boolean isBlackboardConnected() {
		return KeyboardUtils.getBoolean("blackboard_is_connected", true);
	}

	public static void setBlackboardConnected(boolean enable) {
		KeyboardUtils.putBoolean("blackboard_is_connected", enable);
	}

	public static String getBlackboardInfo() {
		return KeyboardUtils.getString("blackboard_info");
	}

	public static void setBlackboardInfo(String info) {
		KeyboardUtils.putString("blackboard_info", info);
	}

	public static String getRemoteControlShortcut() {
		// An unset or empty value reads as "yes"; the read never changes the stored value.
		if(TextUtils.isEmpty(KeyboardUtils.getString("remote_control_shortcut"))){
			return "yes";
		}
		return KeyboardUtils.getString("remote_control_shortcut");
	}

	public static void setRemoteControlShortcut(String remoteControlShortcut) {
		KeyboardUtils.putString("remote_control_shortcut", remoteControlShortcut);
	}

	public static String getCustomLanguage(){
		// An unset or empty value reads as "auto/Auto".
		if(TextUtils.isEmpty(KeyboardUtils.getString("custom_language"))){
			return "auto/Auto";
		}
		return KeyboardUtils.getString("custom_language");
	}

	public static void setCustomLanguage(String language){
		KeyboardUtils.putString("custom_language",language);
	}

	/**
	 * Writes empty strings into the four temp union keys rather than removing them.
	 */
	public static void clearTempUnionData() {
		UserPrefs.setTempUnionId("");
		UserPrefs.setTempUnionAvatar("");
		UserPrefs.setTempUnionNickName("");
		UserPrefs.setTempUserId("");
	}
}
