/*
 * Wraps account RPC calls, each made through a service proxy taken from SyncApi. When no user is
 * logged in, it chains a phone login ahead of a WeChat bind.
 */
package com.cyvenex.hoho.hhnet.rpc.api;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import com.cyvenex.hoho.hhnet.rpc.facade.AppRegisterLoginService;
import com.cyvenex.hoho.utils.UserPrefs;

import hoho.cif.common.service.facade.model.BindWechatResponse;
import hoho.cif.common.service.facade.model.DeviceInfo;
import hoho.cif.common.service.facade.model.FigureDTO;
import hoho.cif.common.service.facade.model.LoginByWechatResponse;
import hoho.cif.common.service.facade.model.LoginInfo;

public class AccountBindRepository {

    public Observable<BindWechatResponse> bindWechat(final LoginInfo loginInfo, final DeviceInfo deviceInfo, final String code) {
        // Nothing runs until subscription. The work is scheduled on the io scheduler, so the
        // blocking RPC calls run off the subscribing thread.
        return Observable.create(new ObservableOnSubscribe<BindWechatResponse>() {
            @Override
            public void subscribe(ObservableEmitter<BindWechatResponse> emitter) {
                // When no user is logged in, a phone login with the given details must first
                // return a figure. A null result ends the stream with an error, and the bind is
                // never sent.
                if (!UserPrefs.isUserLogin()) {
                    FigureDTO figureDTO = phonelogin(loginInfo, deviceInfo);
                    if (figureDTO == null) {
                        emitter.onError(new Throwable("login fail, cant bindWechat"));
                        return;
                    }
                }
                // Only the auth code is sent, so the bind applies to whichever account the session
                // now holds, whether it was logged in before or just now.
                BindWechatResponse bindWechatResponse = bindWechat(code);
                emitter.onNext(bindWechatResponse);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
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
        // Each call asks SyncApi for a proxy of the given service interface.
        return SyncApi.getInstance().getRpcProxy(clazz);
    }
}
