/*
 * Asynchronous form of K12DataFacade.initData: it sends token and then networkId to
 * appk12.k12Data.initData and passes the Boolean result to the callback.
 */
package hoho.appk12.common.service.facade.async;

import hoho.gateway.common.service.client.proxy.AsyncFacade;
import hoho.gateway.common.service.client.proxy.RpcCallback;

public class AsyncK12DataFacade extends AsyncFacade {


    public void initData(String token, String networkId, RpcCallback<Boolean> callback) {
        Object[] os = {token, networkId};
        rpcAsyncInvoker.invoke("appk12.k12Data.initData", os, callback);
    }

}
