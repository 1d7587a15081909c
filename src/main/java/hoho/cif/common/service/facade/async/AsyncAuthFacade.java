/*
 * Sends shareCode then userId to the remote AuthFacade shareValidation method through the
 * inherited invoker, and the Boolean outcome reaches the caller only via the callback.
 */
package hoho.cif.common.service.facade.async;

import hoho.gateway.common.service.client.proxy.AsyncFacade;
import hoho.gateway.common.service.client.proxy.RpcCallback;

public class AsyncAuthFacade extends AsyncFacade {

    public void shareValidation(String shareCode, String userId, RpcCallback<Boolean> callback) {
        Object[] args = new Object[]{shareCode, userId};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.AuthFacade.shareValidation", args, callback);
    }

}
