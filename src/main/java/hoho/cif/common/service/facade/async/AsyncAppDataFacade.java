/*
 * Forwards a single app-data lookup to the remote AppDataFacade through the inherited asynchronous
 * invoker, and the result arrives only via the callback.
 */
package hoho.cif.common.service.facade.async;

import hoho.cif.common.service.facade.model.AppData;
import hoho.gateway.common.service.client.proxy.AsyncFacade;
import hoho.gateway.common.service.client.proxy.RpcCallback;

public class AsyncAppDataFacade extends AsyncFacade {

    public void getAppData(long appId, RpcCallback<AppData> callback) {
        // The primitive appId is autoboxed to a Long here.
        Object[] args = new Object[]{appId};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AppDataFacade.getAppData", args, callback);
    }

}
