package com.cyvenex.mobile.common.rpc;

import com.cyvenex.mobile.common.transport.Transport;

/**
 * Where and how the RPC proxies send their calls; both values are read on every call.
 */
public interface Config {

    /**
     * A null or empty URL, or a null transport, fails the call with CLIENT_TRANSPORT_UNAVAILABLE
     * before anything is sent.
     */
    String getUrl();

    Transport getTransport();
}
