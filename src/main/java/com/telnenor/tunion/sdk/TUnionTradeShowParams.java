package com.telnenor.tunion.sdk;

/**
 * Affiliate parameters of one show call; an empty ad zone is filled from the SDK's media pid.
 */
public class TUnionTradeShowParams {
    /**
     * JumpConvertRequest sends this as ADZONE_ID only when it is non-empty.
     */
    public String adzoneid;
}
