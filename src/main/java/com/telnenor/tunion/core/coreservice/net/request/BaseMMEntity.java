package com.telnenor.tunion.core.coreservice.net.request;

/**
 * The user a request is made for; empty when nobody is logged in.
 */
public class BaseMMEntity {
    /**
     * Sent as USER_ID by JumpConvertRequest.buildParams, and left out there when null or empty.
     */
    public String userId;
    public String userNick;
}
