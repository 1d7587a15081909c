/*
 * Combines a device's identity, product, install and status fields with a second group of
 * send-prefixed fields in one mutable Serializable bean. The send-prefixed fields are sender user,
 * rom id, client version, receiver, comments, time and update time. The two groups are
 * independent: setters store each value as given, and nothing copies values between them. As a
 * result, romId and sendRomId, clientVersion and sendClientVersion, and userId and sendUserId can
 * hold different values. toString renders the whole bean as JSON through fastjson.
 */
package hoho.appk12.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Date;

public class BoardSendDetailDTO implements Serializable{

	/**
	 * Must match between the writer and the reader of Java serialization. A mismatch makes reading
	 * fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 2426817108196340334L;
	private String deviceId;
    private String name;
    /**
     * A primitive that defaults to false, so a bean whose online state was never set reports
     * offline, and fastjson always writes it.
     */
    private boolean online;
	private String soldType;
    private String productModel;//产品型号
    private String softwareSerialNumber;//软件序列号
    private String hardwareSerialNumber;//硬件序列号
    private String clientVersion;//版本号
    private String installTime;//初次安装时间
    private String installerName;//安装人员名称
    private String installerUserId;//安装人员用户ID
    private String installerFigureId;//安装人员角色ID
    private String location;//座机位置
    private String room;//座机房间
    private String photos;//照片
    private String sendUserId;
    private String sendRomId;
    private String sendClientVersion;
    private String receiver;
    private String sendComments;
    /**
     * sendTime and sendUpdateTime are Strings while lastOfflineTime is a Date. Only
     * lastOfflineTime gets fastjson's date handling; the send times are written exactly as stored.
     */
    private String sendTime;
    private String sendUpdateTime;
    private String romId;
    private String wifiName;
    private String customerNetworkId;//网络ID
    private String supplierGroupId;//分组ID
    private String manageGroupId;//管理者ID
    private String individualFigureId;//班牌ID
    private String type;//类型
    private String userId;
    private String sessionId;
    private String status;
	private String lastLoginIp;
    /**
     * The only Date in this bean; under fastjson's defaults it is written as epoch milliseconds.
     */
    private Date lastOfflineTime;
	
    
	public String getSoldType() {
		return soldType;
	}
	public void setSoldType(String soldType) {
		this.soldType = soldType;
	}
	public boolean isOnline() {
		return online;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getRomId() {
		return romId;
	}
	public void setRomId(String romId) {
		this.romId = romId;
	}
	public String getCustomerNetworkId() {
		return customerNetworkId;
	}
	public void setCustomerNetworkId(String customerNetworkId) {
		this.customerNetworkId = customerNetworkId;
	}
	public String getIndividualFigureId() {
		return individualFigureId;
	}
	public void setIndividualFigureId(String individualFigureId) {
		this.individualFigureId = individualFigureId;
	}
	public String getWifiName() {
		return wifiName;
	}
	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}
	public String getSupplierGroupId() {
		return supplierGroupId;
	}
	public void setSupplierGroupId(String supplierGroupId) {
		this.supplierGroupId = supplierGroupId;
	}
	public String getManageGroupId() {
		return manageGroupId;
	}
	public void setManageGroupId(String manageGroupId) {
		this.manageGroupId = manageGroupId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getProductModel() {
		return productModel;
	}
	public void setProductModel(String productModel) {
		this.productModel = productModel;
	}
	public String getSoftwareSerialNumber() {
		return softwareSerialNumber;
	}
	public void setSoftwareSerialNumber(String softwareSerialNumber) {
		this.softwareSerialNumber = softwareSerialNumber;
	}
	public String getHardwareSerialNumber() {
		return hardwareSerialNumber;
	}
	public void setHardwareSerialNumber(String hardwareSerialNumber) {
		this.hardwareSerialNumber = hardwareSerialNumber;
	}
	public String getInstallTime() {
		return installTime;
	}
	public void setInstallTime(String installTime) {
		this.installTime = installTime;
	}
	public String getInstallerName() {
		return installerName;
	}
	public void setInstallerName(String installerName) {
		this.installerName = installerName;
	}
	public String getInstallerUserId() {
		return installerUserId;
	}
	public void setInstallerUserId(String installerUserId) {
		this.installerUserId = installerUserId;
	}
	public String getInstallerFigureId() {
		return installerFigureId;
	}
	public void setInstallerFigureId(String installerFigureId) {
		this.installerFigureId = installerFigureId;
	}
	public String getClientVersion() {
		return clientVersion;
	}
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getRoom() {
		return room;
	}
	public void setRoom(String room) {
		this.room = room;
	}
	public String getLastLoginIp() {
		return lastLoginIp;
	}
	public void setLastLoginIp(String lastLoginIp) {
		this.lastLoginIp = lastLoginIp;
	}
	/**
	 * Returns the stored mutable Date itself, so changes a caller makes to it also change this
	 * DTO.
	 */
	public Date getLastOfflineTime() {
		return lastOfflineTime;
	}
	public void setLastOfflineTime(Date lastOfflineTime) {
		this.lastOfflineTime = lastOfflineTime;
	}
	public String getPhotos() {
		return photos;
	}
	public void setPhotos(String photos) {
		this.photos = photos;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}   
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSendUserId() {
		return sendUserId;
	}
	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}
	public String getSendRomId() {
		return sendRomId;
	}
	public void setSendRomId(String sendRomId) {
		this.sendRomId = sendRomId;
	}
	public String getSendClientVersion() {
		return sendClientVersion;
	}
	public void setSendClientVersion(String sendClientVersion) {
		this.sendClientVersion = sendClientVersion;
	}
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public String getSendComments() {
		return sendComments;
	}
	public void setSendComments(String sendComments) {
		this.sendComments = sendComments;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getSendUpdateTime() {
		return sendUpdateTime;
	}
	public void setSendUpdateTime(String sendUpdateTime) {
		this.sendUpdateTime = sendUpdateTime;
	}
	/**
	 * fastjson turns each public getter into one key, including the boolean online, which comes
	 * from isOnline. Null object fields are dropped under default settings.
	 */
	public String toString()
    {
        return JSON.toJSONString(this);
    }
}
