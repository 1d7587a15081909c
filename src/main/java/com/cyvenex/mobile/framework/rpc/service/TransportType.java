package com.cyvenex.mobile.framework.rpc.service;

/**
 * Names the kind of transport the RPC proxies use; its class name keys the shared transport in
 * TransportCache.transports.
 */
public final class TransportType {

    /**
     * Not instantiable; only the class name is used, as a key.
     */
    private TransportType() {
    }
}
