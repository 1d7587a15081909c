/*
 * Error callback with a no-argument success notice for login.
 */
package com.telnenor.tunion.sdk;

import com.telnenor.tunion.core.ErrorCallback;

public interface TUnionLoginCallback extends ErrorCallback {
    void onSuccess();
}
