/*
 * Asynchronous client stub for the remote DeviceInfoService. Each method boxes its parameters into
 * an Object array and passes it to the inherited invoker together with the qualified method name
 * and the callback, so nothing is returned directly.
 */
package hoho.cif.common.service.facade.async;

import hoho.cif.common.service.facade.model.DeviceInfo;
import hoho.gateway.common.service.client.proxy.AsyncFacade;
import hoho.gateway.common.service.client.proxy.RpcCallback;

import java.util.List;

public class AsyncDeviceInfoService extends AsyncFacade {

    public void activateDevice(DeviceInfo deviceInfo, RpcCallback<String> callback) {
        // The whole DeviceInfo object is sent as one argument, and the result comes back as a
        // String in the callback.
        Object[] args = new Object[]{deviceInfo};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.DeviceInfoService.activateDevice", args, callback);
    }

    public void getMyDevices(RpcCallback<List<DeviceInfo>> callback) {
        // There are no parameters, so an empty array is sent, and a list of DeviceInfo arrives in
        // the callback.
        Object[] args = new Object[0];
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.DeviceInfoService.getMyDevices", args, callback);
    }

    public void updateIOSToken(String token, RpcCallback<Boolean> callback) {
        Object[] args = new Object[]{token};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.DeviceInfoService.updateIOSToken", args, callback);
    }

    public void updatePushId(String pushId, RpcCallback<Boolean> callback) {
        Object[] args = new Object[]{pushId};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.DeviceInfoService.updatePushId", args, callback);
    }

}
