/*
 * Error kinds carried by AppLinkException, each paired with a fixed integer code.
 */
package com.taobao.applink.error;

public enum ErrorCode {
    NULL_POINT(0), ITEMID_ILLEGAL(1), SHOPID_ILLEGAL(2), H5URL_ILLEGAL(3), PARAM_ILLEGAL(4), SIGN_MISSING(5);


    public int code;

    ErrorCode(int code) {
        this.code = code;
    }
}
