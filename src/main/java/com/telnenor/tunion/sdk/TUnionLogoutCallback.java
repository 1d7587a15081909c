/*
 * Error callback with a no-argument success notice for logout.
 */
package com.telnenor.tunion.sdk;

import com.telnenor.tunion.core.ErrorCallback;

public interface TUnionLogoutCallback extends ErrorCallback {
    void onSuccess();
}
