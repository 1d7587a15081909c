/*
 * Asynchronous client stub that reads and writes figure settings through the remote
 * FigureSettingsFacade, handing each call's arguments and callback to the inherited invoker.
 */
package hoho.cif.common.service.facade.async;

import hoho.cif.common.service.facade.model.FigureSettingsDTO;
import hoho.gateway.common.service.client.proxy.AsyncFacade;
import hoho.gateway.common.service.client.proxy.RpcCallback;

public class AsyncFigureSettingsFacade extends AsyncFacade {

    public void getSettings(String userId, RpcCallback<FigureSettingsDTO> callback) {
        Object[] args = new Object[]{userId};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.FigureSettingsFacade.getSettings", args, callback);
    }

    public void updateSettings(FigureSettingsDTO settingVo, RpcCallback<String> callback) {
        // The whole FigureSettingsDTO goes as one argument, and the callback is typed for a String
        // rather than a Boolean.
        Object[] args = new Object[]{settingVo};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.FigureSettingsFacade.updateSettings", args, callback);
    }

}
