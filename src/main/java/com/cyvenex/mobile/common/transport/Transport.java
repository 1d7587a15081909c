package com.cyvenex.mobile.common.transport;

/**
 * Carries one RPC to the gateway and returns the raw reply body.
 */
public interface Transport {

    /**
     * @param data the arguments as a JSON array (or the JSON literal null)
     * @throws com.cyvenex.mobile.common.rpc.RpcException with a client code when no reply arrives
     */
    String invoke(String url, String operation, String data);
}
