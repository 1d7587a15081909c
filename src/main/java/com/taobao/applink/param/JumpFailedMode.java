package com.taobao.applink.param;

/**
 * What a jump does when no app can open it: open the H5 url, offer the Taobao download, or fail.
 */
public enum JumpFailedMode {
    /**
     * OPEN_H5 is the default of every new AppLinkConfig.
     */
    OPEN_H5, DOWNLOAD_TAOBAO, NONE
}
