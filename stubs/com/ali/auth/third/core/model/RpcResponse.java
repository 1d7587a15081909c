// Stand-in for Alibaba member SDK's RpcResponse.
package com.ali.auth.third.core.model;

public class RpcResponse<T> {
    public int code;
    public String message;
    public T returnValue;
}
