/*
 * Declares device-record operations: four gateway calls for the device list, push tokens and
 * device activation, plus four unannotated lookups keyed by user id, either singly or as a set.
 */
package hoho.cif.common.service.facade;

import hoho.cif.common.service.facade.model.DeviceInfo;
import hoho.cif.common.service.facade.model.Response;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;
import hoho.gateway.common.service.client.annotation.ServiceParam;

import java.util.List;
import java.util.Map;
import java.util.Set;

@ServiceInterface
public interface DeviceInfoService {
    /**
     * Takes no parameters, so which devices are returned is not chosen by the caller.
     */
    @ServiceMethod(description = "获取我的设备信息")
    List<DeviceInfo> getMyDevices();

    /**
     * An iOS device reports an iOSToken and an Android device a pushId. Each has its own update
     * call, and each returns a Boolean Response.
     */
    @ServiceMethod(description = "更新iOSToken")
    Response<Boolean> updateIOSToken(@ServiceParam("iOSToken") String iOSToken);

    @ServiceMethod(description = "更新android pushId")
    Response<Boolean> updatePushId(@ServiceParam("pushId") String pushId);

    /**
     * The only call here marked needLogin = false. It returns a String for the given DeviceInfo.
     */
    @ServiceMethod(description = "设备激活", needLogin = false)
    String activateDevice(@ServiceParam("deviceInfo") DeviceInfo deviceInfo);


    /**
     * 根据用户id获取用户最近所有设备信息
     */
    Response<Map<String, Set<DeviceInfo>>> getRecentDeviceList(Set<String> userIds);

    /**
     * 批量获取用户最近使用设备信息
     */
    Response<Map<String, List<DeviceInfo>>> getLastUsedDevice(Set<String> userIds);

    /**
     * 获取用户设备ID列表
     */
    List<String> getDeviceIdList(String userId);

    /**
     * 获取用户最近使用设备信息
     */
    List<DeviceInfo> getLastUsedDeviceForUser(String userId);
}
