/*
 * Holds one device's identity, grouping, product, install, status, last-login and last-offline
 * fields as a mutable Serializable bean. It has no collections and no nested objects: every field
 * is a String except lastOfflineTime, which is a Date, so Java serialization depends on no other
 * types of this program. Each field is set and read through its own getter and setter with no
 * checks or defaults. toString renders the whole bean through fastjson.
 */
package hoho.appk12.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Date;

public class BoardDTO implements Serializable{

	/**
	 * Must be the same on the writing and the reading side of Java serialization. A mismatch makes
	 * reading fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 8987835887748497126L;
	private String deviceId;
    private String romId;
    private String customerNetworkId;//网络ID
    private String supplierGroupId;//分组ID
    private String manageGroupId;//管理者ID
    private String soldType;//销售类型
    private String userId;
    private String sessionId;
    private String name;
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
    private String status;
    private String comments;
	private String individualFigureId;
	private String type;
	private String lastLoginIp;
    /**
     * Only the Date is kept here, with no string copy beside it, so any formatted form has to be
     * built by whoever reads it.
     */
    private Date lastOfflineTime;
	private String screenSize;//屏幕尺寸
	public String getScreenSize() {
		return screenSize;
	}
	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}
	public String getSoldType() {
		return soldType;
	}
	public void setSoldType(String soldType) {
		this.soldType = soldType;
	}
	public String getManageGroupId() {
		return manageGroupId;
	}
	public void setManageGroupId(String manageGroupId) {
		this.manageGroupId = manageGroupId;
	}
	public String getIndividualFigureId() {
		return individualFigureId;
	}
	public void setIndividualFigureId(String individualFigureId) {
		this.individualFigureId = individualFigureId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLastLoginIp() {
		return lastLoginIp;
	}
	public void setLastLoginIp(String lastLoginIp) {
		this.lastLoginIp = lastLoginIp;
	}
	/**
	 * Returns the stored Date object itself rather than a copy, so changes a caller makes to it
	 * change this DTO as well.
	 */
	public Date getLastOfflineTime() {
		return lastOfflineTime;
	}
	public void setLastOfflineTime(Date lastOfflineTime) {
		this.lastOfflineTime = lastOfflineTime;
	}
	public String getRomId() {
		return romId;
	}
	public void setRomId(String romId) {
		this.romId = romId;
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
    public String getCustomerNetworkId() {
        return customerNetworkId;
    }
    public void setCustomerNetworkId(String customerNetworkId) {
        this.customerNetworkId = customerNetworkId;
    }
    public String getSupplierGroupId() {
        return supplierGroupId;
    }
    public void setSupplierGroupId(String supplierGroupId) {
        this.supplierGroupId = supplierGroupId;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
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
    /**
     * bean tools pair getters and setters by name, not by their position in the class, so this
     * getter sitting between the hardware-serial accessors does not affect serialization.
     */
    public String getProductModel() {
        return productModel;
    }
    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }
    public void setHardwareSerialNumber(String hardwareSerialNumber) {
        this.hardwareSerialNumber = hardwareSerialNumber;
    }
    public String getClientVersion() {
        return clientVersion;
    }
    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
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
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	
	/**
	 * Each public getter becomes one JSON key, and null fields are left out under fastjson's
	 * defaults. lastOfflineTime is written as epoch milliseconds unless a date format is
	 * configured.
	 */
	public String toString()
    {
        return JSON.toJSONString(this);
    }
	/**
	 * Declared after toString but discovered by name like the other accessors, so deviceId still
	 * appears in the JSON output when it is non-null.
	 */
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
}
