/*
 * Builds an intent for Taobao's gateway action on the jump URL and starts it from an Activity, so
 * that a result can return through startActivityForResult. buildIntent records the TBAuthParam
 * that launch needs for its request code, so dispatch must call buildIntent before launch.
 */
package com.taobao.applink.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taobao.applink.callback.ResultCallback;
import com.taobao.applink.error.AppLinkException;
import com.taobao.applink.error.ErrorCode;
import com.taobao.applink.param.TBAuthParam;
import com.taobao.applink.param.TBBaseParam;

public final class AuthJumper extends BaseJumper {

    /**
     * Set by buildIntent only when params is a TBAuthParam. If it is still null, launch fails with
     * NULL_POINT.
     */
    private TBAuthParam authParam;

    @Override
    public final Intent buildIntent(Context context, TBBaseParam params)
            throws AppLinkException {
        Intent intent = new Intent("com.taobao.open.intent.action.GETWAY");
        intent.setData(Uri.parse(params.getJumpUrl(context)));
        if (params instanceof TBAuthParam) {
            this.authParam = (TBAuthParam) params;
        }
        return intent;
    }

    @Override
    public final void setCallback(Context context, ResultCallback callback) {
        // The callback is kept only when both arguments are non-null.
        if (context != null && callback != null) {
            this.callback = callback;
        }
    }

    @Override
    public final void launch(Context context, Intent intent, boolean padding)
            throws AppLinkException {
        // instanceof is false for null, so a null context fails here with PARAM_ILLEGAL instead of
        // NULL_POINT.
        if (!(context instanceof Activity)) {
            throw new AppLinkException(ErrorCode.PARAM_ILLEGAL);
        }

        if (context == null || intent == null || authParam == null) {
            throw new AppLinkException(ErrorCode.NULL_POINT);
        }

        try {
            // padding is false for the primary gateway intent, which expects a result, and true
            // for dispatch's VIEW fallback, which is started plainly.
            if (!padding) {
                ((Activity) context).startActivityForResult(intent, authParam.requestCode);
            } else {
                context.startActivity(intent);
            }

        } catch (Exception e) {
            // Any launch failure is rethrown as AppLinkException carrying only the original
            // message.
            throw new AppLinkException(e.getMessage());
        }
    }
}
