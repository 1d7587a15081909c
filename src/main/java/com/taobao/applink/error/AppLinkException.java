package com.taobao.applink.error;

/**
 * A jump that could not be made, with the ErrorCode when the SDK knows the cause.
 */
public class AppLinkException extends Exception {
    public final ErrorCode errorCode;

    public AppLinkException(ErrorCode errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }

    /**
     * errorCode is null for message-only failures, so check it before use.
     */
    public AppLinkException(String message) {
        super(message);
        this.errorCode = null;
    }
}
