/*
 * Declares RPC calls to activate a device, which returns a String, update a push id by IMEI, and
 * list the caller's devices. getMyDevices takes no argument, so the owner is identified outside
 * its parameters.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.cif.common.service.facade.model.DeviceInfo;

import java.util.List;

public interface DeviceInfoService {

    @OperationType("hoho.cif.common.service.facade.DeviceInfoService.activateDevice")
    String activateDevice(DeviceInfo deviceInfo);

    @OperationType("hoho.cif.common.service.facade.DeviceInfoService.updatePushId")
    Boolean updatePushId(String imei);

    @OperationType("hoho.cif.common.service.facade.DeviceInfoService.getMyDevices")
    List<DeviceInfo> getMyDevices();
}
