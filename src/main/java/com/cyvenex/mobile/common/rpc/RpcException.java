package com.cyvenex.mobile.common.rpc;

import hoho.gateway.common.service.client.proxy.RpcResponseException;

/**
 * A failed RPC. Codes below 1000 come from the client itself (see ErrorCode); codes from 1000 up
 * are the gateway's ResponseEnum codes, with its memo and its tips as the message to show.
 */
public class RpcException extends RpcResponseException {

    private static final long serialVersionUID = 5966993679861273363L;

    /**
     * Client-side codes stay below 1000, so they never collide with the gateway's codes.
     */
    public static final class ErrorCode {
        /** No transport or no server URL to send to. */
        public static final int CLIENT_TRANSPORT_UNAVAILABLE = 1;
        /** The server did not answer in time. */
        public static final int CLIENT_NETWORK_TIMEOUT = 2;
        /** Connecting, sending or reading failed. */
        public static final int CLIENT_NETWORK_ERROR = 4;
        /** The server answered with an HTTP error or a body that is not a gateway reply. */
        public static final int CLIENT_SERVER_ERROR = 5;

        private ErrorCode() {
        }
    }

    public RpcException(int code, String memo, String msg) {
        super(code, memo, msg);
    }

    /**
     * msg is passed as both memo and tips, so getMsg() also returns it for client-side errors. The
     * cause is attached separately.
     */
    public RpcException(int code, String msg, Throwable cause) {
        super(code, msg, msg);
        initCause(cause);
    }

    /**
     * The text meant for the user: the gateway's tips.
     */
    public String getMsg() {
        return getTips();
    }
}
