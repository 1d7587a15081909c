package com.taobao.applink.param;

/**
 * Opens a url (an item or shop page) in the Taobao app.
 */
public class TBURIParam extends TBBaseParam {
    public TBURIParam(String url) {
        // Type 2 marks a view jump.
        this.mTBAPIType = 2;
        this.h5Url = url;
    }
}
