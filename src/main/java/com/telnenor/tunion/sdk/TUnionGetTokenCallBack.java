/*
 * Error callback that also receives the token string on success.
 */
package com.telnenor.tunion.sdk;

import com.telnenor.tunion.core.ErrorCallback;

public interface TUnionGetTokenCallBack extends ErrorCallback {
    void onSuccess(String token);
}
