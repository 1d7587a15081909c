/*
 * Holds the data of one device as a mutable Serializable bean. It carries string fields for
 * identity, grouping, product and install details, a list of class names, a list of linked users,
 * online state, the last-offline time, and one nested TeachingPlanDTO. Each field is read and
 * written only through its own getter and setter, with no checks or derived values. The one
 * exception is the linked-user list, which starts out empty rather than null. The getter names and
 * serialVersionUID decide how the object looks in Java serialization and in the fastjson text that
 * toString returns.
 */
package hoho.appk12.common.service.facade.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BlackboardDTO implements Serializable{

	/**
	 * Java serialization compares this value on the writing and the reading side. If the two
	 * differ, reading fails with InvalidClassException, so every process that exchanges this
	 * object must hold the same value.
	 */
	private static final long serialVersionUID = 1L;
	private String deviceId;
    private String romId;
    private String wifiName;
    private String customerNetworkId;//网络ID
    private String supplierGroupId;//分组ID
    private String manageGroupId;//管理者ID
    private String individualFigureId;//班牌ID
    private String type;//类型
    private String screenSize;//屏幕尺寸
    /**
     * Stays null until set, unlike linkedFigureId. fastjson leaves null fields out by default, so
     * an unset list is absent from toString rather than shown as [].
     */
    private List<String> boardClassList;//所属班级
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
    /**
     * Starts as an empty ArrayList, so getLinkedFigureId returns a list that callers can add to
     * without a null check. Only setLinkedFigureId(null) can make it null.
     */
    private List<ConnectedUser> linkedFigureId = new ArrayList<ConnectedUser>();//关联用户
    /**
     * A primitive, so it reads false until setOnline(true) is called, and fastjson always writes
     * it, even when the object fields around it are null.
     */
    private boolean online;
	private String lastLoginIp;
    /**
     * Stored apart from lastOfflineTimeStr. Setting the Date does not fill in the string, and
     * setting the string does not fill in the Date, so a caller that needs both must set both.
     */
    private Date lastOfflineTime;
    private String lastOfflineTimeStr;
    private String networkName;
    private String status;
    private String comments;
    /**
     * Java serialization of this object succeeds only if the TeachingPlanDTO held here, when
     * non-null, and each ConnectedUser in linkedFigureId can themselves be serialized.
     */
    private TeachingPlanDTO teachingPlanDTO;
    
	public String getScreenSize() {
		return screenSize;
	}
	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}
	public List<String> getBoardClassList() {
		return boardClassList;
	}
	/**
	 * Keeps the caller's list object itself, not a copy, so a later edit to that list through
	 * either reference shows up in this DTO.
	 */
	public void setBoardClassList(List<String> boardClassList) {
		this.boardClassList = boardClassList;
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
	public String getLastOfflineTimeStr() {
		return lastOfflineTimeStr;
	}
	public void setLastOfflineTimeStr(String lastOfflineTimeStr) {
		this.lastOfflineTimeStr = lastOfflineTimeStr;
	}
	public String getNetworkName() {
		return networkName;
	}
	public void setNetworkName(String networkName) {
		this.networkName = networkName;
	}
	public String getLastLoginIp() {
		return lastLoginIp;
	}
	public void setLastLoginIp(String lastLoginIp) {
		this.lastLoginIp = lastLoginIp;
	}
	/**
	 * Returns the stored Date object itself, and Date is mutable, so a caller that changes it
	 * changes this DTO's value too.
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
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    /**
     * Follows the bean pattern for a boolean, isOnline rather than getOnline, so fastjson and
     * other bean tools expose the property under the name online.
     */
    public boolean isOnline() {
        return online;
    }
    public void setOnline(boolean online) {
        this.online = online;
    }
	public String getWifiName() {
		return wifiName;
	}
	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}
    public List<ConnectedUser> getLinkedFigureId() {
        return linkedFigureId;
    }
    public void setLinkedFigureId(List<ConnectedUser> linkedFigureId) {
        this.linkedFigureId = linkedFigureId;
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
	
	public TeachingPlanDTO getTeachingPlanDTO() {
		return teachingPlanDTO;
	}
	public void setTeachingPlanDTO(TeachingPlanDTO teachingPlanDTO) {
		this.teachingPlanDTO = teachingPlanDTO;
	}
	
	/**
	 * fastjson builds the JSON from the public getters, so each getter adds one key, such as
	 * deviceId, online or lastOfflineTime. Null fields are omitted by default. Under fastjson's
	 * default settings the Date is written as epoch milliseconds.
	 */
	public String toString()
    {
        return JSON.toJSONString(this);
    }
}
