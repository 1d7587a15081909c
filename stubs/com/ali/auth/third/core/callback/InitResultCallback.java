// Stand-in for Alibaba member SDK's InitResultCallback.
package com.ali.auth.third.core.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
