/*
 * Asynchronous client stub for the remote FigureService, covering create, detail, keyword lookup,
 * list and update. Each method builds a positional Object array and passes it to the inherited
 * rpcAsyncInvoker together with the qualified remote method name and the callback. Results come
 * back only through that callback.
 */
package hoho.cif.common.service.facade.async;

import hoho.cif.common.service.facade.model.FigureDTO;
import hoho.gateway.common.service.client.proxy.AsyncFacade;
import hoho.gateway.common.service.client.proxy.RpcCallback;

import java.util.List;

public class AsyncFigureService extends AsyncFacade {

    public void create(String requestId, boolean isSubFigure, RpcCallback<FigureDTO> callback) {
        // isSubFigure is autoboxed to a Boolean, and requestId must stay first to match the remote
        // parameter order.
        Object[] args = new Object[]{requestId, isSubFigure};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.FigureService.create", args, callback);
    }

    public void detail(String userId, RpcCallback<FigureDTO> callback) {
        Object[] args = new Object[]{userId};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.FigureService.detail", args, callback);
    }

    public void getFirstFigureByKeyword(String keyword, RpcCallback<String> callback) {
        Object[] args = new Object[]{keyword};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.FigureService.getFirstFigureByKeyword", args, callback);
    }

    public void list( RpcCallback<List<FigureDTO>> callback) {
        // list takes no inputs, so an empty array is sent.
        Object[] args = new Object[0];
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.FigureService.list", args, callback);
    }

    public void update(FigureDTO figureDto, RpcCallback<Boolean> callback) {
        Object[] args = new Object[]{figureDto};
        rpcAsyncInvoker.invoke("hoho.cif.common.service.facade.FigureService.update", args, callback);
    }

}
