/*
 * Hands out JDK dynamic proxies for facade interfaces, one per interface, cached for the factory's
 * lifetime. Each call reads the transport and URL from Config at call time, sends the operation
 * name with the arguments as JSON, parses the reply as ServiceResponse<String>, and decodes the
 * result string into the method's generic return type. Client-side problems, from a missing
 * annotation to an unparsable result, use CLIENT_* error codes.
 */
package com.cyvenex.mobile.framework.rpc.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cyvenex.mobile.common.rpc.Config;
import com.cyvenex.mobile.common.rpc.RpcException;
import com.cyvenex.mobile.common.rpc.proxy.OperationType;
import com.cyvenex.mobile.common.transport.Transport;
import com.cyvenex.mobile.framework.rpc.service.RpcProxyFactory;

import hoho.gateway.common.service.client.ServiceResponse;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Proxies for the app's facade interfaces. A call is sent as the method's @OperationType with its
 * arguments as a JSON array, and the gateway's ServiceResponse is decoded into the method's return
 * type the same way hoho.gateway's RpcRpoxyInvocationHandler does; a reply that reports failure
 * is thrown as RpcException with the server's code, memo and tips.
 */
public class TransportCache implements RpcProxyFactory {

    /**
     * Transports shared by every factory, keyed by transport type name.
     */
    public static Map<String, Object> transports = new ConcurrentHashMap<String, Object>();

    /**
     * Interface class to its proxy; a proxy is created on first request and reused afterwards.
     */
    private final Map<Class<?>, Object> proxies = new ConcurrentHashMap<Class<?>, Object>();

    private final Config config;

    public TransportCache(Config config) {
        this.config = config;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getProxy(Class<T> interfaceClass) {
        Object proxy = proxies.get(interfaceClass);
        if (proxy == null) {
            // The handler keeps the interface class only for the toString text of Object methods.
            proxy = Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class<?>[]{interfaceClass},
                    new RpcInvocationHandler(interfaceClass));
            proxies.put(interfaceClass, proxy);
        }
        return (T) proxy;
    }

    private class RpcInvocationHandler implements InvocationHandler {

        private final Class<?> interfaceClass;

        RpcInvocationHandler(Class<?> interfaceClass) {
            this.interfaceClass = interfaceClass;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // equals, hashCode and toString arrive here too; they are answered locally instead of
            // being sent as RPCs.
            if (method.getDeclaringClass() == Object.class) {
                return invokeObjectMethod(proxy, method, args);
            }
            OperationType operationType = method.getAnnotation(OperationType.class);
            if (operationType == null) {
                throw new RpcException(RpcException.ErrorCode.CLIENT_TRANSPORT_UNAVAILABLE, "no OperationType on " + method, (Throwable) null);
            }
            // Transport and URL are read from Config on every call, not captured when the proxy is
            // made.
            Transport transport = config.getTransport();
            String url = config.getUrl();
            if (transport == null || url == null || url.length() == 0) {
                throw new RpcException(RpcException.ErrorCode.CLIENT_TRANSPORT_UNAVAILABLE, "no transport for " + operationType.value(), (Throwable) null);
            }

            // For a call f(1, "a") the data sent is the JSON array [1,"a"].
            String responseString = transport.invoke(url, operationType.value(), JSON.toJSONString(args));

            ServiceResponse<String> serviceResponse;
            try {
                serviceResponse = JSON.parseObject(responseString, new TypeReference<ServiceResponse<String>>() {
                });
            } catch (Exception e) {
                throw new RpcException(RpcException.ErrorCode.CLIENT_SERVER_ERROR, "bad reply for " + operationType.value(), e);
            }
            if (serviceResponse == null) {
                throw new RpcException(RpcException.ErrorCode.CLIENT_SERVER_ERROR, "empty reply for " + operationType.value(), (Throwable) null);
            }
            if (!serviceResponse.isSuccess()) {
                throw new RpcException(serviceResponse.getCode(), serviceResponse.getMemo(), serviceResponse.getTips());
            }

            Type returnType = method.getGenericReturnType();
            // Both the primitive void and the boxed Void return null without reading the result.
            if (returnType == void.class || returnType == Void.class) {
                return null;
            }
            // A String return gets the result text exactly as the server sent it, without JSON
            // parsing.
            if (returnType.equals(String.class)) {
                return serviceResponse.getResult();
            }
            try {
                // The generic return type is passed so that, for example, a List<Foo> return
                // decodes its elements as Foo rather than as maps.
                return JSON.parseObject(serviceResponse.getResult(), returnType);
            } catch (Exception e) {
                throw new RpcException(RpcException.ErrorCode.CLIENT_SERVER_ERROR, "bad result for " + operationType.value(), e);
            }
        }

        private Object invokeObjectMethod(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            if ("equals".equals(name)) {
                // Proxies are equal only when they are the same object, matching the
                // identityHashCode below.
                return proxy == args[0];
            } else if ("hashCode".equals(name)) {
                return System.identityHashCode(proxy);
            }
            // Proxy forwards only equals, hashCode and toString from Object, so this is toString's
            // answer.
            return "RpcProxy[" + interfaceClass.getName() + "]";
        }
    }
}
