/*
 * Template for a single jump. dispatch stores the callback, asks the subclass for an intent, and
 * launches it when AppContextHolder.canResolve accepts it, then reports to the stat listener.
 * Otherwise it builds a VIEW intent according to the configured failure mode: it opens the param's
 * H5 URL, opens a download page, or throws. Subclasses supply setCallback, buildIntent and launch;
 * launch gets padding false for the primary intent and true for the fallback.
 */
package com.taobao.applink.jump;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taobao.applink.AppLinkConfig;
import com.taobao.applink.core.AppLinkHelper;
import com.taobao.applink.callback.ResultCallback;
import com.taobao.applink.error.AppLinkException;
import com.taobao.applink.error.ErrorCode;
import com.taobao.applink.util.AppContextHolder;
import com.taobao.applink.param.JumpFailedMode;
import com.taobao.applink.param.TBBaseParam;

public abstract class BaseJumper {

    /**
     * Assigned by the subclass's setCallback. dispatch calls setCallback only for a non-null
     * callback.
     */
    public ResultCallback callback;

    public abstract void setCallback(Context context, ResultCallback callback);

    protected abstract Intent buildIntent(Context context, TBBaseParam params) throws AppLinkException;

    public abstract void launch(Context context, Intent intent, boolean padding) throws AppLinkException;

    public final void dispatch(Context context, TBBaseParam params, ResultCallback callback)
            throws AppLinkException {
        if (callback != null) {
            setCallback(context, callback);
        }

        Intent intent = buildIntent(context, params);

        if (AppContextHolder.canResolve(context, intent)) {
            launch(context, intent, false);
            if (AppLinkHelper.getListener() != null) {
                // Tracked with type "0" on the first stat URL after a direct launch succeeds.
                AppLinkHelper.getListener().track("http://stat.example/applink.1.3", "0");
            }
        } else {
            // The intent can't be handled: fall back according to the configured mode
            JumpFailedMode mode = AppLinkConfig.getConfig().failedMode;
            Intent intentElse = new Intent("android.intent.action.VIEW");

            switch (mode) {
                case OPEN_H5:
                    // On the fallback stat URL, OPEN_H5 reports "1", DOWNLOAD_TAOBAO reports "0"
                    // and NONE reports "2".
                    if (AppLinkHelper.getListener() != null) {
                        AppLinkHelper.getListener().track("http://stat.example/applink.1.1", "1");
                    }
                    // A blank H5 URL throws NULL_POINT after the event has already been tracked.
                    if (AppLinkHelper.isBlank(params.getH5URL())) {
                        throw new AppLinkException(ErrorCode.NULL_POINT);
                    }
                    intentElse.setData(Uri
                            .parse(params.getH5URL()));
                    break;
                case DOWNLOAD_TAOBAO:
                    intentElse.setData(Uri.parse("http://download.example/go/2085.html"));
                    if (AppLinkHelper.getListener() != null) {
                        AppLinkHelper.getListener().track("http://stat.example/applink.1.1", "0");
                    }
                    break;
                case NONE:
                    if (AppLinkHelper.getListener() != null) {
                        AppLinkHelper.getListener().track("http://stat.example/applink.1.1", "2");
                    }
                    // NONE throws after tracking, so no fallback intent is launched.
                    throw new AppLinkException(ErrorCode.NULL_POINT);
                default:
                    break;
            }
            // padding true makes AuthJumper use startActivity rather than wait for a result.
            launch(context, intentElse, true);
        }
    }
}
