package com.telnenor.tunion.sdk;

import com.telnenor.tunion.core.ErrorCallback;

public interface TUnionSDKInitCallback extends ErrorCallback {
    /**
     * Called once the SDK is ready; failures come via ErrorCallback.
     */
    void onSuccess();
}
