package com.telnenor.tunion.sdk.pages;

/**
 * A page the jump service can open; it names the url to open.
 */
public abstract class TUnionTradeBasePage {
    /**
     * May return null; TUnionTradeDetailPage does so when no item id is set.
     */
    public abstract String genOpenUrl();
}
