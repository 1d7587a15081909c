// Stand-in for Alibaba member SDK's LoginComponent: with no account there is no refresh token to log in with.
package com.ali.auth.third.login;

import com.ali.auth.third.core.model.RpcResponse;

public class LoginComponent {
    public static final LoginComponent INSTANCE = new LoginComponent();

    public boolean useH5Login = true;

    public static RpcResponse loginByRefreshToken() {
        return null;
    }
}
