package com.telnenor.tunion.sdk.pages;

/**
 * Any page given by its url.
 */
public class TUnionJumpURLPage extends TUnionTradeBasePage {
    private String pageUrl;

    /**
     * Any string is accepted as given, with no check of its scheme or host.
     */
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    @Override
    public String genOpenUrl() {
        // Null if setPageUrl was never called.
        return pageUrl;
    }
}
