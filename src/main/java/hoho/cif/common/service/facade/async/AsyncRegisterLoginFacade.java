/*
 * Forwards a registration to the remote RegisterLoginFacade via the inherited invoker, and the
 * FigureDTO arrives through the callback.
 */
package hoho.cif.common.service.facade.async;

import hoho.cif.common.service.facade.model.FigureDTO;
import hoho.gateway.common.service.client.proxy.AsyncFacade;
import hoho.gateway.common.service.client.proxy.RpcCallback;

public class AsyncRegisterLoginFacade extends AsyncFacade {

	public void register(String mobile, String smsCode, String password,
			RpcCallback<FigureDTO> callback) {
		// The order here is mobile, smsCode, password, unlike registerByMobile's mobile, password,
		// smsCode.
		Object[] args = new Object[] { mobile, smsCode, password };
		rpcAsyncInvoker.invoke(
				"hoho.cif.common.service.facade.RegisterLoginFacade.register",
				args, callback);
	}

}
