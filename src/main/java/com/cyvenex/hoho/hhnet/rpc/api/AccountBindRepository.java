package com.cyvenex.hoho.hhnet.rpc.api;

import b.a.c_2;
import b.a.d_2;
import b.a.e_2;
import b.a.h.a_2;

import com.cyvenex.hoho.hhnet.rpc.facade.AppRegisterLoginService;
import com.cyvenex.hoho.utils.UserPrefs;

import hoho.cif.common.service.facade.model.BindWechatResponse;
import hoho.cif.common.service.facade.model.DeviceInfo;
import hoho.cif.common.service.facade.model.FigureDTO;
import hoho.cif.common.service.facade.model.LoginByWechatResponse;
import hoho.cif.common.service.facade.model.LoginInfo;

/**
 * Wraps login and WeChat binding RPCs. The RPC calls block, so the observable is subscribed on a
 * scheduler.
 */
public class AccountBindRepository {

    /**
     * If no user is logged in, this logs in by phone first and then binds the WeChat code. A null
     * login result fails the stream and the bind is not attempted.
     */
    public c_2<BindWechatResponse> bindWechat(final LoginInfo loginInfo, final DeviceInfo deviceInfo, final String code) {
        return c_2.a(new e_2<BindWechatResponse>() {
            @Override
            public void subscribe(d_2<BindWechatResponse> emitter) {
                if (!UserPrefs.isUserLogin()) {
                    FigureDTO figureDTO = phonelogin(loginInfo, deviceInfo);
                    if (figureDTO == null) {
                        emitter.a(new Throwable("login fail, cant bindWechat"));
                        return;
                    }
                }
                BindWechatResponse bindWechatResponse = bindWechat(code);
                emitter.a(bindWechatResponse);
                // Completes the stream after emitting the single bind response.
                emitter.g_();
            }
        }).b(a_2.a());
    }

    public FigureDTO phonelogin(LoginInfo loginInfo, DeviceInfo deviceInfo) {
        return getRpcProxy(AppRegisterLoginService.class).login(loginInfo, deviceInfo);
    }

    public LoginByWechatResponse wechatLogin(LoginInfo loginInfo, DeviceInfo deviceInfo) {
        return getRpcProxy(AppRegisterLoginService.class).loginByWechatWithAppId(loginInfo, deviceInfo);
    }

    public BindWechatResponse bindWechat(String authCode) {
        return getRpcProxy(AppRegisterLoginService.class).bindWechat(authCode);
    }

    <T> T getRpcProxy(Class<T> clazz) {
        return SyncApi.getInstance().getRpcProxy(clazz);
    }
}
