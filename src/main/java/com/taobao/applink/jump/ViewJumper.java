/*
 * Opens the jump URL in Taobao's gateway as a new, cleared task without waiting for a result. It
 * reports success or failure to the callback as a small JSON string. Unlike AuthJumper, it accepts
 * any Context, not only an Activity.
 */
package com.taobao.applink.jump;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taobao.applink.callback.ResultCallback;
import com.taobao.applink.error.AppLinkException;
import com.taobao.applink.error.ErrorCode;
import com.taobao.applink.param.TBBaseParam;

public final class ViewJumper extends BaseJumper {

    @Override
    public final Intent buildIntent(Context context, TBBaseParam params)
            throws AppLinkException {

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(params.getJumpUrl(context)));
        // replaces the VIEW action given above
        intent.setAction("com.taobao.open.intent.action.GETWAY");
        // FLAG_ACTIVITY_CLEAR_TASK works together with NEW_TASK and clears any existing task for
        // the target before it starts. NEW_TASK also lets the intent start from a non-Activity
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return intent;
    }

    @Override
    public final void setCallback(Context context, ResultCallback callback) {
        // Stores even a null callback, which turns off the result reports in launch.
        this.callback = callback;
    }

    @Override
    public final void launch(Context context, Intent intent, boolean padding)
            throws AppLinkException {
        if (context == null || intent == null) {
            throw new AppLinkException(ErrorCode.NULL_POINT);
        }
        try {
            // dispatch's fallback VIEW intent carries no flags, so starting it from an Application
            // context needs NEW_TASK added here.
            if (context instanceof Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (this.callback != null) {
                callback.onResult("{\"result\":true}");
            }
        } catch (Exception e) {
            // The failure is reported to the callback before the exception is rethrown, so the
            // caller receives both.
            if (this.callback != null) {
                callback.onResult("{\"result\":false}");
            }
            throw new AppLinkException(e.getMessage());
        }
    }
}
