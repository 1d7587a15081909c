package com.cyvenex.mobile.framework.rpc.service;

/**
 * Hands out the object that turns calls on a facade interface into RPCs.
 */
public interface RpcProxyFactory {

    <T> T getProxy(Class<T> interfaceClass);
}
