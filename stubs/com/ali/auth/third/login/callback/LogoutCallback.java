// Stand-in for Alibaba member SDK's LogoutCallback.
package com.ali.auth.third.login.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
