/*
 * Receives one outcome per RpcAsyncInvoker call: an error, a service failure, or the decoded
 * result.
 */
package hoho.gateway.common.service.client.proxy;

public interface RpcCallback<T> {
    void onException(Throwable throwable);

    void onFail(int code, String memo, String tips);

    void onSuccess(T t);
}
