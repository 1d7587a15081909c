package com.telnenor.tunion.sdk.pages;

import android.text.TextUtils;

/**
 * The Taobao page of one item.
 */
public class TUnionTradeDetailPage extends TUnionTradeBasePage {
    public String itemId;

    /**
     * Null when no item id is set.
     */
    @Override
    public String genOpenUrl() {
        if (TextUtils.isEmpty(itemId)) {
            return null;
        }
        return "https://item.taobao.com/item.htm?id=" + itemId;
    }
}
