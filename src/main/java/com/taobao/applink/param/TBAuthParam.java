package com.taobao.applink.param;

/**
 * Asks the Taobao app to authorise; the answer comes back under requestCode.
 */
public class TBAuthParam extends TBBaseParam {
    public int requestCode;

    public TBAuthParam(String h5Url, int requestCode) {
        // Type 1 marks an auth jump; requestCode identifies its answer.
        this.mTBAPIType = 1;
        this.h5Url = h5Url;
        this.requestCode = requestCode;
    }
}
