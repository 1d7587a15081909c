/*
 * Asynchronous stubs for three board WebRTC calls. Each sends one BoardWebrtcRequest to a remote
 * name with the prefix appk12.boardwebrtc and reports a Boolean through the callback.
 */
package hoho.appk12.common.service.facade.async;

import hoho.appk12.common.service.facade.model.BoardWebrtcRequest;
import hoho.gateway.common.service.client.proxy.AsyncFacade;
import hoho.gateway.common.service.client.proxy.RpcCallback;

public class AsyncBoardWebrtcFacade extends AsyncFacade {


    public void connect(BoardWebrtcRequest request, RpcCallback<Boolean> callback) {
        Object[] os = {request};
        rpcAsyncInvoker.invoke("appk12.boardwebrtc.connect", os, callback);
    }


    /**
     * The camera and screen variants differ from connect only in the remote name they invoke.
     */
    public void connectCamera(BoardWebrtcRequest request, RpcCallback<Boolean> callback) {
        Object[] os = {request};
        rpcAsyncInvoker.invoke("appk12.boardwebrtc.connectCamera", os, callback);
    }


    public void connectScreen(BoardWebrtcRequest request, RpcCallback<Boolean> callback) {
        Object[] os = {request};
        rpcAsyncInvoker.invoke("appk12.boardwebrtc.connectScreen", os, callback);
    }

}
