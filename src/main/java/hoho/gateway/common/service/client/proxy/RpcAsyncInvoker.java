/*
 * Sends a signed operation call without blocking and hands the outcome to an RpcCallback on
 * OkHttp's background callback thread. The constructor scans the given packages once to learn each
 * operation's return type. invoke serializes the argument array to JSON, builds the request
 * through RpcInvoker.createRequest, and decodes the body into a ServiceResponse whose result is
 * itself a JSON string. A successful response is decoded a second time into the registered return
 * type, a failed one goes to onFail, and transport or parse errors go to onException. The shared
 * client must be built by init before invoke runs.
 */
package hoho.gateway.common.service.client.proxy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import hoho.gateway.common.service.client.ServiceResponse;
import hoho.gateway.common.service.client.signature.SignatureHelper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Set;

public class RpcAsyncInvoker extends RpcInvoker {
    /**
     * Filled at construction; it looks operations up by name when each call is made.
     */
    private RpcReturnTypeCache rpcReturnTypeCache;

    public RpcAsyncInvoker(Set<String> basePackages, String serverUrl, String deviceId,
                           SignatureHelper signatureHelper) {
        super(serverUrl, deviceId, signatureHelper);
        rpcReturnTypeCache = new RpcReturnTypeCache(basePackages);
    }


    /**
     * The request is built and signed first, and only then is the operation checked; an operation
     * not found in any scanned ServiceInterface throws here, before any network call.
     */
    public <T> void invoke(String operation, Object[] params, RpcCallback<T> rpcCallback) {
        Request request = createRequest(operation, JSON.toJSONString(params));

        Type returnType = rpcReturnTypeCache.getReturnType(operation);
        if (returnType == null) {
            throw new RuntimeException("can not get returnType for operation:" + operation);
        }

        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                rpcCallback.onException(e);
            }

            @SuppressWarnings({"unchecked"})
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ServiceResponse<String> serviceResponse;
                try {
                    // Any fastjson parse failure is wrapped as an IOException, so decoding errors
                    // reach onException instead of escaping from the callback.
                    serviceResponse = JSON.parseObject(response.body().string(),
                        new TypeReference<ServiceResponse<String>>() {
                        });
                } catch (RuntimeException e) {
                    rpcCallback.onException(new IOException("invalid response for operation:" + operation, e));
                    return;
                }
                // A body that decodes to no object is reported as an empty response, not passed on
                // as a null success.
                if (serviceResponse == null) {
                    rpcCallback.onException(new IOException("empty response for operation:" + operation));
                    return;
                }

                if (serviceResponse.isSuccess()) {
                    // String return types receive the raw result text, with no second JSON decode.
                    if (returnType.equals(String.class)) {
                        rpcCallback.onSuccess((T) serviceResponse.getResult());
                    } else {
                        T t;
                        try {
                            // returnType is the generic return type, so a parameterized type such
                            // as List<Foo> is decoded with its element type.
                            t = JSON.parseObject(serviceResponse.getResult(), returnType);
                        } catch (RuntimeException e) {
                            rpcCallback.onException(new IOException("invalid result for operation:" + operation, e));
                            return;
                        }
                        rpcCallback.onSuccess(t);
                    }
                } else {
                    // A non-success response is not a transport error; its code, memo and tips go
                    // to onFail.
                    rpcCallback.onFail(serviceResponse.getCode(), serviceResponse.getMemo(),
                        serviceResponse.getTips());
                }
            }
        });
    }
}
