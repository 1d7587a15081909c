/*
 * Asynchronous client stub for two remote UserFacade calls, and their results arrive only through
 * the callback.
 */
package hoho.cif.common.service.facade.async;

import hoho.cif.common.service.facade.model.UserDTO;
import hoho.gateway.common.service.client.proxy.AsyncFacade;
import hoho.gateway.common.service.client.proxy.RpcCallback;

import java.util.Map;

public class AsyncUserFacade extends AsyncFacade {

    public void getAdvancedFunctions(RpcCallback<Map<String, String>> callback) {
        Object[] args = new Object[0];
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.UserFacade.getAdvancedFunctions", args, callback);
    }

    public void hasPassword(String userId, RpcCallback<UserDTO> callback) {
        // Despite the name hasPassword, the callback is typed for a whole UserDTO, not a Boolean.
        Object[] args = new Object[]{userId};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.UserFacade.hasPassword", args, callback); 
    }

}
