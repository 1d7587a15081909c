package hoho.gateway.common.service.client.proxy;

/**
 * Base of the generated async facades: each of their methods hands its operation name and
 * arguments to the shared invoker.
 */
public abstract class AsyncFacade {

    /**
     * Must be set before any facade method runs, because it is null until setRpcAsyncInvoker is
     * called.
     */
    protected RpcAsyncInvoker rpcAsyncInvoker;

    public void setRpcAsyncInvoker(RpcAsyncInvoker rpcAsyncInvoker) {
        this.rpcAsyncInvoker = rpcAsyncInvoker;
    }
}
