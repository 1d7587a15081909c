package com.taobao.applink.param;

import android.content.Context;
import android.net.Uri;

import com.taobao.applink.AppLinkConfig;
import com.taobao.applink.core.AppLinkHelper;
import com.taobao.applink.error.AppLinkException;
import com.taobao.applink.error.ErrorCode;

/**
 * One jump into the Taobao app: its API type (1 auth, 2 view), the H5 url it stands for and the url to come
 * back to.
 */
public abstract class TBBaseParam {
    public int mTBAPIType;
    protected String h5Url;
    protected String backUrl;

    public String getH5URL() {
        return h5Url;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    /**
     * The tbopen url the Taobao app is asked to open; signed with md5(appKey + h5Url + secret) when a secret is
     * configured.
     */
    public String getJumpUrl(Context context) throws AppLinkException {
        // Checked before anything is built, so an illegal url never reaches the tbopen link.
        if (!AppLinkHelper.isUrl(h5Url)) {
            throw new AppLinkException(ErrorCode.H5URL_ILLEGAL);
        }
        AppLinkConfig config = AppLinkConfig.getConfig();
        Uri.Builder builder = Uri.parse("tbopen://m.taobao.com/tbopen/index.html").buildUpon()
                .appendQueryParameter("h5Url", h5Url)
                .appendQueryParameter("appkey", config.appKey == null ? "" : config.appKey)
                .appendQueryParameter("packageName", AppLinkHelper.getPackageName(context))
                .appendQueryParameter("v", config.version == null ? "" : config.version);
        // backURL is left out entirely when it is not set.
        if (backUrl != null) {
            builder.appendQueryParameter("backURL", backUrl);
        }
        if (config.appSecret != null && config.appSecret.length() > 0) {
            // The signed string is appKey, h5Url and the secret concatenated with no separator.
            builder.appendQueryParameter("sign", AppLinkHelper.md5(config.appKey + h5Url + config.appSecret));
        }
        return builder.build().toString();
    }
}
