/*
 * Turns a proxy method call into a blocking remote call: the arguments become a JSON array,
 * RpcSyncInvoker sends them under the method's operation name, and the returned response is
 * decoded. Failures surface as unchecked exceptions, RpcException for transport errors and
 * RpcResponseException for non-success responses, while parse errors propagate from fastjson.
 */
package hoho.gateway.common.service.client.proxy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import hoho.gateway.common.service.client.ServiceResponse;
import hoho.gateway.common.service.client.util.ServiceMetadataUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Every call on a proxy becomes a remote call, except Object's equals, hashCode and toString,
 * which are answered locally.
 */
public class RpcRpoxyInvocationHandler implements InvocationHandler {
    /**
     * Static and synchronized, shared by all handlers; it caches each Method's operation name so
     * the metadata is read only once per method.
     */
    private static Map<Method, String> method2OperationMap = Collections.synchronizedMap(new HashMap<Method, String>());
    private RpcSyncInvoker rpcSyncInvoker;

    public RpcRpoxyInvocationHandler(RpcSyncInvoker rpcSyncInvoker) {
        this.rpcSyncInvoker = rpcSyncInvoker;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            String name = method.getName();
            if ("equals".equals(name)) {
                // equals is identity, so two proxies of the same interface are never equal.
                return proxy == args[0];
            } else if ("hashCode".equals(name)) {
                return System.identityHashCode(proxy);
            }
            // The only other Object method a proxy dispatches here is toString, which is answered
            // as the interface name plus the identity hash in hex.
            return proxy.getClass().getInterfaces()[0].getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
        }
        String operation = getOperation(method);
        // A method with no arguments receives null args, which serializes as null and not as an
        // empty array.
        String arrayString = JSON.toJSONString(args);

        String responseString = null;
        try {
            responseString = rpcSyncInvoker.invoke(operation, arrayString);
        } catch (Exception e) {
            throw new RpcException(e);
        }

        ServiceResponse<String> serviceResponse = JSON.parseObject(responseString,
            new TypeReference<ServiceResponse<String>>() {
            });

        if (!serviceResponse.isSuccess()) {
            throw new RpcResponseException(serviceResponse);
        }

        // String return types get the raw result text; other types are decoded with their generic
        // form, keeping type arguments such as List elements.
        if (method.getGenericReturnType().equals(String.class)) {
            return serviceResponse.getResult();
        } else {
            return JSON.parseObject(serviceResponse.getResult(), method.getGenericReturnType());
        }
    }

    private String getOperation(Method method) {
        String operation = method2OperationMap.get(method);
        if (operation == null) {
            operation = ServiceMetadataUtils.getOperation(method);
            method2OperationMap.put(method, operation);
        }
        return operation;
    }
}
