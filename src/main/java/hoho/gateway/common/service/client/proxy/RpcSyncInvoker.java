/*
 * Blocking counterpart of RpcAsyncInvoker: it sends the signed request on the calling thread and
 * returns the raw response body text without checking the status or the response contents.
 */
package hoho.gateway.common.service.client.proxy;

import okhttp3.Request;
import okhttp3.Response;

import hoho.gateway.common.service.client.signature.SignatureHelper;

public class RpcSyncInvoker extends RpcInvoker {

    public RpcSyncInvoker(String serverUrl, String deviceId, SignatureHelper signatureHelper) {
        super(serverUrl, deviceId, signatureHelper);
    }

    public String invoke(String operation, String data) {
        Request okRequest = createRequest(operation, data);
        try {
            Response response = okHttpClient.newCall(okRequest).execute();
            return response.body().string();
        } catch (Exception e) {
            // Any failure, including a client still null before init, is rethrown unchecked with
            // the original as its cause.
            throw new RuntimeException(e);
        }
    }
}
